/*
 * Binds the four child views of one AddPhotoButton by id into its fields. It also connects the add
 * and remove buttons' clicks to that button's onAddClick and onRemoveClick. reset nulls all four
 * fields again.
 */
package com.solrolia.carabao.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.makeramen.RoundedImageView;

public class AddPhotosView$AddPhotoButton$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final AddPhotosView.AddPhotoButton target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.add_photo_button, "field 'addButton' and method 'onAddClick'");
        target.addButton = (ImageButton)view;
        // DebouncingOnClickListener ignores clicks that arrive right after one it has just
        // handled, so a fast double tap calls onAddClick only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(android.view.View p0)
            {
                target.onAddClick();
            }
        });
        target.thumbnailView = (RoundedImageView)finder.findRequiredView(source, R.id.add_photo_thumbnail, "field 'thumbnailView'");
        // The shared local view is reassigned here. That way the second listener goes on the
        // remove button, not on the add button found above.
        view = finder.findRequiredView(source, R.id.add_photo_remove_button, "field 'removeButton' and method 'onRemoveClick'");
        target.removeButton = (ImageButton)view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(android.view.View p0)
            {
                target.onRemoveClick();
            }
        });
        target.progressBar = (ProgressBar)finder.findRequiredView(source, R.id.add_photo_progress, "field 'progressBar'");
    }

    public static void reset(AddPhotosView.AddPhotoButton target)
    {
        target.addButton = null;
        target.thumbnailView = null;
        target.removeButton = null;
        target.progressBar = null;
    }
}
