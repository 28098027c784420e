package com.solrolia.carabao;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.provider.MediaStore;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import butterknife.internal.DebouncingOnClickListener;

import com.path.android.jobqueue.JobManager;
import com.solrolia.carabao.activity.LoginActivity;
import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.LocationProvider;
import com.twitter.sdk.android.Twitter;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import carabao.stub.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the app as it starts (CarabaoApp) against its own API stand-in on 127.0.0.1, one server a
 * class. The app's singletons are reset between tests, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static ApiServer sServer;
    protected static final List<ActivityController<?>> sLaunched = new ArrayList<>();
    /**
     * A LocationProvider unregisters itself from the bus when it is finalized, which a process never
     * lives to see; the ones a reset retires are kept, so none is collected under a later test's bus.
     */
    private static final List<Object> sRetiredLocationProviders = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = ApiServer.start();
        System.setProperty("carabao.api.url", sServer.url());
        setStatic(RestClient.class, "mInstance", null);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /**
     * The Facebook SDK asks Play Services' ad-id service for attribution, seeing the stand-in's
     * GooglePlayServicesUtil; Robolectric would connect it with a null binder, which the SDK can't
     * take. No such service exists here, so binding to it fails, as on a device without it.
     */
    @Before
    public void noAdvertisingIdService() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Stand-in for the device's media provider, which files handed to the camera app go through. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @After
    public void resetSingletons() throws Exception {
        Twitter.getSessionManager().clearActiveSession();
        // What this test left on the main looper runs now: ButterKnife's click debouncing re-enables
        // all clicks (a static flag) in a posted runnable, lost if the looper is reset first.
        idle();
        // Its screens close, as a finished process would take them: none lays itself out later.
        for (ActivityController<?> controller : sLaunched) {
            controller.close();
        }
        sLaunched.clear();
        // This test's jobs finish before the next test starts: a late one would post its events
        // (a 401 that closes the session, say) on the next test's bus.
        JobManager jobs = JobProvider.getInstance().getJobManager();
        long end = System.currentTimeMillis() + 10000;
        while (jobs.count() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        jobs.stop();
        Session.setActiveSession(null);
        setStatic(BusProvider.class, "mInstance", null);
        setStatic(DatabaseContext.class, "mDefaultInstance", null);
        // The location singleton holds the finished test's application context.
        Field locationProvider = LocationProvider.class.getDeclaredField("mInstance");
        locationProvider.setAccessible(true);
        sRetiredLocationProviders.add(locationProvider.get(null));
        locationProvider.set(null, null);
        // ButterKnife's click debounce is lifted by a posted runnable, which a test may end before.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while jobs work on their own threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        sLaunched.add(controller);
        return controller.setup().get();
    }

    /** The activity that the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("Expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return launch(type, intent);
    }

    /**
     * Signs in on the given LoginActivity as the Facebook SDK would after its own log-in (its servers
     * can't be reached): the token goes to the app's FacebookCallback.
     */
    protected static void logInWithFacebook(LoginActivity login, String facebookToken) {
        Set<String> permissions = new HashSet<>(Arrays.asList("public_profile", "email", "user_friends"));
        AccessToken token = new AccessToken(facebookToken, FacebookSdk.getApplicationId(), "1001", permissions,
                null, null, null, null);
        login.onSuccess(new LoginResult(token, permissions, Collections.<String>emptySet()));
    }

    /** Signs in from the launcher with a Facebook token; returns the MainActivity it then opens. */
    protected static MainActivity signIn(String facebookToken) throws Exception {
        final LoginActivity login = launch(LoginActivity.class, null);
        logInWithFacebook(login, facebookToken);
        waitFor("the session of " + facebookToken, () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return next(login, MainActivity.class);
    }

    /** Continues as a guest from the launcher; returns the intent it then started (MainActivity). */
    protected static Intent continueAsGuest() throws Exception {
        final LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.login_guest_button).performClick();
        waitFor("the guest session", () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    /**
     * Taps a MainActivity tab. Robolectric's TabHost keeps tab indicators out of the view tree, so
     * after the app's own touch listener has seen the tap, the tab is selected here the way
     * TabWidget's click listener would, unless that listener consumed the touch.
     */
    protected static void tapMainTab(MainActivity main, String tag) {
        TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
        View indicator = Shadows.shadowOf(Shadows.shadowOf(host).getSpecByTag(tag)).getIndicatorAsView();
        long now = SystemClock.uptimeMillis();
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        if (!indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0))) {
            host.setCurrentTabByTag(tag);
        }
        idle();
    }

    /** What the API stand-in holds: the body of a GET as the user with the given session token. */
    protected static String serverGet(String path, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(sServer.url() + path).openConnection();
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString((token + ":X").getBytes(StandardCharsets.UTF_8)));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts of the visible views, one a line, in drawing order. */
    protected static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Signs a Facebook user in from another device; returns that session's token. */
    protected static String member(String facebookToken) throws Exception {
        return (String) ((JSONObject) call("POST", null, "/users/auth/facebook", "access_token=" + facebookToken))
                .get("authentication_token");
    }

    /** A finger down and up in the middle of the view. */
    protected static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The visible text view showing exactly this text. */
    protected static TextView textView(Activity activity, String text) {
        TextView found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("No view shows \"" + text + "\" in:\n" + screenText(activity));
        }
        return found;
    }

    protected static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The list row holding the view. */
    protected static View row(View view) {
        return row(view, RecyclerView.class);
    }

    protected static View row(View view, Class<? extends ViewGroup> listType) {
        while (!listType.isInstance(view.getParent())) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A request to the API stand-in as the given user (or none); the JSON answer, or null when empty. */
    protected static Object call(String method, String token, String path, String form) throws Exception {
        HttpURLConnection connection = open(method, token, path, form);
        assertTrue(method + " " + path + ": " + connection.getResponseCode(), connection.getResponseCode() < 300);
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JSONValue.parse(reader);
        }
    }

    protected static int status(String method, String token, String path) throws Exception {
        return open(method, token, path, null).getResponseCode();
    }

    private static HttpURLConnection open(String method, String token, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(sServer.url() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString((token + ":X").getBytes(StandardCharsets.UTF_8)));
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    /** The first view showing exactly this text, shown or not. */
    protected static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The devices the API stand-in holds for the user. */
    @SuppressWarnings("unchecked")
    protected static List<Map<String, Object>> devicesOf(long userId) throws Exception {
        List<Map<String, Object>> devices = new ArrayList<>();
        for (Map<String, Object> device : ((Map<Long, Map<String, Object>>) storeField("mDevices")).values()) {
            if (Long.valueOf(userId).equals(device.get("user_id"))) {
                devices.add(device);
            }
        }
        return devices;
    }

    /** The API stand-in's Store: while a test holds its lock, the requests that reach it wait. */
    protected static Object store() throws Exception {
        Field store = ApiServer.class.getDeclaredField("mStore");
        store.setAccessible(true);
        return store.get(sServer);
    }

    /** What the API stand-in holds (its Store's field of that name). */
    protected static Object storeField(String name) throws Exception {
        Object value = store();
        Field field = value.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(value);
    }
}
