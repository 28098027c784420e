/*
 * Requests users at /users/twitter, adding as parameters the Twitter access token and secret of
 * the session that was active when this descriptor was built.
 */
package com.solrolia.carabao.descriptor.users;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Map;

public class TwitterFriendsDescriptor extends UsersDescriptor {
    public static final String TAG = TwitterFriendsDescriptor.class.getName();
    private final TwitterSession mSession;

    public TwitterFriendsDescriptor() {
        super("/users/twitter");
        // The session is captured once, so a login made later is not seen by this instance.
        mSession = Twitter.getSessionManager().getActiveSession();
    }

    @Override
    public Map<String, Object> getParameters() {
        Map<String, Object> parameters = super.getParameters();
        // Without a session or token, only the parent's parameters are sent.
        if (mSession != null && mSession.getAuthToken() != null) {
            TwitterAuthToken authToken = mSession.getAuthToken();
            parameters.put("access_token", authToken.token);
            parameters.put("access_secret", authToken.secret);
        }
        return parameters;
    }
}
