/*
 * Formats a start/end pair as compact 12-hour times in a chosen zone, so 9:00 and 13:05 become
 * "9:00a - 1:05p". Joda values are first converted to java.util types.
 */
package com.solrolia.carabao.util;

import android.annotation.SuppressLint;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TimeRangeFormatter {
    private SimpleDateFormat mTimeFormatter;

    @SuppressLint("SimpleDateFormat")
    public TimeRangeFormatter() {
        mTimeFormatter = new SimpleDateFormat("h:mma", Locale.ENGLISH);
        setupDateFormatSymbols();
    }

    private void setupDateFormatSymbols() {
        DateFormatSymbols symbols = mTimeFormatter.getDateFormatSymbols();
        // Single-letter markers make "h:mma" print "1:05p" instead of "1:05PM".
        symbols.setAmPmStrings(new String[] { "a", "p" });
        mTimeFormatter.setDateFormatSymbols(symbols);
    }

    public String formatRange(DateTime startTime, DateTime endTime, DateTimeZone timeZone) {
        return formatRange(startTime.toDate(), endTime.toDate(), timeZone.toTimeZone());
    }


    public String formatRange(Date startTime, Date endTime, TimeZone timeZone) {
        // The zone stays set on this formatter until the next call.
        mTimeFormatter.setTimeZone(timeZone);
        return mTimeFormatter.format(startTime) + " - " + mTimeFormatter.format(endTime);
    }
}
