/*
 * Uploads one photo as the user's avatar to /avatar and stores the server's UserAvatar on the
 * User. It uses the base upload flow with the default "photo" file part, and it listens on the
 * event bus for cancel events from creation until onFinish.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.model.UserAvatar;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.UserAvatarMapping;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.ModelUtil;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import timber.log.Timber;

public class UploadUserAvatarJob extends UploadPhotoJob<UserAvatar> {
    private static final String RESOURCE_PATH = "/avatar";

    private final long mUserId;

    public UploadUserAvatarJob(User user, Photo photo) {
        // No parameter name is passed, so the file part uses the base default of "photo".
        super(photo);
        BusProvider.getInstance().register(this);
        this.mUserId = user.getId();
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        BusProvider.getInstance().unregister(this);
    }

    private User getUser(Realm realm) {
        return ModelUtil.findUserById(realm, mUserId);
    }

    @Override
    RestRequest<UserAvatar> buildUploadRequest(Realm realm, Photo photo) {
        RestClient client = RestClient.getInstance();
        User user = getUser(realm);
        // The mapper is given the user's current avatar and the key "photo".
        ObjectMapper objectMapper = new ObjectMapper<>(realm, user.getAvatar(), "photo");
        return new RestRequest<>(client, RestRequest.Method.POST, RESOURCE_PATH, objectMapper, new UserAvatarMapping());
    }

    @Override
    void onUploadSuccess(Realm realm, RestRequest<UserAvatar> request, Photo photo) {
        UserAvatar mappedResponse = request.getMappedResponse();
        User user = getUser(realm);
        // The mapped avatar replaces the old one in the success transaction that the base job
        // opened.
        user.setAvatar(mappedResponse);
    }

    @Override
    void onUploadFailure(RestError error) {
        Timber.w(error, "Failed to upload user avatar.");
    }

    @Subscribe
    public void onUploadCanceled(CancelPhotoUploadJob.CanceledEvent event) {
        handlePhotoCancelation(event);
    }
}
