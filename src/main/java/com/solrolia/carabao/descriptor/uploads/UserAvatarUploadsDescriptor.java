/*
 * Lists one user's photo uploads whose status is creating, uploading or failed, newest createdAt
 * first, straight from Realm.
 */
package com.solrolia.carabao.descriptor.uploads;

import com.solrolia.carabao.model.PhotoUpload;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

public class UserAvatarUploadsDescriptor extends PhotoUploadsDescriptor {

    public static final String TAG = UserAvatarUploadsDescriptor.class.getName();

    private final long mUserId;

    public UserAvatarUploadsDescriptor(long userId) {
        super();
        mUserId = userId;
    }

    @Override
    public List<PhotoUpload> queryCollection(Realm realm) {
        // Grouping the ORs makes the userId condition apply to all three statuses; uploads in any
        // other status drop out.
        return realm.where(PhotoUpload.class)
                .beginGroup()
                .equalTo("status", "creating")
                .or()
                .equalTo("status", "uploading")
                .or()
                .equalTo("status", "failed")
                .endGroup()
                .equalTo("userId", mUserId)
                .findAllSorted("createdAt", Sort.DESCENDING);
    }
}
