/*
 * Converts density-independent sizes to pixels and derives a text size from the screen width.
 */
package app.util;

import android.content.Context;

public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive values to nearest: 10 dp at density 2.625 is
		// 26.25, which gives 26.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 滚轮文字大小随屏幕宽度（像素）变化
	 */
	public static int getTextSize(int screenWidth) {
		// Integer division: a 1080-pixel width gives 54.
		return screenWidth / 20;
	}
}
