package com.solrolia.carabao.section.core;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import butterknife.ButterKnife;

/**
 * This is a light wrapper around {@code AbsSimpleSection} for typical use cases in which a section
 * consists only of perfectly normal, unspectacular views. If you need serious customization options
 * e.g. overriding {@code onCreateViewHolder} or other methods, you should create your own abstract
 * section extending {@code AbsSimpleSection}.
 * <p/>
 * {@code SimpleSection} takes care of view injection for you and allows you to define a configure
 * method.
 */
public class SimpleSection extends AbsSimpleSection<Section.ViewHolder> {

    public SimpleSection(Context context, @LayoutRes int layoutID) {
        super(context, layoutID);
    }

    @Override
    public ViewHolder onCreateViewHolderForView(View view) {
        ViewHolder holder = new ViewHolder(this, view);
        // Injects into the section itself, not the holder. The section's fields therefore point at
        // the views of the most recently created or bound row.
        ButterKnife.inject(this, view);
        return holder;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int sectionPosition, int position) {
        super.onBindViewHolder(holder, sectionPosition, position);
        ButterKnife.inject(this, holder.itemView);
        // Takes no arguments, so overrides work on the injected fields.
        configureView();
    }

    public void configureView() {
        // Override me for custom view configuration.
    }
}
