/*
 * Sends a user's edited profile fields to the server and, once the server accepts them, copies
 * them into the locally stored User. Callers fill fields through the setters, which write into
 * mValues under the server's parameter names. On execute, validate() checks and rewrites those
 * values, and the whole map is sent as the "user" body of a PUT to /profile. The outcome is
 * reported as a CompletedEvent: it has a null error after success, a local or server validation
 * error, CANCELED, or UNKNOWN.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.StringUtils;
import com.solrolia.carabao.validator.Validator;
import com.solrolia.carabao.validator.user.UserEmailValidator;
import com.solrolia.carabao.validator.user.UserInstagramValidator;
import com.solrolia.carabao.validator.user.UserNameValidator;
import com.solrolia.carabao.validator.user.UserWebsiteValidator;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UpdateUserJob extends BaseJob implements RestRequest.OnRequestCompletionListener {
    private static final String RESOURCE_PATH = "/profile";

    /**
     * Only the id is kept; the User row is looked up again from the job's Realm whenever it is
     * needed.
     */
    private final long mUserId;
    /**
     * Keys match those used in mValues. "about" has no entry, so it is never checked or rewritten.
     */
    private Map<String, Validator<CharSequence>> mValidators;
    /**
     * The same map is sent as the request body and later copied into the local User, so its keys
     * must be the server's field names.
     */
    private Map<String, String> mValues = new HashMap<>();
    private RestRequest<User> mRequest;

    public UpdateUserJob(User user) {
        super(new Params(Priority.UX));
        this.mUserId = user.getId();
        setupValidators();
    }

    private void setupValidators() {
        mValidators = new HashMap<>();
        mValidators.put("first_name", new UserNameValidator());
        mValidators.put("last_name", new UserNameValidator());
        mValidators.put("email", new UserEmailValidator());
        mValidators.put("url", new UserWebsiteValidator());
        mValidators.put("instagram_username", new UserInstagramValidator());
    }

    private void setValue(String key, String value) {
        mValues.put(key, StringUtils.safeNull(value));
    }

    public void setFirstName(String firstName) {
        setValue("first_name", firstName);
    }

    public void setLastName(String lastName) {
        setValue("last_name", lastName);
    }

    public void setEmail(String email) {
        setValue("email", email);
    }

    public void setWebsite(String website) {
        setValue("url", website);
    }

    public void setInstagram(String instagram) {
        setValue("instagram_username", instagram);
    }

    public void setAbout(String about) {
        setValue("about", about);
    }

    /**
     * Checks fields in a fixed order and returns the first failure; fields after it stay unchecked
     * and keep their raw values. A null result means every field passed. This is not a pure check,
     * because each call also replaces stored values with the validator's output.
     */
    public Error validate() {
        if (!validate("first_name")) {
            return Error.INVALID_FIRST_NAME;
        }
        if (!validate("last_name")) {
            return Error.INVALID_LAST_NAME;
        }
        if (!validate("email")) {
            return Error.INVALID_EMAIL;
        }
        if (!validate("url")) {
            return Error.INVALID_WEBSITE;
        }
        if (!validate("instagram_username")) {
            return Error.INVALID_INSTAGRAM;
        }
        return null;
    }

    private boolean validate(String key) {
        final Validator<CharSequence> validator = mValidators.get(key);
        final CharSequence value = mValues.get(key);
        final Validator.ValidationResult result;
        if (validator != null) {
            // The value may be null when its setter was never called, and the validator receives
            // it as is.
            result = validator.validateValue(value);
        } else {
            // Keys without a validator count as valid and keep their current value.
            result = new Validator.ValidationResult<>(true, value);
        }
        final String stringValue = result.output != null
                ? result.output.toString() : null;
        // Stores the validator's output, not the input, so the request and the local copy both get
        // the rewritten form. The key is added even if it was never set, in which case a null may
        // be stored.
        mValues.put(key, stringValue);
        return result.valid;
    }

    @Override
    public void onExecute() throws Throwable {
        final Realm realm = getRealm();
        final RestClient client = RestClient.getInstance();
        // The row is read only to confirm the user exists; the fields are written later, in
        // updateLocalUser.
        final User user = realm.where(User.class).equalTo("id", mUserId).findFirst();
        if (user == null) {
            throw new IllegalStateException("Cannot update a user that does not exist.");
        }
        // Validation runs again here even if the caller already ran it, so the values sent are
        // always the rewritten ones.
        final Error validationError = validate();
        if (validationError != null) {
            // A local failure reports its error through the same event as a server failure, and no
            // request is made.
            handleUpdateError(validationError);
            return;
        }
        mRequest = new RestRequest<>(client, RestRequest.Method.PUT, RESOURCE_PATH);
        mRequest.setBodyParameter("user", mValues);
        mRequest.setCompletionListener(this);
        mRequest.execute();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * Runs only after the server accepted the update. Every field is written from mValues, except
     * that "about" is kept when setAbout was never called.
     */
    private void updateLocalUser() {
        final User user = getRealm().where(User.class)
                .equalTo("id", mUserId).findFirst();
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The short name is built from the new values, before they are written. The
                // normalized copy is then derived from it.
                user.setShortName(generateShortName());
                user.setNormalizedShortName(StringUtils.normalizedString(user.getShortName()));
                user.setFirstName(mValues.get("first_name"));
                user.setLastName(mValues.get("last_name"));
                user.setEmail(mValues.get("email"));
                user.setWebsiteUrl(mValues.get("url"));
                user.setInstagramUsername(mValues.get("instagram_username"));
                if (mValues.containsKey("about")) {
                    user.setAbout(mValues.get("about"));
                }
            }
        });
    }

    /**
     * Joins the first name with the first letter of the last name and a period, so "Ana" and
     * "Lopez" give "Ana L." and an empty last name gives "Ana .". Null names count as empty.
     */
    private String generateShortName() {
        String firstName = StringUtils.safeNull(mValues.get("first_name"));
        String lastName = StringUtils.safeNull(mValues.get("last_name"));
        final String lastInitial = (lastName.length() > 0)
                ? lastName.substring(0, 1)
                : "";
        return String.format(Locale.US, "%s %s.", firstName, lastInitial);
    }

    private void handleUpdateError(Error error) {
        final CompletedEvent event = new CompletedEvent(error);
        postEvent(event);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // The local User is changed only after the server has accepted the update. The success
        // event is posted after that write.
        updateLocalUser();
        final CompletedEvent event = new CompletedEvent();
        postEvent(event);
        Analytics.trackEvent("User changed personal info");
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        // Server field errors map in the same order as local validation, and only the first
        // matching field is reported. If none of the listed keys is present, the posted error is
        // UNKNOWN.
        if (error.getKind() == RestError.Kind.VALIDATION) {
            final Map<String, List> errors = error.getValidationErrors();
            Error updateError = Error.UNKNOWN;
            if (errors.containsKey("first_name")) {
                updateError = Error.INVALID_FIRST_NAME;
            } else if (errors.containsKey("last_name")) {
                updateError = Error.INVALID_LAST_NAME;
            } else if (errors.containsKey("email")) {
                List<String> emailErrors = errors.get("email");
                // Only this exact server message counts as TAKEN_EMAIL; any other email error is
                // reported as INVALID_EMAIL.
                updateError = emailErrors.contains("has already been taken")
                        ? Error.TAKEN_EMAIL
                        : Error.INVALID_EMAIL;
            } else if (errors.containsKey("url")) {
                updateError = Error.INVALID_WEBSITE;
            } else if (errors.containsKey("instagram_username")) {
                updateError = Error.INVALID_INSTAGRAM;
            }
            handleUpdateError(updateError);
        } else {
            handleUpdateError(Error.UNKNOWN);
        }
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // A cancelled request still posts a CompletedEvent, so listeners always get exactly one
        // event per request.
        final CompletedEvent event = new CompletedEvent(Error.CANCELED);
        postEvent(event);
    }

    //
    // Error
    //

    public enum Error {
        INVALID_FIRST_NAME,
        INVALID_LAST_NAME,
        INVALID_EMAIL,
        TAKEN_EMAIL,
        INVALID_WEBSITE,
        INVALID_INSTAGRAM,
        CANCELED,
        UNKNOWN
    }

    //
    // CompletedEvent
    //

    public static final class CompletedEvent {
        /**
         * Null means the update succeeded.
         */
        public final Error error;

        public CompletedEvent() {
            this.error = null;
        }

        public CompletedEvent(Error error) {
            this.error = error;
        }
    }
}
