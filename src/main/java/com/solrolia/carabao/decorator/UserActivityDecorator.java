/*
 * Maps a user activity to an icon resource by its type string, and formats its content and
 * creation time for display.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.UserActivity;

import java.util.Date;

public class UserActivityDecorator extends BaseDecorator<UserActivity> {
    public UserActivityDecorator(Context context) {
        super(context);
    }

    public UserActivityDecorator(Context context, UserActivity model) {
        super(context, model);
    }

    /**
     * Calling equals on the literal means a null model type simply matches nothing.
     */
    private boolean isType(final String type) {
        return type.equals(model.getType());
    }

    @DrawableRes
    public int getIconResource() {
        if (isType("review")) {
            return R.drawable.icon_user_activity_review;
        } else if (isType("comment")) {
            return R.drawable.icon_user_activity_comment;
        } else if (isType("like")) {
            return R.drawable.icon_user_activity_like;
        } else if (isType("follow")) {
            return R.drawable.icon_user_activity_follow;
        } else if (isType("badge")) {
            return R.drawable.icon_user_activity_badge;
        } else if (isType("join")) {
            // A join activity reuses the review icon.
            return R.drawable.icon_user_activity_review;
        }

        // Any other type gets -1, which is not a valid drawable id, so callers must check it
        // before loading an icon.
        return -1;
    }

    public String getContent() {
        return safeNull(model.getContent());
    }

    public String getCreatedAt() {
        final Date createdAt = model.getCreatedAt();

        // A missing timestamp gives an empty string rather than a relative interval.
        if (createdAt != null) {
            return relativeDateFormatter.getTimeIntervalFromDate(createdAt);
        } else {
            return "";
        }
    }
}
