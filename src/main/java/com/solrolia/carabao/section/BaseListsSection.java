/*
 * Shows a ListsController's lists as rows of a Section. The section inflates one layout per row
 * and lets a subclass wrap it in its ViewHolder. On bind it loads the row's list and its
 * requesting state into a single shared ListDecorator, and the holder reads everything from that
 * decorator. Because one decorator is reused for every row, its contents only describe the row
 * being bound during that onBindViewHolder call.
 */
package com.solrolia.carabao.section;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.ListsController;
import com.solrolia.carabao.decorator.ListDecorator;
import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.section.core.Section;

public abstract class BaseListsSection<VH extends BaseListsSection.ViewHolder> extends Section<VH> {

    private final ListsController mController;
    private final ListDecorator mDecorator;
    @LayoutRes
    private final int mLayoutResId;

    public BaseListsSection(Context context, ListsController controller, ListDecorator decorator, @LayoutRes int layoutResId) {
        super(context);
        mController = controller;
        mDecorator = decorator;
        mLayoutResId = layoutResId;
    }

    @Override
    public int getItemCount() {
        // A null controller counts as an empty section, so zero rows are shown.
        return mController != null ? mController.size() : 0;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the inflated view takes layout params from the parent but is
        // not added to it; adding it is left to the caller.
        View v = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        return onCreateViewHolderForView(v);
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position, int viewType) {
        CarabaoList model = mController.get(position);
        // The controller reports per list whether a request is in flight, and the decorator
        // carries that flag so bind can show the progress bar in place of the count.
        boolean isRequesting = mController.isRequestingForList(model);
        mDecorator.setModel(model);
        mDecorator.setRequesting(isRequesting);
        // Gives each row a stable description made from the list id, e.g. id 42 gives "List 42".
        viewHolder.itemView.setContentDescription(String.format("List %s", Long.toString(model.getId())));
        viewHolder.bind(mContext, mDecorator);
    }

    /**
     * Subclasses wrap a view already inflated from the constructor's layout in their own holder
     * type.
     */
    protected abstract VH onCreateViewHolderForView(View view);

    public static class ViewHolder extends Section.ViewHolder {

        @InjectView(R.id.list_item_list)
        ViewGroup itemView;
        @InjectView(R.id.list_item_list_name)
        TextView nameView;
        @Optional
        @InjectView(R.id.list_item_list_count)
        TextView countView;
        @Optional
        @InjectView(R.id.list_item_list_progress_bar)
        ProgressBar progressBar;

        public ViewHolder(Section section, View view) {
            super(section, view);
        }

        /**
         * Writes the count text even when the count is about to be hidden, so it is already
         * current once the request ends and the row is bound again.
         */
        public void bind(Context context, ListDecorator decorator) {
            nameView.setText(decorator.getName());

            if (countView != null) {
                countView.setText(decorator.getFormattedItemsCount());
            }

            // Each branch sets both views, so a recycled row never keeps a previous list's
            // progress or count state. The null checks let layouts leave out either view.
            if (decorator.isRequesting()) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (countView != null) {
                    countView.setVisibility(View.GONE);
                }
            } else {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (countView != null) {
                    countView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
