/*
 * Input filter that rejects an edit when the resulting text would exceed 8 bytes in GB18030
 * encoding, and otherwise keeps the typed text unchanged.
 */
package com.selravan.kids.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

public class ByteLengthInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		try {
			// Counts the current text without the range being replaced.
			if (source.toString().getBytes("GB18030").length + dest.toString().getBytes("GB18030").length
					- dest.subSequence(dstart, dend).toString().getBytes("GB18030").length>8) {
				// An empty replacement drops the whole insertion rather than cutting it to fit, so
				// pasting text that would run past the limit inserts nothing.
				source = "";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return source;
	}

}
