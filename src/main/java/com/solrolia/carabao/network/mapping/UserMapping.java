/*
 * Maps a user JSON object onto a Realm User keyed by numeric id. mapAttributes copies profile,
 * social and count fields, each only when its key is present. mapRelationships links the avatar
 * and influence objects and replaces the user's activities through the static avatar, influence
 * and activity mappings. Both the influence and activities steps read the user id, so they find
 * the right rows only once that id is set.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.User;
import com.solrolia.carabao.model.UserActivity;
import com.solrolia.carabao.model.UserInfluence;
import com.solrolia.carabao.util.StringUtils;

import io.realm.RealmResults;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class UserMapping extends ObjectMapping<User> {

    /**
     * These are static, so every UserMapping, including those held statically by other mappings,
     * uses the same three instances.
     */
    private static final UserAvatarMapping mAvatarMapping = new UserAvatarMapping();
    private static final UserInfluenceMapping mInfluenceMapping = new UserInfluenceMapping();
    private static final UserActivityMapping mActivityMapping = new UserActivityMapping();

    public UserMapping() {
        super(User.class);
    }

    @Override
    public String getIdentifierPropertyName() {
        return "id";
    }

    @Override
    public long getIdentifierPropertyValue(User object) {
        return object.getId();
    }

    @Override
    public void mapAttributes(ObjectMapper<User> mapper, JSONObject jsonObject, User object) {

        if (jsonObject.containsKey("id")) {
            object.setId(getNumber(jsonObject, "id").longValue());
        }

        // The normalized short name is derived from the short name just stored, so the two are
        // updated together and never from separate JSON keys.
        if (jsonObject.containsKey("short_name")) {
            object.setShortName(getString(jsonObject, "short_name"));
            object.setNormalizedShortName(StringUtils.normalizedString(object.getShortName()));
        }

        if (jsonObject.containsKey("first_name")) {
            object.setFirstName(getString(jsonObject, "first_name"));
        }

        if (jsonObject.containsKey("last_name")) {
            object.setLastName(getString(jsonObject, "last_name"));
        }

        if (jsonObject.containsKey("email")) {
            object.setEmail(getString(jsonObject, "email"));
        }

        if (jsonObject.containsKey("gender")) {
            object.setGender(getString(jsonObject, "gender"));
        }

        if (jsonObject.containsKey("about")) {
            object.setAbout(getString(jsonObject, "about"));
        }

        if (jsonObject.containsKey("title")) {
            object.setTitle(getString(jsonObject, "title"));
        }

        if (jsonObject.containsKey("twitter_screen_name")) {
            object.setTwitterUsername(getString(jsonObject, "twitter_screen_name"));
        }

        if (jsonObject.containsKey("twitter_id")) {
            object.setTwitterId(getNumber(jsonObject, "twitter_id").longValue());
        }

        if (jsonObject.containsKey("instagram_username")) {
            object.setInstagramUsername(getString(jsonObject, "instagram_username"));
        }

        if (jsonObject.containsKey("url")) {
            object.setWebsiteUrl(getString(jsonObject, "url"));
        }

        if (jsonObject.containsKey("source")) {
            object.setSource(getBoolean(jsonObject, "source"));
        }

        if (jsonObject.containsKey("ambassador")) {
            object.setAmbassador(getBoolean(jsonObject, "ambassador"));
        }

        // Only the stats key is checked; the four counts are then read as dotted paths inside it
        // and narrowed to int.
        if (jsonObject.containsKey("stats")) {
            object.setNumberOfReviews(getNumber(jsonObject, "stats.reviews").intValue());
            object.setNumberOfBadges(getNumber(jsonObject, "stats.badges").intValue());
            object.setNumberOfFollowers(getNumber(jsonObject, "stats.followers").intValue());
            object.setNumberOfSources(getNumber(jsonObject, "stats.sources").intValue());
        }
    }

    @Override
    public void mapRelationships(ObjectMapper<User> mapper, JSONObject jsonObject, User object) {
        // A JSON null avatar clears the avatar; an absent key keeps the stored one.
        if (jsonObject.containsKey("avatar")) {
            if (((JSONObject)jsonObject.get("avatar")) != null) {
                object.setAvatar(mapper.mapRelationship(jsonObject, "avatar", object.getAvatar(), mAvatarMapping));
            }
            else {
                object.setAvatar(null);
            }
        }

        // This follows the same null rule as avatar. A mapped influence is then stamped with this
        // user's id, which is the id UserInfluenceMapping matches on when it clears credited
        // places.
        if (jsonObject.containsKey("influence")) {
            UserInfluence influence = jsonObject.get("influence") == null ? null : mapper.mapRelationship(jsonObject, "influence", object.getInfluence(), mInfluenceMapping);
            object.setInfluence(influence);
            if (influence != null) {
                influence.setUserId(object.getId());
            }
        }

        // Activities point back to the user instead of sitting in a list: stored activities whose
        // user id matches are cleared, then each mapped one is linked to this user, so the whole
        // set is replaced whenever the key is present.
        if (jsonObject.containsKey("activities")) {
            RealmResults<UserActivity> existingActivities =
                    mapper.getRealm().where(UserActivity.class).equalTo("user.id", object.getId()).findAll(); {
                existingActivities.clear();
            }
            List<UserActivity> userActivities = mapper.mapRelationship((JSONArray) jsonObject.get("activities"), mActivityMapping); {
                for (UserActivity userActivity : userActivities) {
                    userActivity.setUser(object);
                }
            }
        }
    }
}
