/*
 * Gates actions behind sign-in. When there is no current user or the user is a guest,
 * protectAction logs an analytics event, stores the action under a fresh code and starts
 * LoginActivity for a result carrying that code. Otherwise the action runs immediately. The host's
 * onActivityResult must forward to onProtectedActionResult, which takes the stored action back out
 * by the code returned in the result intent and runs it on RESULT_OK. Stored actions live in a
 * per-instance map, while codes come from a static counter shared by every instance.
 */
package com.solrolia.carabao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.solrolia.carabao.activity.LoginActivity;
import com.solrolia.carabao.model.User;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

public class GuestManager {
    public static final int REQUEST_CODE_SIGN_IN = 1337;
    public static final String EXTRA_ACTION_CODE_KEY = "com.solrolia.carabao.util.GuestManager.ACTION_CODE_KEY";
    /**
     * Shared by all instances so codes stay unique in the process; the first code handed out is 1.
     */
    private static AtomicInteger mActionCodeGenerator;
    private final Activity mActivity;
    private final Context mContext;
    private final Fragment mFragment;
    private final Handler mHandler;
    /**
     * Exists only as long as this object, so a GuestManager created after its host is recreated
     * has an empty map and finds no action for an earlier code.
     */
    private final Map<Integer, Action> mActions;

    public interface ActionIdentifier {
        /**
         * Labels sent to analytics and passed on to LoginActivity with the sign-in request.
         */
        public static final String LIKE_REVIEW = "Like";
        public static final String CREATE_COMMENT = "Comment";
        public static final String ADD_TO_LIST = "Add to List";
        public static final String FOLLOW = "Follow";
        public static final String EDIT_PLACE = "Edit Place";
        public static final String FIND_FRIENDS = "Find Friends";
        public static final String NOTIFICATIONS = "Notifications";
        public static final String REVIEW_PLACE_PROFILE = "Review (Place Profile)";
        public static final String REVIEW_TAB = "Review (Tab)";
        public static final String LISTS_TAB = "Lists Tab";
        public static final String PROFILE_TAB = "Profile Tab";
        public static final String SPECIAL = "View Special";
    }

    public static abstract class Action {
        protected abstract void execute(Context context);
    }

    private static class IntentAction extends Action {
        private final Intent intent;

        IntentAction(Intent intent) {
            this.intent = intent;
        }

        protected void execute(Context context) {
            context.startActivity(this.intent);
        }
    }

    static {
        mActionCodeGenerator = new AtomicInteger(0);
    }

    public GuestManager(Activity activity) {
        // Handler() binds to the looper of the thread that builds this object, so construction
        // must happen on a thread that has a looper.
        this.mHandler = new Handler();
        this.mActions = new HashMap<>();
        this.mContext = activity;
        this.mActivity = activity;
        this.mFragment = null;
    }

    public GuestManager(Context context, Fragment fragment) {
        this.mHandler = new Handler();
        this.mActions = new HashMap<>();
        this.mContext = context;
        this.mFragment = fragment;
        this.mActivity = null;
    }

    public boolean shouldProtect() {
        User user = User.getCurrentUser();
        // A missing user counts as a guest.
        return user == null || user.isGuest();
    }

    public void protectAction(String identifier, Intent intent) {
        protectAction(identifier, new IntentAction(intent));
    }

    public void protectAction(String identifier, Action action) {
        if (shouldProtect()) {
            // A null identifier is tracked as "Unknown", but is still passed as null to
            // LoginActivity.
            Analytics.trackEvent("Guest tapped on protected action", Collections.singletonMap("Action", identifier != null ? identifier : "Unknown"));
            startSignInActivityForAction(identifier, action);
            return;
        }
        action.execute(this.mContext);
    }

    /**
     * Ignores results for other request codes, so it can be called for every result the host
     * receives.
     */
    public void onProtectedActionResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            int actionCode = -1;
            if (data != null) {
                // Without result data or the extra, the code stays -1, which the counter does not
                // hand out, so popAction returns null.
                actionCode = data.getIntExtra(EXTRA_ACTION_CODE_KEY, actionCode);
            }
            // Removed before the result code is checked, so a cancelled or any other result
            // discards the action too.
            Action action = popAction(actionCode);
            if (resultCode == Activity.RESULT_CANCELED) {
                Timber.d("Guest chose to continue as guest.", new Object[0]);
            } else if (resultCode == Activity.RESULT_OK && action != null) {
                final Action finalAction = action;
                // Posted rather than run inline, so the action runs after the current result
                // callback has returned.
                this.mHandler.post(new Runnable() {
                    public void run() {
                        finalAction.execute(GuestManager.this.mContext);
                    }
                });
            }
        }
    }

    private void startSignInActivityForAction(String identifier, Action action) {
        int actionCode = pushAction(action);
        Intent intent = new Intent(this.mContext, LoginActivity.class);
        intent.putExtra(EXTRA_ACTION_CODE_KEY, actionCode);
        intent.putExtra("com.solrolia.carabao.activity.LoginActivity.EXTRA_GUEST_ACTION", true);
        intent.putExtra("com.solrolia.carabao.activity.LoginActivity.EXTRA_GUEST_ACTION_IDENTIFIER", identifier);
        // Starting through the fragment routes the result to the fragment's own onActivityResult
        // instead of its activity's.
        if (this.mActivity != null) {
            this.mActivity.startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
        } else if (this.mFragment != null) {
            this.mFragment.startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
        }
    }

    private int pushAction(Action action) {
        int actionCode = mActionCodeGenerator.incrementAndGet();
        this.mActions.put(Integer.valueOf(actionCode), action);
        return actionCode;
    }

    private Action popAction(int actionCode) {
        // Returns null for an unknown code, and the remove is then a no-op.
        Action action = this.mActions.get(Integer.valueOf(actionCode));
        this.mActions.remove(Integer.valueOf(actionCode));
        return action;
    }
}
