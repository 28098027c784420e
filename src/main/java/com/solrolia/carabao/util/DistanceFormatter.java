/*
 * Formats a distance in metres as a short, locale-aware string, in whole metres below 1000 and in
 * kilometres with at most one decimal from 1000 up.
 */
package com.solrolia.carabao.util;

import android.content.Context;

import java.text.NumberFormat;

public class DistanceFormatter {
    private NumberFormat mFormat;

    public DistanceFormatter(Context context) {
        mFormat = NumberFormat.getNumberInstance(context.getResources().getConfiguration().locale);
        mFormat.setMinimumFractionDigits(0);
        mFormat.setMinimumIntegerDigits(0);
    }

    public String format(double distanceInMeters) {
        // The maximum fraction digits are set on every call because the shared format is mutated;
        // 850.4 gives "850m", 1234 gives "1.2km" in an English locale, and 999.6 rounds to
        // "1,000m".
        if (distanceInMeters < 1000) {
            mFormat.setMaximumFractionDigits(0);
            return String.format("%sm", mFormat.format(distanceInMeters));
        } else {
            mFormat.setMaximumFractionDigits(1);
            return String.format("%skm", mFormat.format(distanceInMeters / 1000.0));
        }
    }
}
