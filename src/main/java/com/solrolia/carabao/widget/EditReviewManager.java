/*
 * Drives the edit and delete control for one review shown in an activity. configureView binds the
 * views and starts a timer whose ticks show the remaining editable time, or hide the control once
 * editing is no longer allowed. A click opens a menu: the first item opens the edit screen for a
 * result, and the second asks for delete confirmation. Confirming a delete disables the control,
 * registers on the event bus, shows a loading indicator and submits a delete job, and the
 * completion event undoes those three steps. The owning activity must forward onActivityResult and
 * call onDestroy to stop the timer.
 */
package com.solrolia.carabao.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.EditReviewActivity;
import com.solrolia.carabao.decorator.ReviewDecorator;
import com.solrolia.carabao.job.DeleteReviewJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.LoadingManager;
import com.solrolia.carabao.util.WeakCountDownTimer;
import com.squareup.otto.Subscribe;

public class EditReviewManager implements WeakCountDownTimer.Ticker {

    /**
     * Marks the edit screen's result in onActivityResult; results with other request codes are
     * ignored.
     */
    private static final int REQUEST_CODE_EDIT_REVIEW = 2048;
    private final Activity mContext;
    @InjectView(R.id.edit_review_timer)
    TextView editTimerView;

    private WeakCountDownTimer mTimer;
    private final ReviewDecorator mDecorator;
    private final LoadingManager mLoadingManager;
    private ViewGroup editView;
    /**
     * Cleared while a delete is running, so clicks on the edit button do nothing until the
     * completion event arrives.
     */
    private boolean mEnabled = true;

    public EditReviewManager(Activity context, ReviewDecorator decorator) {
        mContext = context;
        mDecorator = decorator;
        mLoadingManager = new LoadingManager(context);
    }

    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Must run before any tick, because onTick uses editView and editTimerView and only this
     * method sets them; the direct onTick call sets visibility and text at once instead of waiting
     * for the first timer tick.
     */
    public void configureView(ViewGroup view) {
        editView = view;
        ButterKnife.inject(this, editView);
        startCountDownTimer();
        onTick();
    }

    private void startCountDownTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // No timer is created when the decorator reports no edit deadline (zero or negative), so
        // the state set by the first onTick in configureView stays.
        if (mDecorator.getEditableUntilMillis() > 0) {
            mTimer = new WeakCountDownTimer(this);
            mTimer.start();
        }
    }

    @Override
    public void onTick() {
        if (mDecorator.isEditable()) {
            editView.setVisibility(View.VISIBLE);
            editTimerView.setText(mDecorator.getEditableTimeLeft());
        } else {
            editView.setVisibility(View.GONE);
            // Stops ticking once editing has ended; the reference is kept and cleared only by
            // onDestroy or the next startCountDownTimer.
            if (mTimer != null) {
                mTimer.cancel();
            }
        }
    }

    @OnClick(R.id.edit_review_button)
    public void onEditReviewClick() {
        if (!mEnabled) { return; }
        String[] actions = mContext.getResources().getStringArray(R.array.review_edit_actions);
        DialogInterface.OnClickListener listener = new EditReviewMenuListener();
        new AlertDialog.Builder(mContext).setItems(actions, listener).show();
    }

    private void onEditReview() {
        Review review = mDecorator.getModel();
        Intent intent = new Intent(mContext, EditReviewActivity.class);
        intent.putExtra("com.solrolia.carabao.activity.REVIEW_ID_ARG", review.getId());
        mContext.startActivityForResult(intent, REQUEST_CODE_EDIT_REVIEW);
    }

    private void onReviewEdited(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            AlertManager.getInstance().showSuccess(mContext, R.string.edit_review_success_title,
                    R.string.edit_review_success_message);
        }
    }

    private void onDeleteReview() {
        new AlertDialog.Builder(mContext).setTitle(R.string.delete_review_confirm_title).setMessage(
                R.string.delete_review_confirm_message).setNegativeButton(R.string.confirm_cancel_no, null).setPositiveButton(R.string.confirm_cancel_yes,
                new DeleteReviewConfirmationListener()).create().show();
    }

    private void onDeleteReviewConfirmed() {
        // Disabling first makes further clicks do nothing while the delete runs; registration
        // comes before the job is added, so the subscriber is already in place whenever the
        // completion event is posted.
        setEnabled(false);
        Review review = mDecorator.getModel();
        final DeleteReviewJob job = new DeleteReviewJob(review);
        BusProvider.getInstance().register(this);
        mLoadingManager.beginLoading(R.string.deleting_review);
        JobProvider.getInstance().addJobSynchronous(job);
    }

    @Subscribe
    public void onReviewDeleted(DeleteReviewJob.CompletedEvent event) {
        BusProvider.getInstance().unregister(this);
        mLoadingManager.endLoading();
        setEnabled(true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_EDIT_REVIEW) {
            onReviewEdited(resultCode);
        }
    }

    class EditReviewMenuListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positions follow the review_edit_actions string array: 0 edits, 1 deletes, and any
            // other index does nothing.
            switch (which) {
                case 0:
                    onEditReview();
                    break;
                case 1:
                    onDeleteReview();
                    break;
            }
        }
    }

    class DeleteReviewConfirmationListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Bound to the positive button only; the negative button has no listener, so choosing
            // it just dismisses the dialog.
            onDeleteReviewConfirmed();
        }
    }
}
