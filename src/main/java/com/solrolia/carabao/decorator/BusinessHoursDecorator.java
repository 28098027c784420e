/*
 * Builds the opening-hours text for a place: a one-line status such as open now or reopening
 * later, and a per-day list of time ranges. Both paths take the current time in the util's default
 * zone, ask BusinessHoursUtil for the matching blocks and their open and close times, and pass
 * them to TimeRangeFormatter. Apart from hasHours, the methods expect a non-null model.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.text.TextUtils;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.BusinessHourBlock;
import com.solrolia.carabao.model.BusinessHours;
import com.solrolia.carabao.util.BusinessHoursUtil;
import com.solrolia.carabao.util.TimeRangeFormatter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BusinessHoursDecorator extends BaseDecorator<BusinessHours> {
    private TimeRangeFormatter mTimeRangeFormatter;
    /**
     * Pattern EEE prints the short weekday name of the open time, used when the place next opens
     * on another day.
     */
    private DateTimeFormatter mDayFormatter;

    public BusinessHoursDecorator(Context context) {
        this(context, null);
    }

    public BusinessHoursDecorator(Context context, BusinessHours businessHours) {
        super(context, businessHours);

        this.mTimeRangeFormatter = new TimeRangeFormatter();
        this.mDayFormatter = DateTimeFormat.forPattern("EEE");
    }

    public boolean hasHours() {
        // Null-safe check that callers can run before the other methods, which read the model
        // directly.
        return model != null && model.getBlocks().where().findAll().size() > 0;
    }

    public boolean isAllDay() {
        return model.isAllDay();
    }

    public String getFormattedHoursState() {
        if (model.isAllDay()) {
            return getString(R.string.place_hours_all_day);
        }

        DateTime now = new DateTime(BusinessHoursUtil.DEFAULT_TIME_ZONE);
        BusinessHourBlock relevantBlock = BusinessHoursUtil.relevantOpenBusinessHourBlockFromDate(model, now);

        // No relevant block, or a block whose open or close time cannot be derived, yields an
        // empty string rather than a status.
        if (relevantBlock == null) {
            return "";
        }

        DateTime openTime = BusinessHoursUtil.openDateForBlock(relevantBlock, now);
        DateTime closeTime = BusinessHoursUtil.closeDateForBlock(relevantBlock, now);
        if (openTime == null || closeTime == null) {
            return "";
        }

        String timeRangeString = mTimeRangeFormatter
                .formatRange(openTime, closeTime, BusinessHoursUtil.DEFAULT_TIME_ZONE);

        // Three cases: open now, opens later today, or opens on another day, which
        // adds the short weekday name.
        if (isDateBetweenOpenAndClose(now, openTime, closeTime)) {
            return String.format(getString(R.string.place_hours_open_now), timeRangeString);
        } else if (isDateSameWeekday(now, openTime) && now.isBefore(openTime)) {
            // Only the weekday is compared: with now Tuesday 07:00 and a block opening Tuesday
            // 09:00 this branch gives reopens today; at Tuesday 20:00 with the next opening
            // Wednesday 09:00 the else branch adds Wed.
            return String.format(getString(R.string.place_hours_reopens_today), timeRangeString);
        } else {
            String openDay = mDayFormatter.print(openTime);
            return String.format(getString(R.string.place_hours_reopens_else), openDay, timeRangeString);
        }
    }

    public String getFormattedHoursRange(int day) {
        // Current time in the default zone, used by the util to choose which blocks are valid and
        // to anchor each block's open and close dates.
        DateTime dateTimeInValidInterval = new DateTime(BusinessHoursUtil.DEFAULT_TIME_ZONE);

        List<BusinessHourBlock> openBlocks = BusinessHoursUtil.sortedBusinessHourBlocksForDay(model, day,
                dateTimeInValidInterval);
        if (openBlocks == null || openBlocks.size() == 0) {
            return getString(R.string.place_hours_closed_day);
        }

        List<String> blocksFormattedOpenCloseTimes = new ArrayList<>(openBlocks.size());

        for (BusinessHourBlock block : openBlocks) {
            DateTime openTime = BusinessHoursUtil.openDateForBlock(block, dateTimeInValidInterval);
            DateTime closeTime = BusinessHoursUtil.closeDateForBlock(block, dateTimeInValidInterval);
            String timeRangeString = mTimeRangeFormatter
                    .formatRange(openTime, closeTime, BusinessHoursUtil.DEFAULT_TIME_ZONE);
            // Ranges the formatter returns as null are dropped, and the rest are joined one per
            // line.
            if (timeRangeString != null) {
                blocksFormattedOpenCloseTimes.add(timeRangeString);
            }
        }

        return TextUtils.join("\n", blocksFormattedOpenCloseTimes);
    }

    /**
     * Open time is inclusive and close time exclusive: at exactly 17:00 for a 09:00 to 17:00 block
     * the place is not open now.
     */
    private static boolean isDateBetweenOpenAndClose(DateTime now, DateTime open, DateTime close) {
        boolean isOnOrAfterOpen = now.compareTo(open) >= 0;
        boolean isBeforeClose = now.compareTo(close) < 0;
        return isOnOrAfterOpen && isBeforeClose;
    }

    private static boolean isDateSameWeekday(DateTime dateA, DateTime dateB) {
        return dateA.getDayOfWeek() == dateB.getDayOfWeek();
    }
}
