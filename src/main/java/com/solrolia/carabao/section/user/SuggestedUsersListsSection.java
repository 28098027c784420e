/*
 * Shows one row per suggested users list held by the controller, with the list's name and a
 * collage of some of its users. Tapping a row opens the users list screen for that list's id. A
 * single decorator is shared by all rows: onBindViewHolder points it at the row's list before the
 * holder reads from it, so those two steps must stay in that order.
 */
package com.solrolia.carabao.section.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.UsersListActivity;
import com.solrolia.carabao.controller.SuggestedUsersListsController;
import com.solrolia.carabao.decorator.SuggestedUsersListDecorator;
import com.solrolia.carabao.model.SuggestedUsersList;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.widget.FaceMashView;

public class SuggestedUsersListsSection extends Section<SuggestedUsersListsSection.ViewHolder> {

    private final SuggestedUsersListsController mController;
    private final SuggestedUsersListDecorator mDecorator;

    public SuggestedUsersListsSection(Context context, SuggestedUsersListsController controller,
                                      SuggestedUsersListDecorator decorator) {
        super(context);
        mController = controller;
        mDecorator = decorator;
    }

    /**
     * The row count follows the controller directly, so a change in the controller shows up on the
     * next adapter pass.
     */
    @Override public int getItemCount() {
        return mController.size();
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.list_item_suggested_users_list, parent, false);
        return new ViewHolder(this, view);
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position, int viewType) {
        SuggestedUsersList suggestedUsersList = mController.get(position);
        mDecorator.setModel(suggestedUsersList);
        holder.bind(mContext, mDecorator);
    }

    @Override
    public void onItemClick(ViewHolder holder, int position, int viewType) {
        SuggestedUsersList suggestedUsersList = mController.get(position);
        // A null entry at that position is skipped, so no activity starts without a list id.
        if (suggestedUsersList != null) {
            IntentHelpers.startUsersListActivity(mContext, UsersListActivity.ListType.USER_SUGGESTIONS, suggestedUsersList.getId());
        }
    }

    public static class ViewHolder extends Section.ViewHolder {
        @InjectView(R.id.suggested_users_list_name) TextView nameView;
        @InjectView(R.id.suggested_users_faces) FaceMashView facesView;

        public ViewHolder(Section section, View itemView) {
            super(section, itemView);
        }

        public void bind(Context context, SuggestedUsersListDecorator decorator) {
            // The content description carries the list id, so id 42 gives "Suggested Users List
            // 42".
            itemView.setContentDescription(String.format(
                    "Suggested Users List %s",
                    Long.toString(decorator.getId())));
            nameView.setText(decorator.getName());
            // The context is passed along so the face view can load the users' images.
            facesView.setUsers(context, decorator.getSomeUsers());
        }

    }

}
