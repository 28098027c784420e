/*
 * Binds AddPhotosView's horizontal scroll view and its buttons container by id into the view's
 * fields during ButterKnife injection. findRequiredView fails with the quoted field name when an
 * id is missing from the layout. reset sets both fields back to null.
 */
package com.solrolia.carabao.widget;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class AddPhotosView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final AddPhotosView target, Object source)
    {
        target.scrollView = (HorizontalScrollView)finder.findRequiredView(source, R.id.add_photos_scroll_view, "field 'scrollView'");
        target.buttonsContainer = (LinearLayout)finder.findRequiredView(source, R.id.add_photos_buttons_container, "field 'buttonsContainer'");
    }

    public static void reset(AddPhotosView target)
    {
        target.scrollView = null;
        target.buttonsContainer = null;
    }
}
