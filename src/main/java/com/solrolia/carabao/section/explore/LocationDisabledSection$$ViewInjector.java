/*
 * Binds the title and message text views of a LocationDisabledSection from its layout, failing
 * through the Finder when either id is missing. reset clears both fields so the section no longer
 * holds the views.
 */
package com.solrolia.carabao.section.explore;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class LocationDisabledSection$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final LocationDisabledSection target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.explore_location_disabled_title, "field 'titleView'");
        target.titleView = (TextView) view;
        view = finder.findRequiredView(source, R.id.explore_location_disabled_message, "field 'messageView'");
        target.messageView = (TextView) view;
    }

    public static void reset(LocationDisabledSection target) {
        target.titleView = null;
        target.messageView = null;
    }
}
