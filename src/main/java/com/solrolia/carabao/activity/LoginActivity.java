/*
 * Decides whether to skip the sign-in screen, then drives sign-in through jobs and bus events.
 * With no guest action and a cached session, it opens the session and moves to MainActivity before
 * any layout is set. Otherwise it shows the layout, registers for Facebook login callbacks and the
 * event bus, and crossfades the background while resumed. A Facebook success or a tap on the guest
 * button queues a job. That job's completion event ends the loading view and either moves on or
 * shows an alert.
 */
package com.solrolia.carabao.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.solrolia.carabao.R;
import com.solrolia.carabao.job.ConnectAsGuestJob;
import com.solrolia.carabao.job.ConnectWithFacebookJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.CrossfadingDrawableRunnable;
import com.solrolia.carabao.util.FacebookLoginManager;
import com.solrolia.carabao.util.GuestManager;
import com.solrolia.carabao.util.LoadingManager;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;

/**
 * The launcher. A cached session opens straight into MainActivity; otherwise the user signs in with
 * Facebook or continues as a guest. Started by GuestManager it returns RESULT_OK after a sign-in,
 * and RESULT_CANCELED when the user stays a guest.
 */
public class LoginActivity extends BaseActivity implements FacebookCallback<LoginResult> {

    /**
     * Boolean extra. When true, the cached-session shortcut is skipped, the guest button finishes
     * with RESULT_CANCELED, and a sign-in returns a result instead of opening MainActivity.
     */
    public static final String EXTRA_GUEST_ACTION = "com.solrolia.carabao.activity.LoginActivity.EXTRA_GUEST_ACTION";
    /**
     * String extra that is set as the sign-up action of ConnectWithFacebookJob when signing in
     * with a guest action.
     */
    public static final String EXTRA_GUEST_ACTION_IDENTIFIER = "com.solrolia.carabao.activity.LoginActivity.EXTRA_GUEST_ACTION_IDENTIFIER";
    private static final List<String> FACEBOOK_PERMISSIONS = Arrays.asList("public_profile", "email", "user_friends");

    @InjectView(R.id.login_background)
    ImageView backgroundView;

    @InjectView(R.id.login_guest_button)
    Button guestButton;

    private boolean mGuestAction;
    private CallbackManager mCallbackManager;
    private LoadingManager mLoadingManager;
    private CrossfadingDrawableRunnable mCrossfader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGuestAction = getIntent().getBooleanExtra(EXTRA_GUEST_ACTION, false);

        Session session = Session.getActiveSession();
        // A launch with a guest action always shows the screen, even when a session is cached.
        if (!mGuestAction && session.isCached()) {
            session.open();
            startMainActivity();
            // Returning before setContentView leaves mCallbackManager, mCrossfader and
            // mLoadingManager null, which is why onResume, onPause and onDestroy check for null.
            return;
        }

        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);
        if (mGuestAction) {
            guestButton.setText(R.string.login_not_now);
        }

        mLoadingManager = new LoadingManager(this);
        mCallbackManager = CallbackManager.Factory.create();
        FacebookLoginManager.getInstance().registerCallback(mCallbackManager, this);
        mCrossfader = new CrossfadingDrawableRunnable(Arrays.<Drawable>asList(
                new ColorDrawable(getResources().getColor(R.color.login_background_start)),
                new ColorDrawable(getResources().getColor(R.color.login_background_end))), 5000);
        // Registered only on this path; onDestroy unregisters only when mCallbackManager is set,
        // which happens on the same path.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCrossfader != null) {
            mCrossfader.beginCrossfading(backgroundView);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCrossfader != null) {
            mCrossfader.stopCrossfading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCallbackManager != null) {
            BusProvider.getInstance().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the Facebook login result to the callback manager, which then calls onSuccess,
        // onCancel or onError on this activity.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.login_facebook_button)
    public void onFacebookClick() {
        FacebookLoginManager.getInstance().logInWithReadPermissions(this, FACEBOOK_PERMISSIONS);
    }

    @OnClick(R.id.login_guest_button)
    public void onGuestClick() {
        // With a guest action, the caller is told the user stayed a guest; otherwise
        // ConnectAsGuestJob creates a guest session.
        if (mGuestAction) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            mLoadingManager.beginLoading();
            JobProvider.getInstance().addJob(new ConnectAsGuestJob());
        }
    }

    // FacebookCallback

    @Override
    public void onSuccess(LoginResult loginResult) {
        ConnectWithFacebookJob job = new ConnectWithFacebookJob(loginResult);
        if (mGuestAction) {
            // With a guest action, the caller's identifier is attached to the job as its sign-up
            // action.
            job.setSignUpAction(getIntent().getStringExtra(EXTRA_GUEST_ACTION_IDENTIFIER));
        }
        mLoadingManager.beginLoading();
        JobProvider.getInstance().addJob(job);
    }

    @Override
    public void onCancel() { }

    @Override
    public void onError(FacebookException e) {
        AlertManager.getInstance().showAlert(this, R.string.denied_facebook_error_title, R.string.denied_facebook_error_message);
    }

    // Events

    @Subscribe
    public void onFacebookCompletedEvent(ConnectWithFacebookJob.CompletedEvent event) {
        // The loading view ends before the outcome is checked, on success and failure alike.
        mLoadingManager.endLoading();
        if (event.isSuccess) {
            onSignedIn();
        } else if (event.error != null) {
            AlertManager.getInstance().showAlert(this, R.string.login_error_title,
                    event.error.kind == ConnectWithFacebookJob.Error.Kind.SUSPENDED
                            ? R.string.login_suspended_message : R.string.login_error_message);
        }
    }

    @Subscribe
    public void onGuestCompletedEvent(ConnectAsGuestJob.CompletedEvent event) {
        mLoadingManager.endLoading();
        if (event.isSuccess) {
            // A guest always goes on to MainActivity here, because onGuestClick queues this job
            // only without a guest action.
            startMainActivity();
        } else {
            AlertManager.getInstance().showAlert(this, R.string.login_error_title, R.string.login_error_message);
        }
    }

    private void onSignedIn() {
        if (mGuestAction) {
            Intent data = new Intent();
            // The action code sent by the caller is returned under the same key, or -1 if it sent
            // none.
            data.putExtra(GuestManager.EXTRA_ACTION_CODE_KEY, getIntent().getIntExtra(GuestManager.EXTRA_ACTION_CODE_KEY, -1));
            setResult(RESULT_OK, data);
            finish();
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        // Finishing removes the login screen, so Back from MainActivity does not return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
