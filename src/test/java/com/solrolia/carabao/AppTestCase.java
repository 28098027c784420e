package com.solrolia.carabao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.DatabaseContext;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import carabao.stub.ApiServer;

import static org.junit.Assert.fail;

/**
 * Runs the app as it starts (CarabaoApp) against its own API stand-in on 127.0.0.1, one server a
 * class. The app's singletons are reset between tests, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static ApiServer sServer;
    private static final List<ActivityController<?>> sLaunched = new ArrayList<>();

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

    @After
    public void resetSingletons() throws Exception {
        // The activities a test opened are closed, so none of them lays out or reacts in the next.
        for (ActivityController<?> controller : sLaunched) {
            controller.close();
        }
        sLaunched.clear();
        Session.setActiveSession(null);
        setStatic(BusProvider.class, "mInstance", null);
        setStatic(DatabaseContext.class, "mDefaultInstance", null);
        // ButterKnife's click debounce is lifted by a posted runnable, which a test may end before.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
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
}
