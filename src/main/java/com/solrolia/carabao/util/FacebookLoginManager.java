/*
 * Holds the process-wide login manager behind an interface, defaulting to an adapter around the
 * Facebook SDK's LoginManager. Callers fetch it through getInstance, and setInstance lets any
 * other ILoginManager implementation replace it for all later callers. Both accessors synchronize
 * on the class, so a replacement is visible to every thread that reads it afterwards. The adapter
 * forwards each call unchanged to the SDK object it wraps, which lets code depend on ILoginManager
 * instead of the concrete SDK class.
 */
package com.solrolia.carabao.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collection;

public class FacebookLoginManager {
    /**
     * Set when the class loads, so getInstance returns the SDK adapter unless setInstance has
     * supplied something else, including null.
     */
    private static ILoginManager mLoginManager;

    static {
        mLoginManager = new LoginManagerImpl(LoginManager.getInstance());
    }

    public static synchronized ILoginManager getInstance() {
        return mLoginManager;
    }

    public static synchronized void setInstance(ILoginManager manager) {
        mLoginManager = manager;
    }

    /**
     * Each method mirrors a LoginManager method with the same parameters, so the default adapter
     * is a pure pass-through and a substitute only has to reproduce this surface.
     */
    public interface ILoginManager {
        DefaultAudience getDefaultAudience();

        LoginBehavior getLoginBehavior();

        void logInWithPublishPermissions(Activity activity, Collection<String> collection);

        void logInWithPublishPermissions(Fragment fragment, Collection<String> collection);

        void logInWithReadPermissions(Activity activity, Collection<String> collection);

        void logInWithReadPermissions(Fragment fragment, Collection<String> collection);

        void logOut();

        void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> facebookCallback);

        void resolveError(Activity activity, GraphResponse graphResponse);

        void resolveError(Fragment fragment, GraphResponse graphResponse);

        ILoginManager setDefaultAudience(DefaultAudience defaultAudience);

        ILoginManager setLoginBehavior(LoginBehavior loginBehavior);
    }

    /**
     * Package-private: outside callers only ever see it as an ILoginManager returned by
     * getInstance.
     */
    static class LoginManagerImpl implements ILoginManager {
        private final LoginManager mRealManager;

        public LoginManagerImpl(LoginManager realManager) {
            mRealManager = realManager;
        }

        public DefaultAudience getDefaultAudience() {
            return mRealManager.getDefaultAudience();
        }

        public LoginBehavior getLoginBehavior() {
            return mRealManager.getLoginBehavior();
        }

        public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
            mRealManager.logInWithPublishPermissions(activity, permissions);
        }

        public void logInWithPublishPermissions(Fragment fragment, Collection<String> permissions) {
            mRealManager.logInWithPublishPermissions(fragment, permissions);
        }

        public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
            mRealManager.logInWithReadPermissions(activity, permissions);
        }

        public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
            mRealManager.logInWithReadPermissions(fragment, permissions);
        }

        public void logOut() {
            mRealManager.logOut();
        }

        public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
            mRealManager.registerCallback(callbackManager, callback);
        }

        public void resolveError(Activity activity, GraphResponse response) {
            mRealManager.resolveError(activity, response);
        }

        public void resolveError(Fragment fragment, GraphResponse response) {
            mRealManager.resolveError(fragment, response);
        }

        /**
         * Returns the wrapper rather than the SDK's own return value, so chained setter calls stay
         * on the ILoginManager interface and keep going through this adapter.
         */
        public ILoginManager setDefaultAudience(DefaultAudience defaultAudience) {
            mRealManager.setDefaultAudience(defaultAudience);
            return this;
        }

        public ILoginManager setLoginBehavior(LoginBehavior loginBehavior) {
            mRealManager.setLoginBehavior(loginBehavior);
            return this;
        }
    }
}
