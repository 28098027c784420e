/*
 * Produces the influence text for a user: the score from the influence model, and a pluralized
 * sentence. The sentence's wording and pronoun depend on whether the user is the one signed in.
 * The user is held separately from the influence model and only drives the pronoun and the
 * current-user check.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.model.UserInfluence;
import com.solrolia.carabao.util.StringUtils;

public class UserInfluenceDecorator extends BaseDecorator<UserInfluence> {

    private User mUser;

    public UserInfluenceDecorator(Context context, User user, UserInfluence userInfluence) {
        super(context, userInfluence);
        this.mUser = user;
    }

    public User getUser() {
        return mUser;
    }

    public double getScore() {
        return model != null ? model.getScore() : 0;
    }

    public String getDescription() {
        if (model == null) {
            return "";
        }

        final String pronoun = getUserPronoun();
        // The argument order must match both plural resources: capitalized pronoun, credits,
        // recommendations, then pronoun again.
        final long credits = model.getCredits();
        final long recommendations = model.getRecommendations();

        // The plural form is picked by the recommendations count cast to int; credits only fill a
        // format argument.
        return getQuantityString(isCurrentUser() ? R.plurals.user_influence_description_current_user
                        : R.plurals.user_influence_description,
                (int) recommendations,
                StringUtils.capitalize(pronoun),
                numberFormatter.format(credits),
                numberFormatter.format(recommendations),
                pronoun);
    }

    private String getUserPronoun() {
        final User user = getUser();
        final String gender = user != null ? user.getGender() : null;

        // Being the current user takes priority over gender. Any gender other than "male",
        // including a missing user or gender, gets the she pronoun.
        if (isCurrentUser()) {
            return getString(R.string.you);
        } else if ("male".equals(gender)) {
            return getString(R.string.he);
        } else {
            return getString(R.string.she);
        }
    }

    private boolean isCurrentUser() {
        final User current = User.getCurrentUser();
        final User user = getUser();
        // Both users must be present and share an id; otherwise the third-person wording is used.
        return current != null && user != null && current.getId() == user.getId();
    }
}
