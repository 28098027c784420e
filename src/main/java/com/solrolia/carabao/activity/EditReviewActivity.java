/*
 * Screen for editing an already posted review: it loads the review through an EditReviewController
 * found by the id in the launching intent, shows its rating, text and photos, and submits the
 * edits when Save is chosen. Text editing is handed to WriteReviewActivity and photo picking to an
 * AddReviewPhotoController, and their results come back through onActivityResult and listener
 * callbacks into the edit controller. Each accepted change is reported to the CancelBehavior, and
 * leaving by Up or Back runs through it, cancelling only once it confirms. During a submission the
 * form is locked behind a loading view until onReviewEdited or onReviewEditFailure ends it.
 */
package com.solrolia.carabao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.AddReviewPhotoController;
import com.solrolia.carabao.controller.ChoosePhotoController;
import com.solrolia.carabao.controller.EditReviewController;
import com.solrolia.carabao.decorator.ReviewPlaceDecorator;
import com.solrolia.carabao.job.CreatePhotoJob;
import com.solrolia.carabao.job.EditReviewJob;
import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.CancelBehavior;
import com.solrolia.carabao.util.ControllerHelper;
import com.solrolia.carabao.util.LoadingManager;
import com.solrolia.carabao.widget.AddPhotosView;
import com.solrolia.carabao.widget.BadgeCountButton;
import com.solrolia.carabao.widget.LoadingView;
import com.solrolia.carabao.widget.RatingControl;

import java.util.ArrayList;

