/*
 * Binds AlertView's contents container and its title and message text views by id into its fields
 * during ButterKnife injection. It fails with the quoted field name if an id is missing. reset
 * sets all three fields back to null.
 */
package com.solrolia.carabao.widget;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class AlertView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final AlertView target, Object source)
    {
        target.contentsView = (ViewGroup)finder.findRequiredView(source, R.id.alert_view_contents, "field 'contentsView'");
        target.titleView = (TextView)finder.findRequiredView(source, R.id.alert_view_title, "field 'titleView'");
        target.messageView = (TextView)finder.findRequiredView(source, R.id.alert_view_message, "field 'messageView'");
    }

    public static void reset(AlertView target)
    {
        target.contentsView = null;
        target.titleView = null;
        target.messageView = null;
    }
}
