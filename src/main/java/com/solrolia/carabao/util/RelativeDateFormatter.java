/*
 * Turns a timestamp into a short label relative to a reference time, such as "3h ago" within the
 * last 28 days, "May 4" within 322 days and "Jan 5, '14" beyond that. Every public overload ends
 * in the Date-plus-milliseconds variant, which picks a branch from the signed difference. The
 * duration branch asks getMostSignificantUnitFromDuration for the largest whole unit and builds
 * the text from unit strings that the constructor loads once from resources. One SimpleDateFormat
 * is reused, and its pattern is set before each format call.
 */
package com.solrolia.carabao.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.solrolia.carabao.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Display of dates relative to now or to a given time.
 *
 */
public class RelativeDateFormatter {

    /**
     * Negative because past dates give negative deltas; 28 days is -2,419,200,000 ms. The long
     * literal keeps the products in long arithmetic, since 322 days is about 27.8 billion ms,
     * which is past the int range.
     */
    private static final long SHOW_DATE_BOUNDARY         = -1000L * 60 * 60 * 24 * 28;
    private static final long SHOW_YEAR_BOUNDARY         = -1000L * 60 * 60 * 24 * 322;

    private static final String DATE_FORMAT = "MMM d";
    /**
     * Two single quotes are SimpleDateFormat's escape for a literal apostrophe, which gives output
     * like "Jan 5, '14".
     */
    private static final String DATE_FORMAT_WITH_YEAR = "MMM d, ''yy";

    private final Context mContext;
    private final SimpleDateFormat mDateFormat;

    /**
     * Localized pieces assembled by getFormattedDuration: the unit string is appended right after
     * the number, and the deictic follows after a space.
     */
    private String mStringJustNow, mStringDays, mStringHours, mStringMinutes, mStringSeconds, mStringFutureDeictic;

    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long ONE_HOUR   = ONE_MINUTE * 60;
    public static final long ONE_DAY    = ONE_HOUR   * 24;

    @SuppressLint("SimpleDateFormat")
    public RelativeDateFormatter(Context context) {

        mContext = context;
        // The default pattern of this formatter is never used, since each format call first
        // applies DATE_FORMAT or DATE_FORMAT_WITH_YEAR.
        mDateFormat = new SimpleDateFormat();

        configureFromContext(mContext);
    }

    /**
     * Replaces the suffix written after every duration label (by default date_future_deictic_ago)
     * with the string for resid; it stays in effect for later calls.
     */
    public void setFutureDeictic(int resid) {
        mStringFutureDeictic = mContext.getString(resid);
    }

    /**
     * Prints to strings formatted like the following relative to the current time
     * <ul> <li>Jan 5, '14</li> <li>May 4</li> <li>3h ago</li> <li>52m ago</li> </ul>
     */
    public String getTimeIntervalFromDate(Date date) {

        return getTimeIntervalFromDate(date, System.currentTimeMillis());
    }


    public String getTimeIntervalFromDate(Date priorDate, Date thenDate) {

        return getTimeIntervalFromDate(priorDate, thenDate.getTime());
    }

    /**
     * Prints to strings formatted like the following relative to thenTime
     * <ul> <li>Jan 5, '14</li> <li>May 4</li> <li>3h ago</li> <li>52m ago</li> </ul>
     */
    public String getTimeIntervalFromDate(Date priorDate, long thenTime)
            throws NullPointerException {

        if(priorDate == null) throw new NullPointerException();

        // Negative when priorDate lies before thenTime; for example, a priorDate 90 s before
        // thenTime gives -90,000.
        long delta = priorDate.getTime() - thenTime;

        // A priorDate later than the reference time is shown as the "just now" text rather than as
        // a future interval.
        if(delta > 0) {

            return mStringJustNow;

        } else if(delta > SHOW_DATE_BOUNDARY) {

            // Covers zero through just under 28 days back; a zero or sub-second delta comes back
            // as "just now" from the duration formatter.
            return getFormattedDuration(delta);

        } else {

            if(delta > SHOW_YEAR_BOUNDARY) {

                // applyPattern changes the shared formatter, so the pattern must be set
                // immediately before each format.
                mDateFormat.applyPattern(DATE_FORMAT);
                return mDateFormat.format(priorDate);

            } else {

                mDateFormat.applyPattern(DATE_FORMAT_WITH_YEAR);
                return mDateFormat.format(priorDate);
            }

        }

    }

    private String getFormattedDuration(long delta) {

        // delta is zero or negative here, so the absolute value gives the elapsed length.
        long absoluteDuration = Math.abs(delta);
        SignificantUnit mostSignificantUnit = getMostSignificantUnitFromDuration(absoluteDuration);

        StringBuilder sb = new StringBuilder();
        // Only the largest unit is shown, truncated: 3 h 59 min (14,340,000 ms) gives 14,340,000 /
        // 3,600,000 = 3, so the result is "3" + hours text + " " + deictic.
        switch (mostSignificantUnit) {
            case DAY:
                sb.append(absoluteDuration / ONE_DAY);
                sb.append(mStringDays);
                break;
            case HOUR:
                sb.append(absoluteDuration / ONE_HOUR);
                sb.append(mStringHours);
                break;
            case MINUTE:
                sb.append(absoluteDuration / ONE_MINUTE);
                sb.append(mStringMinutes);
                break;
            case SECOND:
                sb.append(absoluteDuration / ONE_SECOND);
                sb.append(mStringSeconds);
                break;
            case MILLISECOND:
                return mStringJustNow;
        }
        // The suffix is appended for every unit except the sub-second case.
        sb.append(" ").append(mStringFutureDeictic);
        return sb.toString();
    }

    private SignificantUnit getMostSignificantUnitFromDuration(long duration) {

        long absoluteDuration = Math.abs(duration);

        // Checked first, so anything under one second maps to "just now" before the larger units
        // are tested; the remaining tests run from largest to smallest, so the first nonzero
        // quotient wins.
        if(absoluteDuration < ONE_SECOND) return SignificantUnit.MILLISECOND;
        if(absoluteDuration / ONE_DAY > 0) return SignificantUnit.DAY;
        if(absoluteDuration / ONE_HOUR > 0) return SignificantUnit.HOUR;
        if(absoluteDuration / ONE_MINUTE > 0) return SignificantUnit.MINUTE;
        if(absoluteDuration / ONE_SECOND > 0) return SignificantUnit.SECOND;

        return SignificantUnit.UNKNOWN;
    }

    private void configureFromContext(Context context) {

        mStringJustNow = context.getResources().getString(R.string.date_just_now);
        mStringDays = context.getResources().getString(R.string.date_days);
        mStringHours = context.getResources().getString(R.string.date_hours);
        mStringMinutes = context.getResources().getString(R.string.date_minutes);
        mStringSeconds = context.getResources().getString(R.string.date_seconds);

        mStringFutureDeictic = context.getResources().getString(R.string.date_future_deictic_ago);
    }

    private enum SignificantUnit {

        DAY, HOUR, MINUTE, SECOND, MILLISECOND, UNKNOWN

    }

}
