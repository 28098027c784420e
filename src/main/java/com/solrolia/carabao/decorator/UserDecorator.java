/*
 * Presents a user profile: names, social handles, website, influence score and formatted counts,
 * plus checks against the signed-in user. Most getters dereference the model without a null check;
 * only getAvatar and getAbout tolerate a null model. Counts go through numberFormatter, and names
 * go through safeNull, so absent strings come back empty.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.model.UserAvatar;
import com.solrolia.carabao.model.UserInfluence;

import java.net.URI;

public class UserDecorator extends BaseDecorator<User> {
    public UserDecorator(Context context) {
        super(context);
    }

    public UserDecorator(Context context, User model) {
        super(context, model);
    }

    public long getId() {
        return model.getId();
    }

    public String getTitle() {
        final String firstName = getFirstName();
        // The title falls back to the generic resource when no first name can be derived.
        if (!isEmpty(firstName)) {
            return String.format(getString(R.string.title_activity_user_with_name), firstName);
        } else {
            return getString(R.string.title_activity_user);
        }
    }

    public String getFirstName() {
        // Splits on single spaces and takes the first piece, so a short name of "Ana B." gives
        // "Ana". An empty name gives an empty string, because split returns one empty element.
        return safeNull(model.getShortName()).split(" ")[0];
    }

    public String getShortName() {
        return safeNull(model.getShortName());
    }

    public String getMentionName() {
        final String shortName = getShortName();

        // Drops the last character of the short name, so "Ana B." becomes "Ana B". Names of fewer
        // than two characters give an empty string instead of an out-of-range substring.
        if (shortName.length() < 2) {
            return "";
        }
        return shortName.substring(0, shortName.length() - 1);
    }

    public UserAvatar getAvatar() {
        return model != null ? model.getAvatar() : null;
    }

    public String getAbout() {
        return model != null ? safeNull(model.getAbout()) : "";
    }

    public boolean hasSuggestedTitle() {
        return !isEmpty(model.getTitle());
    }

    public String getSuggestedTitle() {
        return safeNull(model.getTitle());
    }

    public String getTwitterUsername() {
        final String twitterUsername = model.getTwitterUsername();

        if (!isEmpty(twitterUsername)) {
            // Only a non-empty handle gets the @ prefix, so an empty value never turns into a bare
            // @.
            return String.format("@%s", twitterUsername);
        }

        return "";
    }

    public String getInstagramUsername() {
        return safeNull(model.getInstagramUsername());
    }

    /**
     * Shows only host plus path. Scheme, port, query and fragment are dropped. Values without a
     * host, or that URI.create cannot parse, are shown as stored.
     */
    public String getWebsite() {
        if (!isEmpty(safeNull(model.getWebsiteUrl()))) {
            try {
                final URI websiteUri = URI.create(model.getWebsiteUrl());
                if (websiteUri.getHost() != null) {
                    return String.format("%s%s", websiteUri.getHost(), websiteUri.getPath());
                }
            } catch (IllegalArgumentException e) {
                // Shown as stored below.
            }
            return model.getWebsiteUrl();
        }

        return "";
    }

    public double getInfluenceScore() {
        final UserInfluence influence = model.getInfluence();
        // A user without influence data scores 0.
        return influence != null ? influence.getScore() : 0;
    }

    public String getFormattedReviewsCount() {
        return numberFormatter.format(model.getNumberOfReviews());
    }

    public String getFormattedBadgesCount() {
        return numberFormatter.format(model.getNumberOfBadges());
    }

    public String getFormattedFollowersCount() {
        return numberFormatter.format(model.getNumberOfFollowers());
    }

    public String getFormattedSourcesCount() {
        return numberFormatter.format(model.getNumberOfSources());
    }

    public boolean isFollowing() {
        return model.isSource();
    }

    public boolean isAmbassador() {
        return model.isAmbassador();
    }

    public boolean isCurrentUser() {
        final User current = User.getCurrentUser();
        // Identity is by id, so a different User instance for the same account still counts as
        // current. With nobody signed in, the result is false.
        return current != null && current.getId() == model.getId();
    }
}