public class EditReviewActivity extends BaseActivity
    implements EditReviewController.Listener, ChoosePhotoController.OnPhotoChosenListener,
    AddPhotosView.Listener {

  public static final String INTENT_EXTRA_REVIEW_ID = "com.solrolia.carabao.activity.REVIEW_ID_ARG";

  /**
   * Request code for the WriteReviewActivity round trip; onActivityResult matches on it to tell
   * content results from other results.
   */
  private static final int INTENT_REQUEST_WRITE_CONTENT_CODE = 1001;

  @InjectView(R.id.review_place_container) ViewGroup containerView;
  @InjectView(R.id.review_place_rating_control) RatingControl ratingControl;
  @InjectView(R.id.review_place_content) TextView contentView;
  @InjectView(R.id.review_place_add_photos) AddPhotosView addPhotosView;
  @InjectView(R.id.review_place_recommend) BadgeCountButton recommendButton;
  @InjectView(R.id.review_place_credit) BadgeCountButton creditButton;
  @InjectView(R.id.review_place_share_twitter) ImageButton shareTwitterButton;
  @InjectView(R.id.review_place_share_facebook) ImageButton shareFacebookButton;

  private EditReviewController mController;
  private AddReviewPhotoController mPhotoController;
  private ReviewPlaceDecorator mDecroator;
  private LoadingManager mLoadingManager;
  private CancelBehavior mCancelBehavior;

  private MenuItem saveMenuItem;

  /**
   * Order matters: the controller must exist before the decorator, which reads the place from the
   * controller's review, and ButterKnife.inject must follow setContentView so the annotated views
   * exist before configureView fills them.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupActionBarAsTitle(true);
    createController();
    createDecorator();
    setContentView(R.layout.activity_review_place);
    ButterKnife.inject(this);
    createLoadingManager();
    createCancelBehavior();
    configureView();
    // Re-runs the max-lines calculation whenever the text view is laid out, since its height is
    // known only after layout.
    contentView.addOnLayoutChangeListener(mLineHeightObserver);
    addPhotosView.setListener(this);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_edit_review, menu);
    saveMenuItem = menu.findItem(R.id.menu_item_save);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up and Back both leave only through the cancel callback, so the review is left without
        // saving only once the CancelBehavior confirms.
        mCancelBehavior.execute(this, new CancelBehavior.Callback() {
          @Override public void onCancelConfirmed() {
            cancelReview();
            finish();
          }
        });
        return true;
      case R.id.menu_item_save:
        saveReview();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    mCancelBehavior.execute(this, new CancelBehavior.Callback() {
      @Override public void onCancelConfirmed() {
        cancelReview();
        EditReviewActivity.super.onBackPressed();
      }
    });
  }

  /**
   * The photo controller sees every result first, so camera or gallery results reach it whatever
   * their code; only the content request is handled here, and all other codes also go to super.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (mPhotoController != null) {
      mPhotoController.onActivityResult(this, requestCode, resultCode, data);
    }
    switch (requestCode) {
      case INTENT_REQUEST_WRITE_CONTENT_CODE:
        onWriteContentFinished(resultCode, data);
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void createController() {
    // A missing extra falls back to 0, which is passed on to the controller as the review id.
    long reviewId = getIntent().getLongExtra(INTENT_EXTRA_REVIEW_ID, 0L);
    // lookupOrCreateController takes a fixed tag, so a recreated activity can get back the same
    // controller rather than a fresh one.
    mController = ControllerHelper.lookupOrCreateController(this, EditReviewController.class,
        "com.solrolia.carabao.controllers.EditReviewController", reviewId);
    mController.setEditListener(this);

    mPhotoController =
        ControllerHelper.lookupOrCreateController(this, AddReviewPhotoController.class,
            "com.solrolia.carabao.controllers.AddReviewPhotoController");
    mPhotoController.setListener(this);
    // The photo controller starts from the review's existing photos, so later adds and removals
    // work on that list.
    mPhotoController.setChosenPhotos(mController.getPhotos());
  }

  private void createDecorator() {
    mDecroator = new ReviewPlaceDecorator(this, mController.getObject().getPlace());
  }

  private void createLoadingManager() {
    // The loading view always shows and is titled with the submitting-review text.
    mLoadingManager = new LoadingManager(this) {
      @Override public LoadingView onCreateView(Context context) {
        LoadingView view = super.onCreateView(context);
        view.setTitle(EditReviewActivity.this.getString(R.string.submitting_review));
        return view;
      }

      @Override public boolean shouldShowLoadingView() {
        return true;
      }
    };
  }

  private void createCancelBehavior() {
    mCancelBehavior = new CancelBehavior(R.string.confirm_cancel_review_message);
  }

  /**
   * Rating, recommend, credit and share controls are locked because an edit may change only the
   * text and photos; the fields are then filled from the controller's current values.
   */
  private void configureView() {
    ratingControl.setEditable(false);
    recommendButton.setEnabled(false);
    creditButton.setEnabled(false);
    shareTwitterButton.setEnabled(false);
    shareFacebookButton.setEnabled(false);
    ratingControl.setRating(mController.getRating(), false);
    contentView.setText(mController.getContent());
    addPhotosView.setPhotos(mController.getPhotos());
  }

  /**
   * Blocking descendant focus keeps the fields from taking input while a submission runs;
   * saveMenuItem is set in onCreateOptionsMenu, so this relies on the menu having been created.
   */
  private void setFormEnabled(boolean enabled) {
    containerView.setDescendantFocusability(
        enabled ? ViewGroup.FOCUS_BEFORE_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    saveMenuItem.setEnabled(enabled);
    if (!enabled) {
      // Moving focus to the container and hiding the keyboard takes the cursor out of any field
      // that held it.
      containerView.requestFocus();
      hideKeyboard(containerView);
    }
  }

  /**
   * Called from both the success and failure callbacks, so the loading view is removed and the
   * form unlocked either way.
   */
  private void endSubmission() {
    mLoadingManager.endLoading();
    setFormEnabled(true);
  }

  private void cancelReview() {
  }

  /**
   * Validation is left to the controller; if it fails, nothing is submitted and an error alert is
   * shown instead.
   */
  private void saveReview() {
    if (mController.isValid()) {
      setFormEnabled(false);
      mLoadingManager.beginLoading();
      mController.submitEdits();
    } else {
      AlertManager.getInstance()
          .showAlert(this, R.string.review_place_error_title, R.string.review_place_error_message);
    }
  }

  /**
   * Restricts the number of text view lines to the TextView's maximum height.
   */
  private final View.OnLayoutChangeListener mLineHeightObserver =
      new View.OnLayoutChangeListener() {
        // Example: a view 300 px high with a 40 px line height allows 300 / 40 = 7 lines; integer
        // division drops the partial eighth line.
        @Override public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
          if (v instanceof TextView) {
            TextView textView = (TextView) v;
            textView.setMaxLines(textView.getHeight() / textView.getLineHeight());
          }
        }
      };

  /**
   * The rating control is not editable here, so a tap only explains why the rating cannot change.
   */
  @OnClick(R.id.review_place_rating_control) public void onRatingClick() {
    AlertManager.getInstance()
        .showAlert(this, R.string.edit_review_error_rating_title,
            R.string.edit_review_error_rating_message);
  }

  /**
   * Passes the current text, mentions and a placeholder chosen by the decorator for the review's
   * rating; the result comes back under INTENT_REQUEST_WRITE_CONTENT_CODE.
   */
  @OnClick(R.id.review_place_content) public void onContentClicked() {
    Intent intent = new Intent(this, WriteReviewActivity.class);
    intent.putExtra("com.solrolia.carabao.activity.CONTENT_HINT_ARG",
        mDecroator.getContentPlaceholder(mController.getRating()));
    intent.putExtra("com.solrolia.carabao.activity.CONTENT_ARG", mController.getContent());
    intent.putExtra("com.solrolia.carabao.activity.MENTIONS_ARG", mController.getMentions());
    startActivityForResult(intent, INTENT_REQUEST_WRITE_CONTENT_CODE);
  }

  /**
   * Only an OK result updates the controller, the shown text and the change tracking; any other
   * result leaves the old content in place.
   */
  private void onWriteContentFinished(int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      String content = data.getStringExtra("com.solrolia.carabao.activity.CONTENT_ARG");
      ArrayList mentions = data.getParcelableArrayListExtra("com.solrolia.carabao.activity.MENTIONS_ARG");
      mController.setContent(content);
      mController.setMentions(mentions);
      contentView.setText(content);
      mCancelBehavior.trackChange();
    }
  }

  @Override public void onAddPhotoClick(int index) {
    mPhotoController.choosePhoto(this);
  }

  /**
   * After removal the photo controller's list is the one copied into both the view and the edit
   * controller, so all three stay in sync.
   */
  @Override public void onRemovePhotoClick(int index) {
    mPhotoController.removePhotoAtPosition(index);
    addPhotosView.setPhotos(mPhotoController.getChosenPhotos());
    mController.setPhotos(mPhotoController.getChosenPhotos());
    mCancelBehavior.trackChange();
  }

  /**
   * The photos view animates from this point until the photo is chosen, fails or is cancelled,
   * each of which turns the animation off.
   */
  @Override public void onPhotoBeganProcessing() {
    addPhotosView.setAnimating(true);
  }

  /**
   * The chosen photo is already in the photo controller's list, so the whole list is re-read
   * rather than appending the argument.
   */
  @Override public void onPhotoChosen(Photo photo) {
    addPhotosView.setAnimating(false);
    addPhotosView.setPhotos(mPhotoController.getChosenPhotos());
    mController.setPhotos(mPhotoController.getChosenPhotos());
    mCancelBehavior.trackChange();
  }

  @Override public void onPhotoChosenError(CreatePhotoJob.Error error) {
    addPhotosView.setAnimating(false);
    mPhotoController.handlePhotoCreationError(this, error);
  }

  @Override public void onPhotoChooserCanceled() {
    addPhotosView.setAnimating(false);
  }

  /**
   * A fetched thumbnail refreshes the whole form from the controller, photos included.
   */
  @Override public void onReviewThumbnailFetched() {
    configureView();
  }

  /**
   * RESULT_OK tells the calling screen that the review changed.
   */
  @Override public void onReviewEdited(Review review) {
    endSubmission();
    setResult(RESULT_OK);
    finish();
  }

  @Override public void onReviewEditFailure(EditReviewJob.Error error) {
    endSubmission();
    int titleRes;
    int messageRes;
    // Only an expired edit window gets its own message; every other error falls back to the
    // generic alert.
    switch (error) {
      case TIME_EXPIRED:
        titleRes = R.string.edit_review_error_time_expired_title;
        messageRes = R.string.edit_review_error_time_expired_message;
        break;
      default:
        titleRes = R.string.generic_error_title;
        messageRes = R.string.generic_error_message;
    }
    AlertManager.getInstance().showAlert(this, titleRes, messageRes);
  }
}
