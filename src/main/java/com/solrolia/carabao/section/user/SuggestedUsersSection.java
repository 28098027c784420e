/*
 * Shows suggested users in the standard user row. After the base binding, each row adds the user's
 * suggestion title when the decorator has one. The constructor passes a fixed label string and the
 * list_item_user layout to the base section.
 */
package com.solrolia.carabao.section.user;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.UsersController;
import com.solrolia.carabao.decorator.UserDecorator;
import com.solrolia.carabao.section.BaseUsersSection;
import com.solrolia.carabao.section.core.Section;

public class SuggestedUsersSection extends BaseUsersSection<BaseUsersSection.ViewHolder> {

    public SuggestedUsersSection(Activity activity, UsersController usersController,
                                 UserDecorator userDecorator) {
        super(activity, usersController, userDecorator, "User followed suggested user",
                R.layout.list_item_user);
        setShowsEmptyWhileLoading(true);
    }

    @Override protected ViewHolder onCreateViewHolderForView(View view) {
        return new ViewHolder(this, view);
    }

    public static class ViewHolder extends BaseUsersSection.ViewHolder {
        public ViewHolder(Section section, View itemView) {
            super(section, itemView);
        }

        @Override public void bind(Context context, UserDecorator decorator) {
            super.bind(context, decorator);
            // The layout may not contain a title view, so it is checked before use. Rows without a
            // suggested title hide it, so a reused row does not keep the previous user's title.
            if (titleView != null) {
                if (decorator.hasSuggestedTitle()) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(decorator.getSuggestedTitle());
                } else {
                    titleView.setVisibility(View.GONE);
                }
            }
        }

    }

}
