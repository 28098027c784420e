/*
 * Shows the user's lists. A tap opens the list's places, and a long press on a custom list offers
 * a menu whose first option deletes it. Lists that are not custom, and missing lists, fall back to
 * the base class's long-press handling. The menu listener reads the list when the dialog is built,
 * so deletion targets the list that was pressed.
 */
package com.solrolia.carabao.section.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.ListsController;
import com.solrolia.carabao.decorator.ListDecorator;
import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.section.BaseListsSection;
import com.solrolia.carabao.util.IntentHelpers;

public class ListsSection extends BaseListsSection<BaseListsSection.ViewHolder> {

    private final ListsController mController;

    public ListsSection(Context context, ListsController controller,
            ListDecorator decorator) {
        super(context, controller, decorator, R.layout.list_item_list);
        mController = controller;
    }

    @Override
    protected ViewHolder onCreateViewHolderForView(View view) {
        return new ViewHolder(this, view);
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, int position, int viewType) {
        CarabaoList list = mController.get(position);
        IntentHelpers.startListPlacesActivity(mContext, list);
    }

    @Override
    public boolean onItemLongClick(ViewHolder viewHolder, int position, int viewType) {
        CarabaoList list = mController.get(position);

        // Only custom lists get the delete menu; returning true marks the long press as handled.
        if (list != null && list.isCustom()) {
            Resources resources = mContext.getResources();
            String[] options = resources.getStringArray(R.array.place_list_item_actions);

            new AlertDialog.Builder(mContext)
                    .setItems(options, new ListItemMenuListener(position))
                    .show();

            return true;
        } else {
            return super.onItemLongClick(viewHolder, position, viewType);
        }
    }

    private void onDeleteListClick(CarabaoList list) {
        mController.removeList(list);
    }

    class ListItemMenuListener implements DialogInterface.OnClickListener {

        /**
         * Captured at long press, so a later change to the controller's contents does not change
         * which list is deleted.
         */
        private final CarabaoList itemList;

        public ListItemMenuListener(int position) {
            itemList = mController.get(position);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Index 0 is the first entry of place_list_item_actions, the same array the place list
            // uses; other indexes do nothing.
            switch (which) {
                case 0:
                    onDeleteListClick(itemList);
                    break;
            }
        }
    }
}
