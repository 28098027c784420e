/*
 * Binds the countdown's title, its four unit containers and its four unit timer text views from a
 * source to the target's fields, looking each one up by layout id through the finder and casting
 * it to the field's type. reset sets the same nine fields back to null so the target no longer
 * holds the views.
 */
package com.solrolia.carabao.widget;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class SpecialCountDownView$$ViewInjector
{
    /**
     * The string given with each lookup names the field being bound. The finder reports it if that
     * view is missing, since every lookup here is a required one.
     */
    public static void inject(ButterKnife.Finder finder, final SpecialCountDownView target, Object source)
    {
        target.titleView = (TextView)finder.findRequiredView(source, R.id.special_countdown_title, "field 'titleView'");
        target.unitDaysView = (ViewGroup)finder.findRequiredView(source, R.id.special_countdown_unit_days, "field 'unitDaysView'");
        target.unitHoursView = (ViewGroup)finder.findRequiredView(source, R.id.special_countdown_unit_hours, "field 'unitHoursView'");
        target.unitMinutesView = (ViewGroup)finder.findRequiredView(source, R.id.special_countdown_unit_minutes, "field 'unitMinutesView'");
        target.unitSecondsView = (ViewGroup)finder.findRequiredView(source, R.id.special_countdown_unit_seconds, "field 'unitSecondsView'");
        target.unitDaysTimer = (TextView)finder.findRequiredView(source, R.id.special_countdown_unit_days_timer, "field 'unitDaysTimer'");
        target.unitHoursTimer = (TextView)finder.findRequiredView(source, R.id.special_countdown_unit_hours_timer, "field 'unitHoursTimer'");
        target.unitMinutesTimer = (TextView)finder.findRequiredView(source, R.id.special_countdown_unit_minutes_timer, "field 'unitMinutesTimer'");
        target.unitSecondsTimer = (TextView)finder.findRequiredView(source, R.id.special_countdown_unit_seconds_timer, "field 'unitSecondsTimer'");
    }

    /**
     * Mirrors inject field for field, so a binding added there needs a matching line here.
     */
    public static void reset(SpecialCountDownView target)
    {
        target.titleView = null;
        target.unitDaysView = null;
        target.unitHoursView = null;
        target.unitMinutesView = null;
        target.unitSecondsView = null;
        target.unitDaysTimer = null;
        target.unitHoursTimer = null;
        target.unitMinutesTimer = null;
        target.unitSecondsTimer = null;
    }
}
