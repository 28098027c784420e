/*
 * Binds the success view's contents container and its title and message text views from a source
 * to the target's fields by layout id; reset sets those three fields back to null.
 */
package com.solrolia.carabao.widget;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class SuccessView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final SuccessView target, Object source)
    {
        target.contentsView = (ViewGroup)finder.findRequiredView(source, R.id.success_view_contents, "field 'contentsView'");
        target.titleView = (TextView)finder.findRequiredView(source, R.id.success_view_title, "field 'titleView'");
        target.messageView = (TextView)finder.findRequiredView(source, R.id.success_view_message, "field 'messageView'");
    }

    public static void reset(SuccessView target)
    {
        target.contentsView = null;
        target.titleView = null;
        target.messageView = null;
    }
}
