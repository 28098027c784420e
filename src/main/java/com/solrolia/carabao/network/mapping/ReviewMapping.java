/*
 * Maps a review JSON object onto a Realm Review. mapAttributes copies scalar fields, each guarded
 * by containsKey so a missing key leaves the stored value untouched. mapRelationships then
 * rebuilds the linked photos, user, place, badge, credits, comments and mentions through the
 * ObjectMapper, using the static sub-mappings held here. Both hooks work on the same Review, and
 * the comments query and the mention mapping read the id and content that mapAttributes writes.
 */
package com.solrolia.carabao.network.mapping;

import android.text.TextUtils;

import com.solrolia.carabao.model.Comment;
import com.solrolia.carabao.model.Mention;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.ReviewPhoto;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.ModelUtil;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.List;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ReviewMapping extends ObjectMapping<Review> {

    /**
     * These sub-mappings are static, so every ReviewMapping shares them, and the mention mapping
     * also carries per-review state set in mapRelationships.
     */
    private static final ReviewPhotoMapping mPhotoMapping = new ReviewPhotoMapping();
    private static final UserMapping mUserMapping = new UserMapping();
    private static final PlaceMapping mPlaceMapping = new PlaceMapping();
    private static final BadgeMapping mBadgeMapping = new BadgeMapping();
    private static final CommentMapping mCommentMapping = new CommentMapping();
    private static final MentionMapping mMentionMapping = new MentionMapping();

    public ReviewMapping() {
        super(Review.class);
    }

    @Override
    public String getIdentifierPropertyName() {
        return "id";
    }

    @Override
    public long getIdentifierPropertyValue(Review object) {
        return object.getId();
    }

    @Override
    public void mapAttributes(ObjectMapper<Review> mapper, JSONObject jsonObject, Review review) {
        // This runs before the key checks, so even a JSON object with none of the known keys
        // leaves the review with a uuid.
        ensureReviewHasUuid(review);

        if (jsonObject.containsKey("id")) {
            review.setId(getNumber(jsonObject, "id").longValue());
        }

        if (jsonObject.containsKey("rating")) {
            review.setRating(getNumber(jsonObject, "rating").intValue());
        }

        if (jsonObject.containsKey("ordinal")) {
            review.setOrdinal(getNumber(jsonObject, "ordinal").intValue());
        }

        // The preview is rebuilt from the new content each time content arrives, so the two stay
        // in step; without a content key both keep their old values.
        if (jsonObject.containsKey("content")) {
            review.setContent(getString(jsonObject, "content"));
            review.setContentPreview(ModelUtil.createReviewContentPreview(review.getContent()));
        }

        // Only the stats key itself is checked; likes and comments are then read as dotted paths
        // inside it.
        if (jsonObject.containsKey("stats")) {
            review.setLikesCount(getNumber(jsonObject, "stats.likes").intValue());
            review.setCommentsCount(getNumber(jsonObject, "stats.comments").intValue());
        }

        if (jsonObject.containsKey("commented")) {
            review.setCommented(getBoolean(jsonObject, "commented"));
        }

        if (jsonObject.containsKey("liked")) {
            review.setLiked(getBoolean(jsonObject, "liked"));
        }

        if (jsonObject.containsKey("short_url")) {
            review.setShortUrl(getString(jsonObject, "short_url"));
        }

        if (jsonObject.containsKey("featured_at")) {
            review.setFeaturedAt(getDate(jsonObject, "featured_at"));
        }

        if (jsonObject.containsKey("editable_until")) {
            review.setEditableUntil(getDate(jsonObject, "editable_until"));
        }

        if (jsonObject.containsKey("created_at")) {
            review.setCreatedAt(getDate(jsonObject, "created_at"));
        }
    }

    @Override
    public void mapRelationships(ObjectMapper<Review> mapper, JSONObject jsonObject, Review object) {
        // Photos are replaced, not merged: the stored list is cleared and refilled, and the count
        // comes from the refilled list, so three mapped photos give a photosCount of 3.
        if (jsonObject.containsKey("photos")) {
            RealmList<ReviewPhoto> photos = object.getPhotos();
            JSONArray photosJson = (JSONArray) jsonObject.get("photos");
            List<ReviewPhoto> mappedPhotos = mapper.mapRelationship(photosJson, mPhotoMapping);
            photos.clear();
            photos.addAll(mappedPhotos);
            object.setPhotosCount(photos.size());
        }

        if (jsonObject.containsKey("user")) {
            object.setUser(mapper.mapRelationship(jsonObject, "user", object.getUser(), mUserMapping));
        }

        if (jsonObject.containsKey("place")) {
            object.setPlace(mapper.mapRelationship(jsonObject, "place", object.getPlace(), mPlaceMapping));
        }

        // A badge key holding JSON null clears the badge, while an absent key keeps whatever badge
        // is stored.
        if (jsonObject.containsKey("badge")) {
            if (((JSONObject)jsonObject.get("badge")) != null) {
                object.setBadge(mapper.mapRelationship(jsonObject, "badge", object.getBadge(), mBadgeMapping));
            }
            else {
                object.setBadge(null);
            }
        }

        // Credits follow the same clear-and-refill rule as photos.
        if (jsonObject.containsKey("credits")) {
            RealmList<User> credits = object.getCredits();
            JSONArray contributorsJson = (JSONArray) jsonObject.get("credits");
            List<User> mappedCredits = mapper.mapRelationship(contributorsJson, mUserMapping);
            credits.clear();
            credits.addAll(mappedCredits);
        }

        // Comments point back to the review instead of sitting in a list on it. Stored comments
        // whose review id matches are cleared, then each newly mapped comment is linked to this
        // review, so the query depends on the id already being set.
        if (jsonObject.containsKey("comments")) {
            RealmResults<Comment> existingComments =
                    mapper.getRealm().where(Comment.class).equalTo("review.id", object.getId()).findAll(); {
                existingComments.clear();
            }
            List<Comment> comments = mapper.mapRelationship((JSONArray) jsonObject.get("comments"), mCommentMapping); {
                for (Comment comment : comments) {
                    comment.setReview(object);
                }
            }
        }

        if (jsonObject.containsKey("mentions")) {
            JSONArray mentionsJson = (JSONArray) jsonObject.get("mentions");
            RealmList<Mention> mentions = object.getMentions();
            // The shared mention mapping is given this review's content before mapping, so
            // mentions are built against the content set in mapAttributes.
            mMentionMapping.setContent(object.getContent());
            List<Mention> mappedMentions = mapper.mapRelationship(mentionsJson, mMentionMapping);
            mentions.clear();
            mentions.addAll(mappedMentions);
        }
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so a review that already holds a
     * uuid keeps it on every later mapping.
     */
    private void ensureReviewHasUuid(Review review) {
        if(TextUtils.isEmpty(review.getUuid())) {
            review.setUuid(UUID.randomUUID().toString());
        }
    }
}
