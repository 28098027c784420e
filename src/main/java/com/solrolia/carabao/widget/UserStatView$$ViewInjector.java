/*
 * Binds the stat's value and label text views from a source to the target's fields by layout id;
 * reset sets both fields back to null.
 */
package com.solrolia.carabao.widget;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class UserStatView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final UserStatView target, Object source)
    {
        target.valueView = (TextView)finder.findRequiredView(source, R.id.user_stat_value, "field 'valueView'");
        target.labelView = (TextView)finder.findRequiredView(source, R.id.user_stat_label, "field 'labelView'");
    }

    public static void reset(UserStatView target)
    {
        target.valueView = null;
        target.labelView = null;
    }
}
