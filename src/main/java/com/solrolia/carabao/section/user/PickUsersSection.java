/*
 * Lists users in a picker, where each row shows whether the user is selected and whether the user
 * can be picked at all. The base section binds the common user row, then the holder reads the
 * selection from the controller and pickability from the shared decorator. A tap asks the
 * controller to toggle that user.
 */
package com.solrolia.carabao.section.user;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.UsersPickerController;
import com.solrolia.carabao.decorator.PickUserDecorator;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.BaseUsersSection;
import com.solrolia.carabao.section.core.Section;

public class PickUsersSection extends BaseUsersSection<PickUsersSection.ViewHolder> {

    private final UsersPickerController mController;
    private final PickUserDecorator mDecorator;

    public PickUsersSection(Activity activity, UsersPickerController controller, PickUserDecorator decorator) {
        super(activity, controller, decorator, null, R.layout.list_item_pick_user);
        mController = controller;
        mDecorator = decorator;
    }

    @Override protected ViewHolder onCreateViewHolderForView(View view) {
        return new ViewHolder(this, view);
    }

    /**
     * The base bind runs first. bindPickState reads the user from the decorator's current model,
     * so it has to come after whatever step set that model for this position.
     */
    @Override public void onBindViewHolder(ViewHolder baseHolder, int position, int viewType) {
        super.onBindViewHolder(baseHolder, position, viewType);
        ViewHolder holder = (ViewHolder) baseHolder;
        holder.bindPickState(mController, mDecorator);
    }

    /**
     * Looks up the user by adapter position and lets the controller decide whether to add or
     * remove the user from the picks.
     */
    @Override public void onItemClick(ViewHolder pickHolder, int position, int viewType) {
        User user = mController.get(position);
        mController.pickOrUnpickUser(user);
    }

    public static class ViewHolder extends BaseUsersSection.ViewHolder {

        @InjectView(R.id.user_item_selection) ImageView selectionView;
        @InjectView(R.id.user_item_disabled) TextView disabledView;

        public ViewHolder(Section section, View view) {
            super(section, view);
        }

        /**
         * The selection mark is visible only for selected users, and the disabled label only for
         * users who cannot be picked.
         */
        void bindPickState(UsersPickerController pickController, PickUserDecorator decorator) {
            boolean isSelected = pickController.isUserSelected(decorator.getModel());
            boolean isPickable = decorator.isPickable();

            selectionView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            disabledView.setVisibility(!isPickable ? View.VISIBLE : View.GONE);
            // The reason text is set on every bind, even when the label is hidden.
            disabledView.setText(decorator.getDisabledReason());

            // An unpickable row dims the avatar to 0.4 alpha and disables the name and the whole
            // row view. A pickable row restores full alpha, which matters when rows are reused.
            avatarView.setAlpha(isPickable ? 1f : 0.4f);
            nameView.setEnabled(isPickable);

            itemView.setEnabled(isPickable);
        }

    }
}
