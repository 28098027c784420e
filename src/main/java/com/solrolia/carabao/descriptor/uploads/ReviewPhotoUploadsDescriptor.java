/*
 * Lists photo uploads that are still creating, uploading or failed, newest first, either for one
 * review UUID or for every upload tied to a review.
 */
package com.solrolia.carabao.descriptor.uploads;

import com.solrolia.carabao.model.PhotoUpload;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.List;

public class ReviewPhotoUploadsDescriptor extends PhotoUploadsDescriptor {
    public static final String TAG = ReviewPhotoUploadsDescriptor.class.getName();

    private final String mReviewUuid;

    public ReviewPhotoUploadsDescriptor() {
        super();
        mReviewUuid = null;
    }

    public ReviewPhotoUploadsDescriptor(String reviewUuid) {
        super();
        mReviewUuid = reviewUuid;
    }

    @Override
    public List<PhotoUpload> queryCollection(Realm realm) {
        // The status tests sit inside beginGroup/endGroup so the ORs bind first and the review
        // condition is ANDed onto the whole group; without the group it would attach only to the
        // last status.
        RealmQuery<PhotoUpload> query = realm.where(PhotoUpload.class)
                .beginGroup()
                .equalTo("status", "creating")
                .or()
                .equalTo("status", "uploading")
                .or()
                .equalTo("status", "failed")
                .endGroup();
        if (mReviewUuid != null) {
            query.equalTo("reviewUuid", mReviewUuid);
        } else {
            // With no UUID given, uploads whose reviewUuid is the empty string are left out,
            // keeping only those linked to a review.
            query.notEqualTo("reviewUuid", "");
        }

        return query.findAllSorted("createdAt", Sort.DESCENDING);
    }
}
