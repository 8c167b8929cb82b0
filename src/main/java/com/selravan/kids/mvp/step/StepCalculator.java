package com.selravan.kids.mvp.step;

public class StepCalculator {
	/**
	 * 计算距离
	 * 
	 * @param steps
	 *            步数
	 * 
	 * @return 距离
	 */
	public static float calculateDistance(float height, int steps) {

		// Height is in cm. The bands are below 154, above 174, and 154 to 174 inclusive; 11/28
		// equals 16.5/42.
		float distance = 0.0f;
		if (height < 154) {
			// 距离S1=H/7 + S*H*16/42
			distance = height / 7 + steps * height * 16 / 42;
		} else if (height > 174) {
			distance = height / 7 + steps * height * 17 / 42;
		} else {
			distance = height / 7 + steps * height * 11 / 28;
		}

		// Converts cm to km. For height 160 and 1000 steps: 22.86 + 62857.14 = 62880 cm, giving
		// 0.6288 km.
		distance /= 100000.0;
		return distance;
	}

	// 体重公斤 = Xkg , 身高 = Ycm, 步数 = Z步
	 
	// 卡路里 = 0.53X + 0.58Y + 0.04Z - 135
	public static float calculateCalories(int weight, int height, int steps) {
		if (steps == 0) {
			return 0.0f;
		}

		// Sums in hundredths, so the truncation to one decimal is exact, and clamps the result to
		// at least 0.1. For weight 40, height 140, 2000 steps: 21.2 + 81.2 + 80 - 135 = 47.4.
		float calories = (53 * weight + 58 * height + 4 * steps - 13500) / 10 / 10.0f;
		if (calories <= 0.0f) {
			calories = 0.1f;
		}

		return calories;
	}
}
