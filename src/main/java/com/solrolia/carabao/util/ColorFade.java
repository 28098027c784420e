package com.solrolia.carabao.util;

import android.graphics.Color;

/**
 * A class that can fade a color linearly between two other colors.
 *
 */
public final class ColorFade {
	/**
	 * Fades between two colors given a percentage.
	 *
	 * @param color1 The first color. This should represent a percentage of 0.0.
	 * @param color2 The second color. This should represent a percentage of 1.0.
	 * @param percentage The percentage (expressed as a decimal) the color should be fading to the second color.
	 * @return The faded color
	 */
	public static int fadeBetween(int color1, int color2, float percentage) {
		final float alpha1 = Color.alpha(color1);
		final float alpha2 = Color.alpha(color2);
		// Every channel, alpha included, is interpolated linearly. Example: red 0 to 255 at 0.5
		// gives 127.5, rounded to 128. The percentage is not clamped, so values outside 0..1 can
		// push channels past 0..255.
		final float iPercent = 1.0f - percentage;
		return Color.argb(Math.round(alpha1 * iPercent + alpha2 * percentage),
				Math.round(Color.red(color1) * iPercent + Color.red(color2) * percentage),
				Math.round(Color.green(color1) * iPercent + Color.green(color2) * percentage),
				Math.round(Color.blue(color1) * iPercent + Color.blue(color2) * percentage));
	}
}
