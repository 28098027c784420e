/*
 * Lazily created shared loader that puts an image URL into an ImageView through Picasso, or sets
 * the placeholder directly when the URL is null or zero-length.
 */
package com.solrolia.carabao.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageLoader {
    private static ImageLoader mInstance;

    public static ImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new ImageLoader();
        }
        return mInstance;
    }

    public void loadImageIntoView(Context context, ImageView view, String imageUrl, Drawable placeholderImage) {
        loadImageIntoView(context, view, imageUrl, placeholderImage, null);
    }

    public void loadImageIntoView(Context context, ImageView view, String imageUrl, Drawable placeholderImage, Callback callback) {
        if (TextUtils.isEmpty(imageUrl)) {
            view.setImageDrawable(placeholderImage);
        } else {
            // Tagging with the context lets Picasso pause or cancel every request for that context
            // in one call.
            Picasso.with(context).load(imageUrl).placeholder(placeholderImage).tag(context).into(view, callback);
        }
    }
}
