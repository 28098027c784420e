/*
 * Lists categories from a controller that can be swapped in at any time, with one decorator reused
 * for all rows. The list stays empty until a controller is set. Each getView points the shared
 * decorator at the row's category and sets the name. The icon shows only for top-level categories
 * and is hidden otherwise.
 */
package com.solrolia.carabao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CategoriesController;
import com.solrolia.carabao.decorator.CategoryDecorator;
import com.solrolia.carabao.model.Category;

public class CategoriesAdapter extends BaseAdapter {

    private final Context mContext;
    private CategoriesController mController;
    private final CategoryDecorator mDecorator;

    public CategoriesAdapter(Context context, CategoryDecorator decorator) {
        mContext = context;
        mDecorator = decorator;
    }

    /**
     * Replacing the controller, including with null, refreshes the list at once.
     */
    public void setController(CategoriesController controller) {
        mController = controller;
        notifyDataSetChanged();
    }

    // region BaseAdapter

    @Override
    public int getCount() {
        return mController != null ? mController.size() : 0;
    }

    @Override
    public Category getItem(int position) {
        return mController != null ? mController.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the category's own id as the row id once a controller exists.
        return mController != null ? getItem(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category category = getItem(position);

        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_category,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // The decorator is one shared object, so it has to be pointed at this row's category
        // before any getter is read.
        mDecorator.setModel(category);
        viewHolder.nameView.setText(mDecorator.getName());

        if (mDecorator.isTopLevel()) {
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.iconView.setImageDrawable(mDecorator.getCategoryIcon());
        } else {
            // Rows are recycled, so the icon is hidden explicitly here; otherwise an icon left
            // from a previous top-level row would remain.
            viewHolder.iconView.setVisibility(View.GONE);
        }

        return convertView;
    }

    // endregion

    // region Helper Classes

    static class ViewHolder {
        @InjectView(R.id.list_item_category_icon)
        ImageView iconView;
        @InjectView(R.id.list_item_category_name)
        TextView nameView;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    // endregion
}
