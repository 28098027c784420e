/*
 * Builds and posts a new review of a place, with the draft kept in a ReviewPlaceController found
 * by tag and photos kept in an AddReviewPhotoController. onCreate gets both controllers, builds
 * the decorator from the controller's place, binds views, reloads the draft if it has not loaded,
 * and configureView copies controller state into the views. Each edit, whether from the rating, a
 * child screen's result or the photo strip, goes into the controller and is reported to
 * CancelBehavior through trackChange; back and home both go through its execute and destroy the
 * chosen photos on confirm. Posting validates, passes through the share reminder, then disables
 * the form while the controller submits; onReviewSubmitted or onReviewFailed ends that state.
 */
package com.solrolia.carabao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.AddReviewPhotoController;
import com.solrolia.carabao.controller.ChoosePhotoController;
import com.solrolia.carabao.controller.ReviewPlaceController;
import com.solrolia.carabao.controller.ShareReviewReminderController;
import com.solrolia.carabao.controller.SocialAccountController;
import com.solrolia.carabao.decorator.ReviewPlaceDecorator;
import com.solrolia.carabao.descriptor.users.CreditableUsersDescriptor;
import com.solrolia.carabao.descriptor.users.RecommendableUsersDescriptor;
import com.solrolia.carabao.job.CreatePhotoJob;
import com.solrolia.carabao.job.ReviewPlaceJob;
import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.CancelBehavior;
import com.solrolia.carabao.util.ControllerHelper;
import com.solrolia.carabao.util.LoadingManager;
import com.solrolia.carabao.widget.AddPhotosView;
import com.solrolia.carabao.widget.BadgeCountButton;
import com.solrolia.carabao.widget.LoadingView;
import com.solrolia.carabao.widget.RatingControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Writes a new review of a place: rating, text (WriteReviewActivity), photos, recommend and credit
 * picks (UserPickerActivity) and sharing. A posted review opens its summary and returns RESULT_OK.
 */
