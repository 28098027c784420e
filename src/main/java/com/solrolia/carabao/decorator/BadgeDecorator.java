/*
 * Turns a badge model into display text, icon, color and progress for badge screens. Whether the
 * badge is unlocked, meaning it has an unlock date, decides most outputs: the icon, the image URL
 * and the unlock line. Together with ownership by the signed-in user, it also decides which
 * description copy is shown.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.Badge;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.ModelUtil;

import java.text.DateFormat;

public class BadgeDecorator extends BaseDecorator<Badge> {
    /**
     * Long date style in the default locale, used for the unlock date line.
     */
    private final DateFormat mDateFormatter = DateFormat.getDateInstance(DateFormat.LONG);

    public BadgeDecorator(Context context) {
        this(context, null);
    }

    public BadgeDecorator(Context context, Badge badge) {
        super(context, badge);
    }

    public String getName() {
        return safeNull(model.getName());
    }

    /**
     * Earned copy is shown only for an unlocked badge owned by the current user; a locked badge,
     * or one belonging to another user, gets the unearned copy.
     */
    public String getDescription() {
        if (isUnlocked()) {
            if (belongsToCurrentUser()) {
                return getEarnedCopy();
            } else {
                return getUnearnedCopy();
            }
        }
        return getUnearnedCopy();
    }

    public String getLockedDescription() {
        return safeNull(model.getPadlockCopy());
    }

    public String getUnlockedDescription() {
        // Returns null for a locked badge, so callers must handle a missing line.
        if (isUnlocked()) {
            return String.format(getString(R.string.unlocked_badge_description),
                    mDateFormatter.format(model.getUnlockedAt()));
        }
        return null;
    }

    private String getEarnedCopy() {
        return safeNull(model.getEarnedCopy());
    }

    private String getUnearnedCopy() {
        return safeNull(model.getUnearnedCopy());
    }

    public String getSummaryDescription() {
        return safeNull(model.getSummaryCopy());
    }

    public boolean isUnlocked() {
        return model.getUnlockedAt() != null;
    }

    private boolean belongsToCurrentUser() {
        User currentUser = User.getCurrentUser();
        return currentUser != null && model.getUserId() == currentUser.getId();
    }

    public Drawable getIcon() {
        return isUnlocked() ?
                ModelUtil.getBadgeIcon(context, model.getId()) :
                context.getResources().getDrawable(R.drawable.badge_placeholder);
    }

    public String getIconUrl() {
        return isUnlocked() ? safeNull(model.getImagePath()) : null;
    }

    public float getProgress() {
        return (float) model.getProgress();
    }

    /**
     * An empty color falls back to the app's blue; otherwise the string goes to Color.parseColor,
     * which throws IllegalArgumentException for a value it cannot parse.
     */
    public int getColor() {
        String color = safeNull(model.getColor());
        if (color.isEmpty()) {
            return context.getResources().getColor(R.color.solroliaBlue);
        }
        return Color.parseColor(color);
    }
}
