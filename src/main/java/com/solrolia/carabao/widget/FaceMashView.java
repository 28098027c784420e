package com.solrolia.carabao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolia.carabao.model.User;

import java.util.List;

/**
 * A row of small user avatars followed by a title, such as the friends who visited a place. At
 * most MAX_FACES avatars are shown; the title is expected to mention the rest.
 */
public class FaceMashView extends LinearLayout {

    private static final int MAX_FACES = 5;

    private final LinearLayout mFacesView;
    private final TextView mTitleView;

    public FaceMashView(Context context) {
        this(context, null);
    }

    public FaceMashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mFacesView = new LinearLayout(context);
        mFacesView.setOrientation(HORIZONTAL);
        addView(mFacesView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitleView.setMaxLines(2);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        mTitleView.setPadding(padding, 0, 0, 0);
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Shows the first users' avatars. Avatar views are reused between calls, so a recycled row
     * only rebinds them.
     */
    public void setUsers(Context context, List<User> users) {
        int count = users != null ? Math.min(MAX_FACES, users.size()) : 0;
        int margin = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < MAX_FACES; i++) {
            AvatarImageView avatarView = (AvatarImageView) mFacesView.getChildAt(i);
            if (i >= count) {
                if (avatarView != null) {
                    avatarView.setVisibility(GONE);
                }
                continue;
            }
            if (avatarView == null) {
                avatarView = new AvatarImageView(context);
                avatarView.setAvatarType(AvatarImageView.AvatarType.TINY);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, margin, 0);
                mFacesView.addView(avatarView, params);
            }
            avatarView.setVisibility(VISIBLE);
            avatarView.setUser(context, users.get(i));
        }
    }
}
