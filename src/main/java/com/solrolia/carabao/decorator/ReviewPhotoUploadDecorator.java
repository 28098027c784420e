/*
 * Supplies titles for a photo upload that belongs to a review. Each time the model is set, the
 * owning review is looked up by the upload's review UUID in the default Realm. The title then
 * names that review's place, and the counter reports finished photos out of the total when there
 * are several.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.PhotoUpload;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.ModelUtil;

public class ReviewPhotoUploadDecorator extends PhotoUploadDecorator {

    @Nullable
    private Review mReview;

    public ReviewPhotoUploadDecorator(Context context) {
        super(context);
    }

    public ReviewPhotoUploadDecorator(Context context, PhotoUpload model) {
        super(context, model);
    }

    /**
     * The review is looked up again on every model change and cleared when the model is null, so
     * the titles never refer to an earlier upload.
     */
    @Override
    public void setModel(PhotoUpload model) {
        super.setModel(model);

        if (model != null) {
            mReview = ModelUtil.findReviewByUuid(
                DatabaseContext.getDefaultRealm(), model.getReviewUuid());
        } else {
            mReview = null;
        }
    }

    @Override
    public String getUploadingTitle() {
        Place place = mReview != null ? mReview.getPlace() : null;
        return place != null ? safeNull(place.getName()) : "";
    }

    /**
     * The counter is shown only for more than one photo. Photos whose status is not "waiting"
     * count as finished, so 5 photos with 2 waiting give 3 of 5.
     */
    @Override
    public String getCounterTitle() {
        int totalFiles = model != null ? model.getPhotos().size() : 0;

        if (totalFiles > 1) {
            long finished = totalFiles - model.getPhotos().where().equalTo("status", "waiting").count();

            return String.format(getString(R.string.photo_upload_uploading_photos),
                finished, totalFiles);
        }
        return "";
    }
}
