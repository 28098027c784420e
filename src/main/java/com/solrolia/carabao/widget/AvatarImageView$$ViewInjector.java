/*
 * Binds AvatarImageView's rounded image view and its ambassadorView by id into its fields during
 * ButterKnife injection. It fails with the quoted field name if an id is missing. reset nulls both
 * fields.
 */
package com.solrolia.carabao.widget;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.makeramen.RoundedImageView;

public class AvatarImageView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final AvatarImageView target, Object source)
    {
        target.imageView = (RoundedImageView)finder.findRequiredView(source, R.id.avatar_image_view, "field 'imageView'");
        target.ambassadorView = (ImageView)finder.findRequiredView(source, R.id.avatar_ambassador_view, "field 'ambassadorView'");
    }

    public static void reset(AvatarImageView target)
    {
        target.imageView = null;
        target.ambassadorView = null;
    }
}
