/*
 * Builds a label string, paints one range of it in the color from the watch_name_color string
 * resource, and sets it on a Button or TextView. Two methods take explicit span bounds over prefix
 * + name + postfix, while setNameColoredText colors exactly the name in name + separator + phone.
 * Nothing is set when any text argument or the view is null.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

public class NameColorizer {
	public static void setButtonColoredText(Context ctx, Button tv, String name,
			String prefix, String postfix, int colorStart, int colorEnd) {
		// colorStart and colorEnd index into prefix + name + postfix, not into name alone. To
		// color only the name, pass prefix.length() and prefix.length() + name.length(); for
		// example, prefix "Hi " and name "Tom" give 3 and 6. Bounds outside the text make setSpan
		// throw.
		if (name != null && prefix != null && tv != null && postfix != null) {
			// The resource must hold a color string that Color.parseColor accepts, such as
			// "#RRGGBB"; otherwise an IllegalArgumentException is thrown.
			String hex = ctx.getString(R.string.watch_name_color);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(hex)); // 指定颜色
			String text = prefix + name + postfix;
			SpannableString fText = new SpannableString(text);
			// With SPAN_EXCLUSIVE_INCLUSIVE, text inserted later at the span's end takes the
			// color, while text inserted at its start does not.
			fText.setSpan(colorSpan, colorStart, colorEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 指定name在text中的位置
			tv.setText(fText);
		}
	}

	public static void setNameColoredText(Context ctx, TextView tv, String name, String phone) {
		if (name != null && phone != null && tv != null) {
			String hex = ctx.getString(R.string.watch_name_color);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(hex)); 
			String text = name + ctx.getString(R.string.de) + phone;
			SpannableString fText = new SpannableString(text);
			// The span covers indexes 0 to name.length(), so the separator and the phone keep the
			// view's default color.
			fText.setSpan(colorSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv.setText(fText);
		}
	}

	/**
	 * Works like setButtonColoredText but takes any TextView; a Button is also a TextView, so
	 * either method accepts a button.
	 */
	public static void setTextViewColoredRange(Context ctx, TextView tv, String name,
			String prefix, String postfix, int colorStart, int colorEnd) {
		if (name != null && prefix != null && tv != null && postfix != null) {
			String hex = ctx.getString(R.string.watch_name_color);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(hex));
			String text = prefix + name + postfix;
			SpannableString fText = new SpannableString(text);
			fText.setSpan(colorSpan, colorStart, colorEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv.setText(fText);
		}
	}
}
