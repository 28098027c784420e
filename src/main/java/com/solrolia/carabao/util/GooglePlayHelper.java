/*
 * Checks that Google Play services are usable on the device. checkServicesAvailable only reports
 * the status, while ensureServicesAvailable also tries to recover: for a user-recoverable error it
 * shows the Play services error dialog at most once per activity, and otherwise it shows a toast
 * and calls the optional callback. Both return true only when the status is SUCCESS. One eagerly
 * created instance holds the set of activities with an open dialog.
 */
package com.solrolia.carabao.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.solrolia.carabao.R;

import java.util.HashSet;
import java.util.Set;

public final class GooglePlayHelper {

    public interface OnServicesCheckedCallback {
        void onServicesUnrecoverable();
    }

    /**
     * Request code given to the error dialog, under which the activity receives the result of the
     * resolution it starts.
     */
    private static final int REQUEST_CODE = 9999;
    private static final GooglePlayHelper mInstance = new GooglePlayHelper();
    /**
     * Activities currently showing the error dialog, so repeated checks from the same activity do
     * not stack dialogs. The entry is removed in the dismiss listener.
     */
    private Set<Activity> mRequestingActivities = new HashSet<>();

    private GooglePlayHelper() {
    }

    public static GooglePlayHelper getInstance() {
        return mInstance;
    }

    public boolean checkServicesAvailable(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public boolean ensureServicesAvailable(final Activity context, @Nullable final OnServicesCheckedCallback callback) {
        int error = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (error == ConnectionResult.SUCCESS) {
            return true;
        }
        // A repeat call while this activity's dialog is open returns false without a second
        // dialog, toast or callback.
        if (mRequestingActivities.contains(context)) {
            return false;
        } else if (GooglePlayServicesUtil.isUserRecoverableError(error)) {
            mRequestingActivities.add(context);
            // The toast and callback fire only when the user cancels the dialog, not on its other
            // dismissals.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(error, context, REQUEST_CODE, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mRequestingActivities.remove(context);
                    Toast.makeText(context, R.string.google_play_services_update_text, Toast.LENGTH_LONG).show();
                    if (callback != null) {
                        callback.onServicesUnrecoverable();
                    }
                }
            });
            errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mRequestingActivities.remove(context);
                }
            });
            errorDialog.show();
        } else {
            // Errors that cannot be resolved by the user get no dialog; the callback runs at once.
            Toast.makeText(context, R.string.common_google_play_services_unsupported_text, Toast.LENGTH_LONG).show();
            if (callback != null) {
                callback.onServicesUnrecoverable();
            }
        }
        return false;
    }
}
