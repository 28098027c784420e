/*
 * Decides, after a review, whether to show a dialog inviting the user to share reviews, and
 * reports the outcome through ReminderCallback. remindWithCallback reads the review counter from
 * the ReviewPlaceController and the Facebook sharing flag, and shows the dialog only for the first
 * or fifth review when sharing is off. Otherwise it calls onDidSkipReminder at once. Each button
 * dismisses the dialog before calling its callback, and a null callback is accepted on every path.
 */
package com.solrolia.carabao.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solrolia.carabao.R;

public class ShareReviewReminderController {

    private final Context mContext;
    private final ReviewPlaceController mController;

    public ShareReviewReminderController(Context context, ReviewPlaceController controller) {
        mContext = context;
        mController = controller;
    }

    /**
     * Adds one to the controller's counter, so a counter of 0 gives 1 and a counter of 4 gives 5,
     * the only two counts that trigger the reminder.
     */
    private int getReviewCount() {
        return mController.getReviewCounter() + 1;
    }

    /**
     * Example: counter 4 with sharing off gives count 5 and true; the same counter with sharing on
     * gives false, and counter 5 gives count 6 and false.
     */
    private boolean shouldShowReminder() {
        return (isFirstReview() || isFifthReview()) && !isSharing();
    }

    private boolean isFirstReview() {
        return getReviewCount() == 1;
    }

    private boolean isFifthReview() {
        return getReviewCount() == 5;
    }

    private boolean isSharing() {
        return mController.isShareOnFacebook();
    }

    public void remindWithCallback(final ReminderCallback callback) {
        if (shouldShowReminder()) {
            showReminder(callback);
        } else {
            if (callback != null) {
                callback.onDidSkipReminder();
            }
        }
    }

    private void showReminder(final ReminderCallback callback) {
        // The dialog is created before the listeners so both click handlers can capture it as a
        // final local and dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent; the view is attached to the dialog by setView just before
        // show.
        View view = inflater.inflate(R.layout.view_review_share_reminder, null, false);

        Button maybeLaterButton = (Button) view.findViewById(R.id.share_review_reminder_maybe_later);
        Button shareButton = (Button) view.findViewById(R.id.share_review_reminder_share_reviews);

        maybeLaterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (callback != null) {
                    callback.onDidChooseMaybeLater();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (callback != null) {
                    callback.onDidChooseShareReviews();
                }
            }
        });

        dialog.setView(view);
        dialog.show();
    }

    public interface ReminderCallback {

        void onDidChooseShareReviews();

        void onDidChooseMaybeLater();

        void onDidSkipReminder();
    }
}
