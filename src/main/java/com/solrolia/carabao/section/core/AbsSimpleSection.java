/*
 * Base for sections that contribute a single row, inflated from a given layout and shown unless
 * isHidden returns true. It keeps the last created holder, so loading-state changes reported to
 * the section after binding can be pushed straight into that row. On each bind it replays the
 * current loading state through the same two holder hooks that subclasses override.
 */
package com.solrolia.carabao.section.core;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsSimpleSection<VH extends Section.ViewHolder> extends Section<VH> {

    /**
     * Stays -1 until the first bind; after that it holds the value passed to onBindViewHolder.
     */
    private int mPosition = -1;

    @LayoutRes
    private final int mLayoutResId;

    @Nullable
    private VH mViewHolder;

    public AbsSimpleSection(Context context, @LayoutRes int layoutResId) {
        super(context);
        mLayoutResId = layoutResId;
    }

    public final int getPosition() {
        return mPosition;
    }

    @Override
    public final int getItemCount() {
        // Exactly one row while shown and zero while hidden, so subclasses control presence by
        // overriding isHidden.
        return !isHidden() ? 1 : 0;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(mContext)
                .inflate(mLayoutResId, parent, false);

        // Only the most recent holder is remembered, which is enough because the section never has
        // more than one row.
        mViewHolder = onCreateViewHolderForView(view);
        return mViewHolder;
    }

    public abstract VH onCreateViewHolderForView(View itemView);

    @Override
    public void onBindViewHolder(VH holder, int itemPosition, int animationOffset) {

        // Stores the animationOffset argument rather than itemPosition as the value getPosition
        // returns.
        mPosition = animationOffset;

        if (isLoading()) {
            onSectionBeginLoading(holder);
        } else {
            onSectionEndLoading(holder);
        }
    }

    @Override
    public final void onSectionBeginLoading() {
        super.onSectionBeginLoading();

        // Before any holder exists there is nothing to update; the state is applied at bind time
        // instead.
        if (mViewHolder != null) {
            onSectionBeginLoading(mViewHolder);
        }
    }

    @Override
    public final void onSectionEndLoading() {
        super.onSectionEndLoading();

        if (mViewHolder != null) {
            onSectionEndLoading(mViewHolder);
        }
    }

    protected void onSectionBeginLoading(@NonNull VH holder) {
        // do nothing by default
    }

    protected void onSectionEndLoading(@NonNull VH holder) {
        // do nothing by default
    }

    public boolean isHidden() {
        return false;
    }
}
