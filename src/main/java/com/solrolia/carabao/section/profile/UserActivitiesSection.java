/*
 * Renders a controller's list of user activities as rows in a sectioned list and handles taps on
 * them. Row count and row data come from the controller by position. Each bind loads the activity
 * into one shared decorator and reads the formatted content, date and icon back from it, so the
 * decorator holds only the model of the row bound last. A tap asks the controller for the object
 * the activity refers to, opens a review or user screen for it, and records an analytics event.
 */
package com.solrolia.carabao.section.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.UserActivitiesController;
import com.solrolia.carabao.decorator.UserActivityDecorator;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.model.UserActivity;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.widget.TextileView;

import io.realm.RealmObject;

import java.util.Collections;

public class UserActivitiesSection extends Section<UserActivitiesSection.ViewHolder> {
    //region Variables

    private final UserActivityDecorator mDecorator;
    private UserActivitiesController mController;

    //endregion

    //region Constructors

    public UserActivitiesSection(Context context, UserActivitiesController controller, UserActivityDecorator decorator) {
        super(context);
        mController = controller;
        mDecorator = decorator;
    }

    //endregion

    //region Section

    @Override
    public int getItemCount() {
        // A null controller reports zero rows.
        return (mController != null) ? mController.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false applies the parent's layout params but leaves
        // attaching the row to the list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_user_activity, parent, false);
        return new ViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, int itemType) {
        UserActivity activity = mController.get(position);

        // The decorator is shared by all rows, so setModel must come before every getter below, or
        // they would return values for whichever row was bound before.
        mDecorator.setModel(activity);

        // For example, an activity with id 42 gets the description "User Activity 42".
        holder.itemView.setContentDescription(String.format("User Activity %d", activity.getId()));
        holder.contentView.setTextile(mDecorator.getContent());
        holder.dateView.setText(mDecorator.getCreatedAt());
        int resId = mDecorator.getIconResource();
        // -1 means the activity has no icon
        if (resId != -1) {
            // Visibility is set back to VISIBLE because a recycled holder may still be INVISIBLE
            // from an earlier row without an icon.
            holder.iconView.setImageDrawable(mContext.getResources().getDrawable(resId));
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            holder.iconView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(ViewHolder holder, int position, int itemType) {
        UserActivity activity = mController.get(position);
        // Any other object type, including null, opens nothing, yet the analytics event below
        // still fires whenever activity is non-null.
        RealmObject object = mController.getAssociatedActivityObject(activity);
        if (object instanceof Review) {
            IntentHelpers.startReviewActivity(mContext, (Review) object);
        } else if (object instanceof User) {
            IntentHelpers.startUserActivity(mContext, (User) object);
        }
        if (activity != null) {
            Analytics.trackEvent("User tapped activity", Collections.singletonMap("Type", activity.getType()));
        }
    }

    //endregion

    //region ViewHolder

    static class ViewHolder extends Section.ViewHolder {
        /**
         * These fields are filled by UserActivitiesSection$ViewHolder$$ViewInjector, which looks
         * each one up by the same resource id.
         */
        @InjectView(R.id.list_item_user_activity)
        ViewGroup itemView;
        @InjectView(R.id.user_activity_icon)
        ImageView iconView;
        @InjectView(R.id.user_activity_content)
        TextileView contentView;
        @InjectView(R.id.user_activity_date)
        TextView dateView;

        ViewHolder(Section section, View itemView) {
            super(section, itemView);
        }
    }

    //endregion
}
