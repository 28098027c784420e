/*
 * Copies the large, thumb and tiny image URLs of an avatar JSON object onto a UserAvatar, each
 * only when its key exists. It overrides no identifier methods, so those come from ObjectMapping,
 * and it has no relationships.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.UserAvatar;

import org.json.simple.JSONObject;

public class UserAvatarMapping extends ObjectMapping<UserAvatar> {

    public UserAvatarMapping() {
        super(UserAvatar.class);
    }

    @Override
    public void mapAttributes(ObjectMapper<UserAvatar> mapper, JSONObject jsonObject, UserAvatar object) {
        if (jsonObject.containsKey("large")) {
            object.setLargeUrl(getString(jsonObject, "large"));
        }

        if (jsonObject.containsKey("thumb")) {
            object.setThumbUrl(getString(jsonObject, "thumb"));
        }

        if (jsonObject.containsKey("tiny")) {
            object.setTinyUrl(getString(jsonObject, "tiny"));
        }
    }

    @Override
    public void mapRelationships(ObjectMapper<UserAvatar> mapper, JSONObject jsonObject, UserAvatar object) {

    }
}
