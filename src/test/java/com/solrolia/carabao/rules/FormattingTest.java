/*
 * Checks the text shown for a place's opening state, for how long ago something happened, and for
 * distances. Each formatter runs against the Robolectric application. Anything global a test
 * changes is reset in a finally block, so later tests start clean: the Joda clock is pinned per
 * case, and the default time zone is swapped to UTC.
 */
package com.solrolia.carabao.rules;

import android.content.Context;
import android.content.res.Configuration;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.BusinessHoursDecorator;
import com.solrolia.carabao.model.BusinessHourBlock;
import com.solrolia.carabao.model.BusinessHours;
import com.solrolia.carabao.util.BusinessHoursUtil;
import com.solrolia.carabao.util.DistanceFormatter;
import com.solrolia.carabao.util.RelativeDateFormatter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import io.realm.RealmList;

import static org.junit.Assert.assertEquals;

/** What the place and feed screens print for opening hours, distances and ages. */
public class FormattingTest extends RulesTestCase {

    /**
     * Builds one opening block for a BusinessHoursUtil.DayOfWeek constant, with open and close
     * given as 24-hour "HH:mm" strings.
     */
    private static BusinessHourBlock block(int day, String open, String close) {
        BusinessHourBlock block = new BusinessHourBlock();
        block.setDayOfWeek(day);
        block.setOpen(open);
        block.setClose(close);
        return block;
    }

