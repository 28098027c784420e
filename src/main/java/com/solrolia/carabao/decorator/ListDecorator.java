/*
 * Presents a user list's name, item count and a per-row requesting flag; selection is false here
 * and AddToListDecorator overrides it.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;

import com.solrolia.carabao.model.CarabaoList;

public class ListDecorator extends BaseDecorator<CarabaoList> {
    private boolean mRequesting = false;
    private boolean mSelected = false;

    public ListDecorator(Context context) {
        super(context);
    }

    public ListDecorator(Context context, CarabaoList carabaoList) {
        super(context, carabaoList);
    }

    @Override
    public void setModel(CarabaoList model) {
        super.setModel(model);

        // Replacing the model clears the requesting flag so a reused decorator does not show a
        // pending request for the new list.
        mRequesting = false;
    }

    public void setRequesting(boolean requesting) {
        mRequesting = requesting;
    }

    public String getName() {
        return safeNull(model.getName());
    }

    public String getFormattedItemsCount() {
        int itemsCount = model.getItems();
        // Counts above 999 are capped, e.g. 1500 items shows as 999.
        itemsCount = itemsCount <= 999 ? itemsCount : 999;
        return numberFormatter.format(itemsCount);
    }

    public boolean isRequesting() {
        return mRequesting;
    }

    public boolean isSelected() {
        return false;
    }
}
