/*
 * Shows the users a controller holds as mention candidates, one row each with an avatar and a
 * short name. getView reuses or inflates a row, points the shared decorator at the user for that
 * position, and lets the holder bind from it. The decorator must therefore be reset for every row
 * before binding. Every row id is 0.
 */
package com.solrolia.carabao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.UsersController;
import com.solrolia.carabao.decorator.UserDecorator;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.widget.AvatarImageView;

public class MentionableUsersAdapter extends BaseAdapter {
    private final Context mContext;
    private final UsersController mController;
    private final UserDecorator mDecorator;

    public MentionableUsersAdapter(Context context, UsersController controller,
            UserDecorator decorator) {
        mContext = context;
        mController = controller;
        mDecorator = decorator;
    }

    // region BaseAdapter

    @Override
    public int getCount() {
        return mController != null ? mController.size() : 0;
    }

    @Override
    public User getItem(int position) {
        return mController != null ? mController.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_user_mention,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // With a null controller getCount is 0, so no row reaches this lookup.
        User user = getItem(position);
        mDecorator.setModel(user);
        viewHolder.bind(mContext, mDecorator);
        return convertView;
    }

    // endregion

    // region Helper Classes

    static class ViewHolder {
        @InjectView(R.id.user_item_avatar)
        AvatarImageView avatarView;
        @InjectView(R.id.user_item_name)
        TextView nameView;

        /**
         * Kept so bind can set the content description on the whole row, not only on its child
         * views.
         */
        private View itemView;

        public ViewHolder(View view) {
            this.itemView = view;
            ButterKnife.inject(this, itemView);
        }

        public void bind(Context context, UserDecorator decorator) {
            // Names the user by numeric id, for example "User 42" for id 42.
            itemView.setContentDescription(String.format("User %s", Long.toString(decorator.getId())));
            avatarView.setUser(context, decorator);
            nameView.setText(decorator.getShortName());
        }
    }

    // endregion
}
