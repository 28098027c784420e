/*
 * Shows the time left until an expiration date, split into days, hours, minutes and seconds, under
 * a title; layout attributes set the title and which units are visible. The constructor inflates
 * and binds the views, reads the attributes, then sets the expiration to now, which creates and
 * starts a WeakCountDownTimer that calls onTick on this view. onTick reads the current time from
 * NetworkClock, writes the four remaining parts and cancels the timer once that time is past the
 * expiration. Detaching cancels and drops the timer, and attaching again builds a new one.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.util.NetworkClock;
import com.solrolia.carabao.util.WeakCountDownTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SpecialCountDownView extends LinearLayout implements WeakCountDownTimer.Ticker {

    /**
     * Only its length is used, as the capacity of the list built from the flags.
     */
    private static final TimeUnit[] mSupportedUnits = new TimeUnit[]{
        TimeUnit.DAYS,
        TimeUnit.HOURS,
        TimeUnit.MINUTES,
        TimeUnit.SECONDS
    };

    /**
     * Units whose containers stay visible, fixed at construction from the countDownUnits flags.
     */
    private final List<TimeUnit> mUnitsShown;
    /**
     * When null, onTick uses the current time instead, so every field shows 0.
     */
    private Date mExpirationDate;
    /**
     * Calls back into onTick; set to null on detach so onAttachedToWindow knows to rebuild it.
     */
    private WeakCountDownTimer mTimer;

    @InjectView(R.id.special_countdown_title)
    TextView titleView;
    @InjectView(R.id.special_countdown_unit_days)
    ViewGroup unitDaysView;
    @InjectView(R.id.special_countdown_unit_hours)
    ViewGroup unitHoursView;
    @InjectView(R.id.special_countdown_unit_minutes)
    ViewGroup unitMinutesView;
    @InjectView(R.id.special_countdown_unit_seconds)
    ViewGroup unitSecondsView;
    @InjectView(R.id.special_countdown_unit_days_timer)
    TextView unitDaysTimer;
    @InjectView(R.id.special_countdown_unit_hours_timer)
    TextView unitHoursTimer;
    @InjectView(R.id.special_countdown_unit_minutes_timer)
    TextView unitMinutesTimer;
    @InjectView(R.id.special_countdown_unit_seconds_timer)
    TextView unitSecondsTimer;

    public SpecialCountDownView(Context context) {
        this(context, null);
    }

    public SpecialCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated children to this view lets the bind on the next line find them.
        inflater.inflate(R.layout.view_special_countdown, this, true);
        // Has to run after inflation and before the attribute handling below, which writes to
        // titleView and to the unit containers.
        ButterKnife.inject(this);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SpecialCountDownView, 0, 0);
        // A missing countDownUnits attribute reads as 0, which hides all four unit containers.
        mUnitsShown = buildTimeUnitsFromUnitsFlags(a.getInt(R.styleable.SpecialCountDownView_countDownUnits, 0));
        titleView.setText(a.getString(R.styleable.SpecialCountDownView_countDownTitle));
        a.recycle();
        updateShownUnits();

        // start timer with the current date as expiration date
        setExpirationDate(new Date());
    }

    /**
     * On the first attach the timer from the constructor is still set, so nothing restarts. After
     * a detach it is rebuilt, and onTick refreshes the digits at once instead of waiting for the
     * first tick.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // restart the timer released by a previous detach
        if (mTimer == null) {
            startTimerIfNotStarted();
            onTick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // release timer memory
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Creates the timer if needed, starts it, and draws the new remaining time right away. A date
     * that has already passed makes that first onTick cancel the timer.
     */
    public void setExpirationDate(Date date) {
        mExpirationDate = date;

        // start the timer. Will create a new instance if it hasn't been created yet.
        startTimerIfNotStarted();
        onTick();
    }

    /**
     * start is called in both branches; the only difference is whether a new timer tied to this
     * view is created first.
     */
    private void startTimerIfNotStarted() {
        if (mTimer == null) {
            mTimer = new WeakCountDownTimer(this);
            mTimer.start();
        } else {
            mTimer.start();
        }
    }

    /**
     * GONE also removes the unused containers from the layout, so the visible units close up.
     */
    private void updateShownUnits() {
        unitDaysView.setVisibility((mUnitsShown.contains(TimeUnit.DAYS)) ? VISIBLE : GONE);
        unitHoursView.setVisibility((mUnitsShown.contains(TimeUnit.HOURS)) ? VISIBLE : GONE);
        unitMinutesView.setVisibility((mUnitsShown.contains(TimeUnit.MINUTES)) ? VISIBLE : GONE);
        unitSecondsView.setVisibility((mUnitsShown.contains(TimeUnit.SECONDS)) ? VISIBLE : GONE);
    }

    /**
     * Runs on each timer tick and directly after setup. If NetworkClock has no date yet it returns
     * early, leaving the digits as they were.
     */
    @Override
    public void onTick() {
        // get the current date
        Date date = NetworkClock.date();
        if (date == null) {
            Timber.w("Expected to know network date for special countdown. Got null instead.");
            return;
        }

        // calculate the time left between both dates
        Date expirationDate = (mExpirationDate != null) ? mExpirationDate : date;
        // Example: an expiration 90,061,000 ms after now shows 1 day, 1 hour, 1 minute and 1
        // second.
        long millisInFuture = expirationDate.getTime() - date.getTime();

        // update views
        unitDaysTimer.setText(String.format("%d", toDays(millisInFuture)));
        unitHoursTimer.setText(String.format("%d", toHours(millisInFuture)));
        unitMinutesTimer.setText(String.format("%d", toMinutes(millisInFuture)));
        unitSecondsTimer.setText(String.format("%d", toSeconds(millisInFuture)));

        // cancel the timer when the limit has been reached
        if (date.after(expirationDate) && mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Bit 0x01 is days, 0x02 hours, 0x04 minutes and 0x08 seconds; for example, 0x0E gives hours,
     * minutes and seconds. Other bits are ignored, and 0 returns an immutable empty list.
     */
    private static List<TimeUnit> buildTimeUnitsFromUnitsFlags(final int flags) {
        if (flags == 0) {
            return Collections.emptyList();
        }
        final List<TimeUnit> units = new ArrayList<>(mSupportedUnits.length);
        if ((flags & 0x01) == 0x01) {
            units.add(TimeUnit.DAYS);
        }
        if ((flags & 0x02) == 0x02) {
            units.add(TimeUnit.HOURS);
        }
        if ((flags & 0x04) == 0x04) {
            units.add(TimeUnit.MINUTES);
        }
        if ((flags & 0x08) == 0x08) {
            units.add(TimeUnit.SECONDS);
        }
        return units;
    }

    private static long toDays(long millisInFuture) {
        return TimeUnit.MILLISECONDS.toDays(millisInFuture);
    }

    /**
     * Each smaller unit subtracts the larger ones, which are recomputed from the total, and then
     * truncates.
     */
    private static long toHours(long millisInFuture) {
        long remainingMillisInFuture = millisInFuture - TimeUnit.DAYS.toMillis(toDays(millisInFuture));
        return TimeUnit.MILLISECONDS.toHours(remainingMillisInFuture);
    }

    private static long toMinutes(long millisInFuture) {
        long remainingMillisInFuture = millisInFuture - TimeUnit.DAYS.toMillis(toDays(millisInFuture)) - TimeUnit.HOURS.toMillis(toHours(millisInFuture));
        return TimeUnit.MILLISECONDS.toMinutes(remainingMillisInFuture);
    }

    /**
     * Example: 3,725,000 ms is 0 days and 1 hour; the 125,000 ms left is 2 minutes, and the final
     * 5,000 ms is 5 seconds.
     */
    private static long toSeconds(long millisInFuture) {
        long remainingMillisInFuture = millisInFuture - TimeUnit.DAYS.toMillis(toDays(millisInFuture)) - TimeUnit.HOURS.toMillis(toHours(millisInFuture)) - TimeUnit.MINUTES.toMillis(toMinutes(millisInFuture));
        return TimeUnit.MILLISECONDS.toSeconds(remainingMillisInFuture);
    }

}