public class ReviewPlaceActivity extends BaseActivity
    implements ReviewPlaceController.Listener, ChoosePhotoController.OnPhotoChosenListener,
    AddPhotosView.Listener, RatingControl.OnRatingChangedListener {

  /**
   * A missing extra gives place id 0, which setPlaceId receives unchanged.
   */
  public static final String INTENT_EXTRA_PLACE_ID = "com.solrolia.carabao.activities.PLACE_ID_ARG";

  /**
   * Request codes; onActivityResult routes each to its handler and passes others to super.
   */
  private static final int INTENT_REQUEST_WRITE_CONTENT_CODE = 1001;
  private static final int INTENT_REQUEST_RECOMMEND_CODE = 1002;
  private static final int INTENT_REQUEST_CREDIT_CODE = 1003;

  /**
   * The permission list asked for when Facebook sharing is turned on, either from the share button
   * or from the reminder.
   */
  private static final List<String> FACEBOOK_PUBLISH_PERMISSIONS =
      Collections.singletonList("publish_actions");

  /**
   * The container's focusability is switched by setFormEnabled to lock the whole form during
   * posting.
   */
  @InjectView(R.id.review_place_container) ViewGroup containerView;
  @InjectView(R.id.review_place_rating_control) RatingControl ratingControl;
  @InjectView(R.id.review_place_content) TextView contentView;
  @InjectView(R.id.review_place_add_photos) AddPhotosView addPhotosView;
  @InjectView(R.id.review_place_recommend) BadgeCountButton recommendButton;
  @InjectView(R.id.review_place_credit) BadgeCountButton creditButton;
  @InjectView(R.id.review_place_share_twitter) ImageButton shareTwitterButton;
  @InjectView(R.id.review_place_share_facebook) ImageButton shareFacebookButton;

  /**
   * Holds the draft: rating, content, mentions, photos, recommend and credit picks, and share
   * flags; the views are only redrawn from it.
   */
  private ReviewPlaceController mController;
  /**
   * Owns the chosen photos; after each change the list is copied into mController through
   * setPhotos.
   */
  private AddReviewPhotoController mPhotoController;
  /**
   * Created anew on every onCreate, unlike the two controllers above, which are looked up by tag.
   */
  private SocialAccountController mSocialController;
  private ShareReviewReminderController mReminderController;
  private ReviewPlaceDecorator mDecorator;
  private LoadingManager mLoadingManager;
  /**
   * Created with the confirm message; trackChange calls feed it, and execute runs the cancel
   * callbacks.
   */
  private CancelBehavior mCancelBehavior;

  /**
   * Null until the options menu is created, so setFormEnabled checks it before use.
   */
  private MenuItem postMenuItem;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupActionBarAsTitle(true);
    // Must run before the decorator, which takes the place the controller looked up.
    createControllers();
    mDecorator = new ReviewPlaceDecorator(this, mController.getPlace());
    setTitle(mDecorator.getName());
    setContentView(R.layout.activity_review_place);
    // Views exist only from here, so createLoadingManager and the view setup calls come after it.
    ButterKnife.inject(this);
    createLoadingManager();
    mCancelBehavior = new CancelBehavior(R.string.confirm_cancel_review_message);
    ratingControl.setEditable(true);
    ratingControl.setOnRatingChangedListener(this);
    addPhotosView.setListener(this);

    // The draft holds who can be recommended and credited; a retained controller keeps it.
    if (!mController.hasSuccessfullyLoaded() && !mController.isLoading()) {
      mController.reload();
    }
    // Copies whatever the controller already holds into the views, so a found controller's rating,
    // text and picks reappear.
    configureView();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    mLoadingManager.destroyView();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_review_place, menu);
    // Kept so that setFormEnabled can disable posting while a submission runs.
    postMenuItem = menu.findItem(R.id.menu_item_post);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Home asks for confirmation the same way back does; on confirm the photos are destroyed
        // and the screen finishes.
        mCancelBehavior.execute(this, new CancelBehavior.Callback() {
          @Override public void onCancelConfirmed() {
            cancelReview();
            finish();
          }
        });
        return true;
      case R.id.menu_item_post:
        submitReview();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    // The default back handling runs only inside the confirm callback, so back does nothing more
    // until the user confirms.
    mCancelBehavior.execute(this, new CancelBehavior.Callback() {
      @Override public void onCancelConfirmed() {
        cancelReview();
        ReviewPlaceActivity.super.onBackPressed();
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The photo and social controllers see every result, whatever the request code.
    mPhotoController.onActivityResult(this, requestCode, resultCode, data);
    mSocialController.onActivityResult(requestCode, resultCode, data);
    // A picker result that is not RESULT_OK leaves the current picks unchanged.
    switch (requestCode) {
      case INTENT_REQUEST_WRITE_CONTENT_CODE:
        onWriteContentFinished(resultCode, data);
        break;
      case INTENT_REQUEST_RECOMMEND_CODE:
        if (resultCode == RESULT_OK) {
          mController.setRecommendToUserIds(getPickedUserIds(data));
          onUsersPicked();
        }
        break;
      case INTENT_REQUEST_CREDIT_CODE:
        if (resultCode == RESULT_OK) {
          mController.setCreditToUserIds(getPickedUserIds(data));
          onUsersPicked();
        }
        break;
      default:
        // Only request codes this screen does not handle itself reach super.
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void createControllers() {
    mController = ControllerHelper.lookupOrCreateController(this, ReviewPlaceController.class,
        ReviewPlaceController.TAG);
    mController.setListener(this);
    // Set on every onCreate, even for a found controller, so the draft follows the current
    // intent's place.
    mController.setPlaceId(getIntent().getLongExtra(INTENT_EXTRA_PLACE_ID, 0L));
    // Each share choice is saved as the default, so this keeps a retained controller's choice.
    mController.setShareOnFacebook(mController.getShareFacebookByDefault());
    mController.setShareOnTwitter(mController.getShareTwitterByDefault());

    mPhotoController = ControllerHelper.lookupOrCreateController(this,
        AddReviewPhotoController.class, AddReviewPhotoController.TAG);
    mPhotoController.setListener(this);

    mSocialController = new SocialAccountController(this);
    // The reminder gets the review controller, so it works from the same draft.
    mReminderController = new ShareReviewReminderController(this, mController);
  }

  private void createLoadingManager() {
    mLoadingManager = new LoadingManager(this) {
      @Override public LoadingView onCreateView(Context context) {
        LoadingView view = super.onCreateView(context);
        // The overlay title marks the loading state as submission of the review.
        view.setTitle(ReviewPlaceActivity.this.getString(R.string.submitting_review));
        return view;
      }
    };
  }

  private void configureView() {
    ratingControl.setRating(mController.getRating(), false);
    contentView.setText(mController.getContent());
    addPhotosView.setPhotos(mPhotoController.getChosenPhotos());
    configureUsersButtons();
    configureShareButtons();
  }

  /**
   * Recommend and credit open only with a rating of 3 or more and candidates in the draft.
   */
  private void configureUsersButtons() {
    recommendButton.setLoading(mController.isLoading());
    // Each button is enabled only when the controller's validity check passes; its badge shows the
    // number of picked user ids.
    recommendButton.setEnabled(mController.isValidToRecommend());
    recommendButton.setCount(mController.getRecommendToUserIds().size());
    creditButton.setLoading(mController.isLoading());
    creditButton.setEnabled(mController.isValidToCredit());
    creditButton.setCount(mController.getCreditToUserIds().size());
  }

  private void configureShareButtons() {
    shareFacebookButton.setSelected(mController.isShareOnFacebook());
    shareTwitterButton.setSelected(mController.isShareOnTwitter());
  }

  /**
   * Blocking descendant focus stops every field in the container from taking input; posting is
   * also disabled when the menu item exists.
   */
  private void setFormEnabled(boolean enabled) {
    containerView.setDescendantFocusability(
        enabled ? ViewGroup.FOCUS_BEFORE_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    if (postMenuItem != null) {
      postMenuItem.setEnabled(enabled);
    }
    if (!enabled) {
      // The container takes focus and the keyboard closes, so no field stays in edit mode while
      // posting.
      containerView.requestFocus();
      hideKeyboard(containerView);
    }
  }

  /**
   * Called on both success and failure, so the overlay and the locked form never outlast a
   * submission.
   */
  private void endSubmission() {
    mLoadingManager.endLoading();
    setFormEnabled(true);
  }

  /**
   * Photos made for this review are temporary until it is posted.
   */
  private void cancelReview() {
    mPhotoController.destroyChosenPhotos();
  }

  /**
   * A missing rating only shows an alert. The share reminder may come first; posting follows
   * whatever the user chooses there.
   */
  private void submitReview() {
    if (!mController.isValid()) {
      AlertManager.getInstance()
          .showAlert(this, R.string.review_place_error_title, R.string.review_place_error_message);
      return;
    }
    // Choosing to share asks for the Facebook permission and then posts, whether or not the
    // permission is granted; the two other choices post at once.
    mReminderController.remindWithCallback(new ShareReviewReminderController.ReminderCallback() {
      @Override public void onDidChooseShareReviews() {
        requestFacebookSharing(true);
      }

      @Override public void onDidChooseMaybeLater() {
        postReview();
      }

      @Override public void onDidSkipReminder() {
        postReview();
      }
    });
  }

  private void postReview() {
    setFormEnabled(false);
    mLoadingManager.beginLoading();
    // The controller receives the current user as the author of the review.
    mController.submitReview(User.getCurrentUser());
  }

  /**
   * On success the share flag is turned on and the buttons are redrawn; postAfterwards decides
   * whether posting follows, on both success and failure.
   */
  private void requestFacebookSharing(final boolean postAfterwards) {
    mSocialController.requestFacebookPublishPermissions(FACEBOOK_PUBLISH_PERMISSIONS, true,
        new SocialAccountController.FacebookPermissionsCallback() {
          @Override public void onSuccess() {
            mController.setShareOnFacebook(true);
            configureShareButtons();
            if (postAfterwards) postReview();
          }

          @Override public void onFailure() {
            if (postAfterwards) postReview();
          }
        });
  }

  @SuppressWarnings("unchecked")
  private HashSet<Long> getPickedUserIds(Intent data) {
    // The picker returns the full set of picked ids, which replaces the previous set rather than
    // being added to it.
    return (HashSet<Long>) data.getSerializableExtra(UserPickerActivity.INTENT_EXTRA_TARGET_USER_IDS);
  }

  private void onUsersPicked() {
    configureUsersButtons();
    mCancelBehavior.trackChange();
  }

  private void startUserPicker(String descriptorTag, HashSet<Long> pickedUserIds, int limit,
      int requestCode) {
    Intent intent = new Intent(this, UserPickerActivity.class);
    intent.putExtra(UserPickerActivity.INTENT_EXTRA_DESCRIPTOR_TAG, descriptorTag);
    // The picker receives the draft review, the tag of the descriptor that lists the candidates,
    // the ids already picked so they start selected, and the limit.
    intent.putExtra(UserPickerActivity.INTENT_EXTRA_DRAFT_REVIEW, mController.getDraftReview());
    intent.putExtra(UserPickerActivity.INTENT_EXTRA_TARGET_USER_IDS, pickedUserIds);
    intent.putExtra(UserPickerActivity.INTENT_EXTRA_PICKER_LIMIT, limit);
    startActivityForResult(intent, requestCode);
  }

  @Override public void onRatingChanged(RatingControl control, int rating) {
    // The buttons are redrawn because the recommend and credit rules depend on the rating.
    mController.setRating(rating);
    configureUsersButtons();
    mCancelBehavior.trackChange();
  }

  /**
   * The editor gets the content, the mentions and a placeholder for the chosen rating.
   */
  @OnClick(R.id.review_place_content) public void onContentClicked() {
    Intent intent = new Intent(this, WriteReviewActivity.class);
    intent.putExtra(WriteReviewActivity.INTENT_EXTRA_CONTENT_HINT,
        mDecorator.getContentPlaceholder(mController.getRating()));
    intent.putExtra(WriteReviewActivity.INTENT_EXTRA_CONTENT, mController.getContent());
    intent.putExtra(WriteReviewActivity.INTENT_EXTRA_MENTIONS, mController.getMentions());
    startActivityForResult(intent, INTENT_REQUEST_WRITE_CONTENT_CODE);
  }

  @OnClick(R.id.review_place_recommend) public void onRecommendClicked() {
    // The recommend picker takes its limit from the recommendable users descriptor.
    startUserPicker(RecommendableUsersDescriptor.TAG, mController.getRecommendToUserIds(),
        RecommendableUsersDescriptor.PICKER_LIMIT, INTENT_REQUEST_RECOMMEND_CODE);
  }

  /**
   * The credit picker has no limit.
   */
  @OnClick(R.id.review_place_credit) public void onCreditClicked() {
    startUserPicker(CreditableUsersDescriptor.TAG, mController.getCreditToUserIds(), -1,
        INTENT_REQUEST_CREDIT_CODE);
  }

  @OnClick(R.id.review_place_share_facebook) public void onShareFacebookClicked() {
    // Turning sharing off needs no permission; turning it on first asks for publish permissions,
    // and the flag stays off if they are refused.
    if (mController.isShareOnFacebook()) {
      mController.setShareOnFacebook(false);
      configureShareButtons();
    } else {
      requestFacebookSharing(false);
    }
  }

  @OnClick(R.id.review_place_share_twitter) public void onShareTwitterClicked() {
    if (mController.isShareOnTwitter()) {
      mController.setShareOnTwitter(false);
      configureShareButtons();
    } else {
      // Same pattern as Facebook: sharing is turned on only in onSuccess, and onFailure leaves it
      // off.
      mSocialController.requestTwitterPermissions(true,
          new SocialAccountController.TwitterPermissionsCallback() {
            @Override public void onSuccess() {
              mController.setShareOnTwitter(true);
              configureShareButtons();
            }

            @Override public void onFailure() {
            }
          });
    }
  }

  private void onWriteContentFinished(int resultCode, Intent data) {
    // A cancelled editor keeps the old content and mentions; on RESULT_OK both are replaced
    // together.
    if (resultCode == RESULT_OK) {
      String content = data.getStringExtra(WriteReviewActivity.INTENT_EXTRA_CONTENT);
      ArrayList mentions = data.getParcelableArrayListExtra(WriteReviewActivity.INTENT_EXTRA_MENTIONS);
      mController.setContent(content);
      mController.setMentions(mentions);
      contentView.setText(content);
      mCancelBehavior.trackChange();
    }
  }

  @Override public void onAddPhotoClick(int index) {
    // The tapped index is not used; each chosen photo is added to the photo controller's list.
    mPhotoController.choosePhoto(this);
  }

  @Override public void onRemovePhotoClick(int index) {
    // The strip and the draft are both redrawn from the photo controller's list, which keeps the
    // two in step.
    mPhotoController.removePhotoAtPosition(index);
    addPhotosView.setPhotos(mPhotoController.getChosenPhotos());
    mController.setPhotos(mPhotoController.getChosenPhotos());
    mCancelBehavior.trackChange();
  }

  @Override public void onPhotoBeganProcessing() {
    // The strip animates until the photo is chosen, fails or the chooser is cancelled; each of
    // those callbacks stops it.
    addPhotosView.setAnimating(true);
  }

  @Override public void onPhotoChosen(Photo photo) {
    addPhotosView.setAnimating(false);
    // The photo argument is not used; the whole chosen list is read again from the photo
    // controller.
    addPhotosView.setPhotos(mPhotoController.getChosenPhotos());
    mController.setPhotos(mPhotoController.getChosenPhotos());
    mCancelBehavior.trackChange();
  }

  @Override public void onPhotoChosenError(CreatePhotoJob.Error error) {
    addPhotosView.setAnimating(false);
    // The photo controller decides how to show the error.
    mPhotoController.handlePhotoCreationError(this, error);
  }

  @Override public void onPhotoChooserCanceled() {
    addPhotosView.setAnimating(false);
  }

  @Override public void onDraftReviewReloaded() {
    // A draft that reloads or cancels changes the loading state and the candidates, so the user
    // buttons are redrawn.
    configureUsersButtons();
  }

  @Override public void onDraftReviewCanceledLoad() {
    configureUsersButtons();
  }

  /**
   * The place no longer exists, so there is nothing to review.
   */
  @Override public void onDraftReviewDeleted() {
    cancelReview();
    finish();
  }

  /**
   * The summary opens over the screens below, which learn of the review from RESULT_OK.
   */
  @Override public void onReviewSubmitted(Review review) {
    // A null review skips the summary but still sets RESULT_OK and finishes.
    endSubmission();
    if (review != null) {
      Intent intent = new Intent(this, ReviewSummaryActivity.class);
      intent.putExtra(ReviewSummaryActivity.INTENT_EXTRA_REVIEW_ID, review.getId());
      startActivity(intent);
    }
    setResult(RESULT_OK);
    finish();
  }

  @Override public void onReviewFailed(ReviewPlaceJob.Error error) {
    // The form is unlocked and the draft kept, so the user can post again.
    endSubmission();
    AlertManager.getInstance()
        .showAlert(this, R.string.generic_error_title, R.string.generic_error_message);
  }
}
