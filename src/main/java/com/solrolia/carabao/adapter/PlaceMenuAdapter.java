/*
 * Shows a place's menu as a flat RecyclerView of items under sticky section headers. Each position
 * is a menu item from the controller, and that item's section supplies the header; rows reporting
 * the same header id share one sticky header. Item and header ids come from the models. Two shared
 * decorators are pointed at each item or section before its holder binds. Replacing the controller
 * refreshes the whole list.
 */
package com.solrolia.carabao.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.PlaceMenuController;
import com.solrolia.carabao.decorator.MenuItemDecorator;
import com.solrolia.carabao.decorator.MenuSectionDecorator;
import com.solrolia.carabao.holder.MenuItemViewHolder;
import com.solrolia.carabao.holder.MenuSectionViewHolder;
import com.solrolia.carabao.model.MenuItem;
import com.solrolia.carabao.model.MenuSection;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class PlaceMenuAdapter extends RecyclerView.Adapter<MenuItemViewHolder>
        implements StickyRecyclerHeadersAdapter<MenuSectionViewHolder> {

    private final Activity mContext;
    private final MenuSectionDecorator mSectionDecorator;
    private final MenuItemDecorator mItemDecorator;
    private PlaceMenuController mMenuController;

    public PlaceMenuAdapter(Activity context, MenuSectionDecorator sectionDecorator,
            MenuItemDecorator itemDecorator) {
        // Stable ids are turned on before any data exists. getItemId returns the menu item's own
        // id, or 0 when there is no item.
        setHasStableIds(true);

        mContext = context;
        mSectionDecorator = sectionDecorator;
        mItemDecorator = itemDecorator;
    }

    public void setMenuController(PlaceMenuController controller) {
        mMenuController = controller;
        notifyDataSetChanged();
    }

    // region Models

    private MenuItem getMenuItem(int location) {
        // Requires a controller to be set; call only for positions below getItemCount.
        return mMenuController.getItem(location);
    }

    private MenuSection getMenuSection(int location) {
        MenuItem menuItem = getMenuItem(location);
        // An item without a section gives null, which getHeaderId turns into header id 0.
        return menuItem != null ? menuItem.getSection() : null;
    }

    // endregion

    // region RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return mMenuController != null ? mMenuController.itemsSize() : 0;
    }

    @Override
    public long getItemId(int position) {
        MenuItem menuItem = getMenuItem(position);
        return menuItem != null ? menuItem.getId() : 0;
    }

    // endregion

    // region StickyRecyclerHeadersAdapter

    private boolean headerIndexOutOfBounds(int position) {
        int numHeaders = getItemCount();
        // Checks against the item count because every item position carries a header id; for
        // example, with 5 items, positions -1 and 5 are out of bounds and get header id 0.
        return position < 0 || position >= numHeaders;
    }


    @Override
    public long getHeaderId(int position) {
        if (headerIndexOutOfBounds(position)) return 0;

        MenuSection menuSection = getMenuSection(position);
        return menuSection != null ? menuSection.getId() : 0;
    }

    @Override
    public MenuSectionViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_menu_section, parent,
                false);
        return new MenuSectionViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(MenuSectionViewHolder headerViewHolder, int position) {
        // The shared section decorator is pointed at this position's section before binding; that
        // section is null when the item has none.
        mSectionDecorator.setModel(getMenuSection(position));
        headerViewHolder.bind(mContext, mSectionDecorator);
    }

    // endregion

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_menu_item, parent,
                false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {
        // Items use the same shared-decorator order: set the model first, then bind.
        mItemDecorator.setModel(getMenuItem(position));
        holder.bind(mContext, mItemDecorator);
    }
}
