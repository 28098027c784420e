/*
 * Lists the user's lists with a selection mark so that a place can be added to or removed from
 * them by tapping. Rows use list_item_list_add. A tap hands the list at that position to
 * PlaceListsController.togglePlaceFromList. Each bind shows the mark only for a list that is
 * selected and has no request running.
 */
package com.solrolia.carabao.section.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.PlaceListsController;
import com.solrolia.carabao.decorator.ListDecorator;
import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.section.BaseListsSection;
import com.solrolia.carabao.section.core.Section;

public class AddPlaceToListSection extends BaseListsSection<AddPlaceToListSection.ViewHolder> {

    private final PlaceListsController mController;

    public AddPlaceToListSection(Context context, PlaceListsController controller,
            ListDecorator decorator) {
        super(context, controller, decorator, R.layout.list_item_list_add);
        mController = controller;
    }

    @Override
    protected ViewHolder onCreateViewHolderForView(View view) {
        return new ViewHolder(this, view);
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, int position, int viewType) {
        CarabaoList list = mController.get(position);
        mController.togglePlaceFromList(list);
    }

    /**
     * Adds the selection image to the base list row holder.
     */
    static class ViewHolder extends BaseListsSection.ViewHolder {

        @InjectView(R.id.list_item_list_selection) ImageView selectionView;

        public ViewHolder(Section section, View view) {
            super(section, view);
        }

        @Override
        public void bind(Context context, ListDecorator decorator) {
            super.bind(context, decorator);

            // While a request is running the mark stays hidden whatever the selection, so a
            // pending toggle shows no state. Otherwise the mark follows isSelected.
            boolean isRequesting = decorator.isRequesting();

            if (isRequesting) {
                selectionView.setVisibility(View.GONE);
            } else {
                boolean isSelected = decorator.isSelected();
                selectionView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }
        }
    }
}