    /**
     * Pins Joda's current time to a day in June 2015 in the default business time zone. The pin
     * stays until setCurrentMillisSystem is called, so every caller must reset it.
     */
    private static void now(int day, int hour, int minute) {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2015, 6, day, hour, minute,
                BusinessHoursUtil.DEFAULT_TIME_ZONE).getMillis());
    }

    @Test
    public void businessHoursTellWhetherThePlaceIsOpenNowOrWhenItOpens() {
        BusinessHours hours = new BusinessHours();
        // The Friday dinner block is listed before the lunch block, yet the Friday range below
        // expects lunch first. The printed order therefore does not follow the list order.
        hours.setBlocks(new RealmList<>(
                block(BusinessHoursUtil.DayOfWeek.WEDNESDAY, "09:00", "17:00"),
                block(BusinessHoursUtil.DayOfWeek.THURSDAY, "09:00", "17:00"),
                block(BusinessHoursUtil.DayOfWeek.FRIDAY, "18:00", "02:00"),
                block(BusinessHoursUtil.DayOfWeek.FRIDAY, "11:00", "14:00")));
        // The decorator keeps this same hours object, so the later setAllDay and setBlocks calls
        // take effect without building a new decorator.
        BusinessHoursDecorator decorator = new BusinessHoursDecorator(RuntimeEnvironment.getApplication(), hours);
        try {
            now(10, 12, 0); // Wednesday, Manila time
            assertEquals("Open now: 9:00a - 5:00p", decorator.getFormattedHoursState());
            now(10, 7, 30);
            assertEquals("Opens today 9:00a - 5:00p", decorator.getFormattedHoursState());
            now(10, 17, 0); // closing time counts as closed
            assertEquals("Opens Thu 9:00a - 5:00p", decorator.getFormattedHoursState());
            now(12, 15, 0); // Friday between lunch and dinner
            assertEquals("Opens today 6:00p - 2:00a", decorator.getFormattedHoursState());
            now(13, 1, 0); // Saturday night, still in Friday's block
            assertEquals("Open now: 6:00p - 2:00a", decorator.getFormattedHoursState());

            // A day with several blocks prints one range per line, joined by a newline.
            assertEquals("11:00a - 2:00p\n6:00p - 2:00a", decorator.getFormattedHoursRange(BusinessHoursUtil.DayOfWeek.FRIDAY));
            assertEquals("Closed", decorator.getFormattedHoursRange(BusinessHoursUtil.DayOfWeek.SUNDAY));
            // An all-day flag wins over whatever blocks are set.
            hours.setAllDay(true);
            assertEquals("Open 24 hours", decorator.getFormattedHoursState());

            // Open on one weekday only: after closing it reopens next week, not today.
            hours.setAllDay(false);
            hours.setBlocks(new RealmList<>(block(BusinessHoursUtil.DayOfWeek.WEDNESDAY, "09:00", "17:00")));
            now(10, 18, 0);
            assertEquals("Opens Wed 9:00a - 5:00p", decorator.getFormattedHoursState());
            // A Sunday-night block that closes after midnight is open late on Sunday.
            hours.setBlocks(new RealmList<>(block(BusinessHoursUtil.DayOfWeek.SUNDAY, "20:00", "02:00")));
            now(14, 22, 0);
            assertEquals("Open now: 8:00p - 2:00a", decorator.getFormattedHoursState());
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    @Test
    public void agesCountDownFromSecondsToDaysThenShowTheDate() {
        TimeZone zone = TimeZone.getDefault();
        // The older ages print as calendar dates, and those dates depend on the default time zone.
        // Pinning it to UTC keeps "May 12" stable on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            RelativeDateFormatter formatter = new RelativeDateFormatter(RuntimeEnvironment.getApplication());
            long then = new DateTime(2015, 6, 10, 12, 0, DateTimeZone.UTC).getMillis();
            // Units are floored: 90 s gives 1m and 200 min gives 3h. Ages stay relative up to at
            // least 27 days. At 29 days, June 10 less 29 days is printed as the date May 12. At
            // 400 days the date falls in 2014, so the year is added as '14.
            long second = RelativeDateFormatter.ONE_SECOND, day = RelativeDateFormatter.ONE_DAY;
            assertEquals("45s ago", formatter.getTimeIntervalFromDate(new Date(then - 45 * second), then));
            assertEquals("1m ago", formatter.getTimeIntervalFromDate(new Date(then - 90 * second), then));
            assertEquals("3h ago", formatter.getTimeIntervalFromDate(new Date(then - 200 * 60 * second), then));
            assertEquals("27d ago", formatter.getTimeIntervalFromDate(new Date(then - 27 * day), then));
            assertEquals("May 12", formatter.getTimeIntervalFromDate(new Date(then - 29 * day), then));
            assertEquals("May 6, '14", formatter.getTimeIntervalFromDate(new Date(then - 400 * day), then));
            // A date a little ahead of the clock is "just now".
            assertEquals("just now", formatter.getTimeIntervalFromDate(new Date(then + 5 * second), then));
            assertEquals("just now", formatter.getTimeIntervalFromDate(new Date(then), then));
            // The review's edit window counts down with "left".
            formatter.setFutureDeictic(R.string.date_future_deictic_left);
            // The second argument is the reference time. Here it lies 870 s (14.5 min) after the
            // date, so the floored result is 14 minutes, worded with "left".
            assertEquals("14m left", formatter.getTimeIntervalFromDate(new Date(then), then + 870 * second));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void distancesShowMetresBelowAKilometreInTheLocalesDigits() {
        Context app = RuntimeEnvironment.getApplication();
        DistanceFormatter distance = new DistanceFormatter(app);
        // Below a kilometre the value is rounded to whole metres. From 1000 up it prints
        // kilometres with at most one decimal, so 1340 gives 1.3km and 1000 gives 1km with no
        // ".0".
        assertEquals("850m", distance.format(850.4));
        assertEquals("1km", distance.format(1000));
        assertEquals("1.3km", distance.format(1340));
        assertEquals("12.5km", distance.format(12500));
        // Copies the current configuration so the application's own locale is left unchanged. The
        // German context prints a decimal comma.
        Configuration german = new Configuration(app.getResources().getConfiguration());
        german.setLocale(Locale.GERMANY);
        assertEquals("1,3km", new DistanceFormatter(app.createConfigurationContext(german)).format(1340));
    }
}
