/*
 * Empty state for the review-places list. Its button starts SuggestPlaceActivity for a result, and
 * a success alert is shown when that activity returns RESULT_OK. The listener can add to the
 * Intent before it is started. The result is delivered to mActivity, so the host activity must
 * forward its onActivityResult calls here.
 */
package com.solrolia.carabao.section.explore;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.SuggestPlaceActivity;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.util.AlertManager;

public class ReviewPlacesEmptySection extends EmptySection {

    private final Activity mActivity;
    /**
     * Matched in onActivityResult, so it must differ from any other request code the host activity
     * uses.
     */
    private static final int INTENT_REQUEST_SUGGEST_PLACE_CODE = 2001;
    private SuggestPlaceListener mListener;

    public ReviewPlacesEmptySection(Activity activity) {
        super(activity, -1, R.layout.view_empty_review_places);
        mActivity = activity;
    }

    public void setListener(SuggestPlaceListener listener) {
        mListener = listener;
    }

    @OnClick(R.id.review_places_suggest_place)
    public void onSuggestPlaceClick() {
        Intent intent = new Intent(mContext, SuggestPlaceActivity.class);
        if (mListener != null) {
            mListener.onPrepareSuggestPlaceIntent(intent);
        }
        mActivity.startActivityForResult(intent, INTENT_REQUEST_SUGGEST_PLACE_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INTENT_REQUEST_SUGGEST_PLACE_CODE && resultCode == Activity.RESULT_OK) {
            AlertManager.getInstance().showSuccess(mActivity, R.string.send_feedback_success_title,
                    R.string.send_feedback_success_message);
        }
    }

    public interface SuggestPlaceListener {

        void onPrepareSuggestPlaceIntent(@NonNull Intent intent);
    }
}
