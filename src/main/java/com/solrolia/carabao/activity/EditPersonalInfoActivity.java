/*
 * Lets the current user edit their profile: first and last name, email, website, Instagram, an
 * about text, and linking or unlinking Twitter. onCreate binds the views, gives each form field a
 * validator, registers on the event bus and fills the fields from User.getCurrentUser(). Saving
 * copies sanitized text into an UpdateUserJob and validates it locally. On success it locks the
 * form, shows a loading view and queues the job. The result comes back as
 * UpdateUserJob.CompletedEvent, which unlocks the form and then either finishes with RESULT_OK or
 * shows an alert. Back and home cancel any pending job and set RESULT_CANCELED.
 */
package com.solrolia.carabao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.SocialAccountController;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.job.UpdateUserJob;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.LoadingManager;
import com.solrolia.carabao.util.StringUtils;
import com.solrolia.carabao.validator.user.UserEmailValidator;
import com.solrolia.carabao.validator.user.UserInstagramValidator;
import com.solrolia.carabao.validator.user.UserNameValidator;
import com.solrolia.carabao.validator.user.UserWebsiteValidator;
import com.solrolia.carabao.widget.EditFormView;
import com.solrolia.carabao.widget.LoadingView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class EditPersonalInfoActivity extends BaseActivity {

  @InjectView(R.id.scrolling_container) ScrollView scrollView;
  @InjectView(R.id.container) ViewGroup containerView;

  @InjectView(R.id.edit_field_first_name) EditFormView firstNameField;
  @InjectView(R.id.edit_field_last_name) EditFormView lastNameField;
  @InjectView(R.id.edit_field_email) EditFormView emailField;
  @InjectView(R.id.edit_field_website) EditFormView websiteField;
  @InjectView(R.id.edit_field_instagram) EditFormView instagramField;
  @InjectView(R.id.edit_field_twitter) TextView twitterField;
  @InjectView(R.id.edit_field_twitter_link) Button twitterLinkButton;
  @InjectView(R.id.edit_field_about) EditText aboutField;
  @InjectView(R.id.edit_field_about_counter) TextView aboutCounterView;

  /**
   * Starts out empty, so cancelUpdate finds nothing to cancel until a save is queued; a weak
   * reference does not by itself keep the job from being collected.
   */
  private WeakReference<UpdateUserJob> mUpdateJob = new WeakReference<UpdateUserJob>(null);
  private LoadingManager mLoadingManager;
  /**
   * Set only in onCreateOptionsMenu, and setFormEnabled dereferences it; saving is started from
   * this same menu item, so it is set by then.
   */
  private MenuItem mSaveMenuItem;
  private SocialAccountController mSocialController;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_edit_personal_info);
    // Must follow setContentView so the views exist, and must precede setupView and configureView,
    // which use the injected fields.
    ButterKnife.inject(this);

    setupView();
    setupActionBarAsTitle(true);

    // Registered for the activity's whole life so onCompletedEvent can receive the result of a
    // queued save; onDestroy unregisters it.
    BusProvider.getInstance().register(this);

    createLoadingManager();
    createSocialController();

    configureView();
  }


  @Override
  protected void onResume() {
    super.onResume();
    Analytics.trackScreenView("Personal Info");
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Unregistering here stops the bus from delivering a late CompletedEvent to a destroyed
    // activity.
    mLoadingManager.destroyView();

    BusProvider.getInstance().unregister(this);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_edit_personal_info, menu);

    mSaveMenuItem = menu.findItem(R.id.menu_item_save);

    return true;
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_item_save:
        saveUser();
        return true;

      case android.R.id.home:
        // Cancels any pending save, then still lets the superclass handle the home navigation.
        cancelUpdate();
        return super.onOptionsItemSelected(item);
    }

    return super.onOptionsItemSelected(item);
  }


  @Override
  public void onBackPressed() {
    // Cancels before super so the cancelled result is set before the activity finishes.
    cancelUpdate();
    super.onBackPressed();
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // Every result, whatever its request code, is passed to the social controller.
    mSocialController.onActivityResult(requestCode, resultCode, intent);
  }


  private void createLoadingManager() {
    // Titles the loading view with the saving message.
    mLoadingManager = new LoadingManager(this) {

      @Override
      public LoadingView onCreateView(Context context) {
        LoadingView view = super.onCreateView(context);

        view.setTitle(EditPersonalInfoActivity.this.getString(R.string.saving_changes));

        return view;
      }


      @Override
      public boolean shouldShowLoadingView() {
        // Always reports that the loading view should be shown.
        return true;
      }
    };
  }


  private void createSocialController() {
    mSocialController = new SocialAccountController(this);
  }


  private void setupView() {
    // Each field gets its own validator instance, even where the type is the same.
    firstNameField.setValidator(new UserNameValidator());
    lastNameField.setValidator(new UserNameValidator());
    emailField.setValidator(new UserEmailValidator());
    websiteField.setValidator(new UserWebsiteValidator());
    instagramField.setValidator(new UserInstagramValidator());
  }


  private void configureView() {
    User user = User.getCurrentUser();

    firstNameField.setText(user.getFirstName());
    lastNameField.setText(user.getLastName());
    emailField.setText(user.getEmail());
    instagramField.setText(user.getInstagramUsername());
    aboutField.setText(user.getAbout());

    configureTwitterField(user);

    if (TextUtils.isEmpty(user.getWebsiteUrl())) {
      websiteField.setText("http://");
    } else {
      websiteField.setText(user.getWebsiteUrl());
    }

  }


  private void configureTwitterField(User user) {
    twitterField.setText(user.getTwitterUsername());
    // A linked account gets the gray background and the unlink label; an unlinked one gets the
    // normal background and the link label.
    twitterLinkButton.setBackgroundResource(isTwitterLinked(user) ? R.drawable
        .gray_button_background : R.drawable.button_background);
    twitterLinkButton.setText(isTwitterLinked(user) ? R.string
        .edit_personal_info_twitter_unlink : R.string.edit_personal_info_twitter_link);
  }


  private boolean isTwitterLinked(User user) {
    // Needs both a non-empty username and a non-zero id; for example username "abc" with id 0
    // counts as not linked.
    return !TextUtils.isEmpty(user.getTwitterUsername()) && user.getTwitterId() != 0;
  }


  private boolean validateForm(UpdateUserJob job) {
    // A null error means the job passed; otherwise the error is shown through the same path as
    // errors that come back from the job.
    UpdateUserJob.Error error = job.validate();

    if (error != null) {
      handleCompletionError(error);
      return false;
    }

    return true;
  }


  private void setFormEnabled(boolean enabled) {
    // Blocking descendants stops the fields from taking focus while a save is running; re-enabling
    // lets the container take focus before its children.
    containerView.setDescendantFocusability(
        enabled ? ViewGroup.FOCUS_BEFORE_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    mSaveMenuItem.setEnabled(enabled);

    if (!enabled) {
      // Move focus off the form fields and hide the keyboard
      containerView.requestFocus();
      hideKeyboard(containerView);
    }
  }


  private void saveUser() {
    User user = User.getCurrentUser();
    UpdateUserJob job = new UpdateUserJob(user);

    // Every field is sanitized before it goes into the job.
    job.setFirstName(StringUtils.sanitizedText(firstNameField.getText()));
    job.setLastName(StringUtils.sanitizedText(lastNameField.getText()));
    job.setEmail(StringUtils.sanitizedText(emailField.getText()));
    job.setWebsite(StringUtils.sanitizedText(websiteField.getText()));
    job.setInstagram(StringUtils.sanitizedText(instagramField.getText()));
    // Line breaks are removed after sanitizing, so the saved about text is a single line.
    job.setAbout(StringUtils.stripLineBreaks
        (StringUtils.sanitizedText(aboutField.getText().toString())));

    if (validateForm(job)) {
      // The form is locked and the job queued only when local validation passes.
      setFormEnabled(false);

      mLoadingManager.beginLoading();
      // Remembered so that back or home can cancel the job while it runs.
      mUpdateJob = new WeakReference<UpdateUserJob>(job);

      // Runs asynchronously; its outcome arrives in onCompletedEvent.
      JobProvider.getInstance().addJob(job);
    }
  }


  private void cancelUpdate() {
    // Null when no save is queued, after onCompletedEvent has cleared it, or once the job has been
    // collected.
    UpdateUserJob job = mUpdateJob.get();
    if (job != null) {
      JobProvider.getInstance().cancelJob(job);
    }

    // Set whether or not a job was running.
    setResult(RESULT_CANCELED);
  }


  /**
   * While attached, scrolls to the bottom on every layout change of the scroll view, such as a
   * resize, so the about field stays in view.
   */
  private View.OnLayoutChangeListener mAboutScrollFocusListener = new View.OnLayoutChangeListener() {
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
      scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
  };


  @OnFocusChange(R.id.edit_field_about)
  public void onAboutFocusChange(View view, boolean hasFocus) {
    if (hasFocus) {
      // Puts the cursor after the last character; for example, text of length 40 gives selection
      // 40.
      aboutField.setSelection(aboutField.getText().length());
      // Attached only while the about field has focus and detached when it loses focus.
      scrollView.addOnLayoutChangeListener(mAboutScrollFocusListener);
    } else {
      scrollView.removeOnLayoutChangeListener(mAboutScrollFocusListener);
    }
  }


  /**
   * Both outcomes refresh the Twitter row from the current user and re-enable the button that
   * onTwitterLinkClick disabled.
   */
  private SocialAccountController.TwitterPermissionsCallback mTwitterCallback = new SocialAccountController.TwitterPermissionsCallback() {
    @Override
    public void onSuccess() {
      configureTwitterField(User.getCurrentUser());
      twitterLinkButton.setEnabled(true);
    }


    @Override
    public void onFailure() {
      configureTwitterField(User.getCurrentUser());
      twitterLinkButton.setEnabled(true);
    }
  };


  @OnClick(R.id.edit_field_twitter_link)
  public void onTwitterLinkClick() {
    User user = User.getCurrentUser();

    // Disabled so a second request can't start before the callback runs.
    twitterLinkButton.setEnabled(false);

    // A linked account is revoked; otherwise permissions are requested.
    if (isTwitterLinked(user)) {
      mSocialController.revokeTwitterPermissions(mTwitterCallback);
    } else {
      mSocialController.requestTwitterPermissions(true, mTwitterCallback);
    }
  }


  @OnTextChanged(R.id.edit_field_about)
  public void onAboutTextChanged(CharSequence text) {
    int maxLength = getResources().getInteger(R.integer.about_max_length);
    // Shows the typed length against the resource limit; for example, 12 characters with a limit
    // of 150 shows "12/150". The counter only displays the limit and does not enforce it here.
    aboutCounterView.setText(String.format("%d/%d", text.length(), maxLength));
  }


  @Subscribe
  public void onCompletedEvent(UpdateUserJob.CompletedEvent event) {
    // Cleared so that a later back or home press does not try to cancel a job that has already
    // finished.
    mUpdateJob.clear();

    mLoadingManager.endLoading();
    // Unlocked before the outcome is handled, so after an error the user can correct the fields
    // and save again.
    setFormEnabled(true);

    if (event.error != null) {
      handleCompletionError(event.error);
    } else {
      handleCompletion();
    }
  }


  private void handleCompletion() {
    // RESULT_OK replaces any earlier result before the activity closes.
    setResult(RESULT_OK);
    finish();
  }


  private void handleCompletionError(UpdateUserJob.Error error) {
    int titleTextRes;
    int messageTextRes;
    EditFormView fieldView;

    // Maps each error to an alert title, a message and the field to mark. INVALID_EMAIL and
    // TAKEN_EMAIL both mark the email field. Any other error gets the generic texts and no field.
    switch (error) {
      case INVALID_FIRST_NAME:
        titleTextRes = R.string.edit_personal_info_error_first_name_title;
        messageTextRes = R.string.edit_personal_info_error_first_name_message;
        fieldView = firstNameField;
        break;

      case INVALID_LAST_NAME:
        titleTextRes = R.string.edit_personal_info_error_last_name_title;
        messageTextRes = R.string.edit_personal_info_error_last_name_message;
        fieldView = lastNameField;
        break;

      case INVALID_EMAIL:
        titleTextRes = R.string.edit_personal_info_error_email_invalid_title;
        messageTextRes = R.string.edit_personal_info_error_email_invalid_message;
        fieldView = emailField;
        break;

      case INVALID_WEBSITE:
        titleTextRes = R.string.edit_personal_info_error_website_title;
        messageTextRes = R.string.edit_personal_info_error_website_message;
        fieldView = websiteField;
        break;

      case INVALID_INSTAGRAM:
        titleTextRes = R.string.edit_personal_info_error_instagram_title;
        messageTextRes = R.string.edit_personal_info_error_instagram_message;
        fieldView = instagramField;
        break;

      case TAKEN_EMAIL:
        titleTextRes = R.string.edit_personal_info_error_email_taken_title;
        messageTextRes = R.string.edit_personal_info_error_email_taken_message;
        fieldView = emailField;
        break;

      default:
        titleTextRes = R.string.generic_error_title;
        messageTextRes = R.string.generic_error_message;
        fieldView = null;
        break;
    }

    // The alert is shown first, and then the matching field, if any, displays its errors.
    AlertManager.getInstance().showAlert(this, titleTextRes, messageTextRes);
    if (fieldView != null) {
      fieldView.showErrors();
    }
  }

}
