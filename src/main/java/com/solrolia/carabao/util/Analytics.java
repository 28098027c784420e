/*
 * Static entry points, each synchronized on the class, forward events and screen views to one
 * private instance, which sends them on to every registered Tracker. Events with an empty name are
 * dropped, parameter values are converted to strings, and exceptions from trackers are logged
 * rather than thrown. Counts can be reported as range labels from getBucketedValue instead of
 * exact numbers.
 */
package com.solrolia.carabao.util;

import android.app.Application;
import android.text.TextUtils;

import com.solrolia.carabao.model.Category;
import com.solrolia.carabao.model.ExploreLocation;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public final class Analytics {

  private static final Analytics mInstance = new Analytics();

  /**
   * Inclusive upper bounds, read in list order, so they are listed ascending.
   */
  private static final List<Integer> mDefaultBuckets = Arrays.asList(0, 5, 10, 20);

  /**
   * Because this is a HashSet, registering the same tracker twice keeps one entry, though
   * onRegistration runs each time. Dispatch order is unspecified.
   */
  private final Set<Tracker> mTrackers = new HashSet<>();

  public synchronized static void registerTracker(Application application, Tracker tracker) {
    mInstance.addTracker(application, tracker);
  }

  public synchronized static void trackEvent(String eventName) {
    mInstance.event(eventName, null);
  }

  public synchronized static void trackEvent(String eventName, Map<String, ?> eventParameters) {
    mInstance.event(eventName, eventParameters);
  }

  public synchronized static void trackEventWithBucketedCount(String eventName, String countKey, int scalar) {
    trackEventWithBucketedCount(eventName, countKey, scalar, mDefaultBuckets);
  }
  
  public synchronized static void trackEventWithBucketedCount(String eventName, String countKey, int scalar, List<Integer> buckets) {
    String bucketedValue = getBucketedValue(buckets, scalar);
    mInstance.event(eventName, Collections.singletonMap(countKey, bucketedValue));
  }

  /**
   * Reports the class name of the exception's cause when it has one, otherwise of the exception
   * itself. A null exception still sends the event, with an empty parameter map.
   */
  public synchronized static void trackException(String eventName, Exception exception) {
    HashMap<String, String> errorParameters = new HashMap<>();
    if (exception != null) {
      Throwable exceptionCause = exception.getCause();
      if (exceptionCause != null) {
        errorParameters.put("Error", exceptionCause.getClass().getName());
      } else {
        errorParameters.put("Error", exception.getClass().getName());
      }
    }
    mInstance.event(eventName, errorParameters);
  }

  /**
   * Error and Kind are each added only when present; a null error sends the event with an empty
   * map.
   */
  public synchronized static void trackNetworkError(String eventName, RestError error) {
    HashMap<String, String> errorParameters = new HashMap<>();
    if (error != null) {
      if (error.getCause() != null) {
        errorParameters.put("Error", error.getCause().getClass().getName());
      }
      if (error.getKind() != null) {
        errorParameters.put("Kind", error.getKind().toString());
      }
    }
    mInstance.event(eventName, errorParameters);
  }
  
  public synchronized static void trackCompletedRequest(RestRequest request) {
    trackEvent("User successfully made a network request");
  }

  public static synchronized void trackSearchEvent(String eventName, String keyword, Category category, ExploreLocation location) {
    // Sends only the category name, or an empty string when the category is null.
    Map<String, String> parameters = Collections.singletonMap("Category", (category != null) ? category.getName() : "");
    mInstance.event(eventName, parameters);
  }

  public static synchronized void trackScreenView(String screenName) {
    mInstance.screenView(screenName);
  }
  
  /**
   * Upper bounds are inclusive, and a value equal to the first bucket gets a single-number label.
   * With 0, 5, 10, 20: 0 gives "0", 3 and 5 give "0-5", 6 gives "5-10", 25 passes every bucket and
   * gives "20+", and -2 gives "0-0". An empty list gives "0+".
   */
  public static String getBucketedValue(List<Integer> buckets, int value) {
    String stringValue = null;
    int bucketLow = 0;
    for (Integer bucket : buckets) {
      if (bucketLow == bucket && value == bucket) {
        stringValue = String.format(Locale.US, "%d", bucket);
        break;
      } else if (value == bucket || value < bucket) {
        stringValue = String.format(Locale.US, "%d-%d", bucketLow, bucket);
        break;
      }
      bucketLow = bucket;
    }
    if (stringValue == null) {
      stringValue = String.format(Locale.US, "%d+", bucketLow);
    }
    return stringValue;
  }
  
  private Analytics() { }

  private void addTracker(Application application, Tracker tracker) {
    mTrackers.add(tracker);
    tracker.onRegistration(application);
  }

  private void event(String eventName, Map<String, ?> eventParameters) {
    if (TextUtils.isEmpty(eventName)) {
      return;
    }
    // The catch sits outside the loop, so if one tracker throws, the trackers after it miss this
    // event.
    try {
      Map<String, String> stringParameters = ensureStringMap(eventParameters);
      Timber.i("Event: '%s' Parameters: '%s'", eventName, stringParameters);
      for (Tracker tracker : mTrackers) {
        // A non-null map, even an empty one, goes to the two-argument trackEvent; only a null map
        // uses the name-only form.
        if (eventParameters != null) {
          tracker.trackEvent(eventName, stringParameters);
        } else {
          tracker.trackEvent(eventName);
        }
      }
    } catch (Throwable t) {
      Timber.e(t, "Unable to track analytics event '%s'.", eventName);
    }
  }

  private void screenView(String screenName) {
    if (TextUtils.isEmpty(screenName)) {
      return;
    }
    try {
      Timber.i("Screen View: '%s'", screenName);
      for (Tracker tracker : mTrackers) {
        tracker.trackScreenView(screenName);
      }
    } catch (Throwable t) {
      Timber.e(t, "Unable to track analytics screen view '%s'.", screenName);
    }
  }

  /**
   * Null values are dropped and all others are converted with toString, so {count=3, note=null}
   * becomes {count="3"}.
   */
  private Map<String, String> ensureStringMap(Map<String, ?> data) {
    if (data == null) {
      return null;
    }
    Map<String, String> stringMap = new HashMap<>(data.size());
    for (Map.Entry<String, ?> entry : data.entrySet()) {
      String key = entry.getKey();
      Object value = entry.getValue();
      if (value instanceof String) {
        stringMap.put(key, (String) value);
      } else if (value != null) {
        stringMap.put(key, value.toString());
      }
    }
    return stringMap;
  }

  /**
   * Receives every event and screen view; onRegistration is called once for each registerTracker
   * call.
   */
  public interface Tracker {

    void onRegistration(Application application);

    void trackEvent(String eventName);

    void trackEvent(String eventName, Map<String, String> eventParameters);

    void trackScreenView(String screenName);
  }
}
