/*
 * InputFilter that caps the field at 12 bytes in GB18030. It measures the text after the edit, and
 * when the limit is exceeded it rejects the whole insertion by returning an empty string.
 */
package com.selravan.kids.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

public class GbkLengthFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The resulting byte count is the current text, minus the replaced span, plus the
            // whole source. For example, with 10 ASCII bytes present, one 2-byte Chinese character
            // reaches 12 and is kept, while a second would reach 14 and is dropped.
            if (dest.toString().getBytes("GB18030").length - dest.subSequence(dstart, dend).toString().getBytes("GB18030").length
                    + source.toString().getBytes("GB18030").length
                    > 12) {
                source = "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return source;
    }
}
