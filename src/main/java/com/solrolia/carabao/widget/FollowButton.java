/*
 * A button that shows the follow state for one user. setUser marks it selected and labels it
 * "unfollow" when the user is already followed, or "follow" otherwise, and uses the user's short
 * name as its content description.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.UserDecorator;

public class FollowButton extends Button {

    public FollowButton(Context context) {
        super(context);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    
    //* Public
     

    public void setUser(UserDecorator user) {
        boolean following = user.isFollowing();

        setContentDescription(user.getShortName());
        setSelected(following);
        setText(following ? getContext().getString(R.string.button_unfollow_user) : getContext()
                .getString(R.string.button_follow_user));

        // INVISIBLE rather than GONE keeps the button's layout space, so neighbouring views don't
        // shift when the user shown is the current user.
        setVisibility(user.isCurrentUser() ? View.INVISIBLE : View.VISIBLE);
    }
}
