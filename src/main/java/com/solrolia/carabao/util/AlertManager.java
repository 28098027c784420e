/*
 * Shows timed alert and success banners over an activity's content. All view work is done as
 * messages handled on the thread whose Looper the singleton Handler was built on. showAlert and
 * showSuccess build a view and pass it to a display method, which records it as current and queues
 * ADD_ALERT_TO_VIEW. Handling that message attaches the view, animates it in after its first
 * layout, and schedules REMOVE_ALERT four seconds later. REMOVE_ALERT comes from that timer, a tap
 * or dismissAlerts; it animates the view out, detaches it and clears the matching current field,
 * which is shared under the instance lock.
 */
package com.solrolia.carabao.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.AlertView;
import com.solrolia.carabao.widget.SuccessView;

import java.util.concurrent.TimeUnit;

public final class AlertManager extends Handler {

  private static AlertManager mInstance;
  
  /**
   * Four seconds converted to 4000 ms, counted from the moment the entrance animation starts.
   */
  private static final long ALERT_DISPLAY_TIME = 
    TimeUnit.MILLISECONDS.convert(4, TimeUnit.SECONDS);
  
  /**
   * Only one alert is tracked at a time; displayAlertView replaces it and dismissAlertView clears
   * it, both under the instance lock.
   */
  private AlertView mCurrentAlert;
  
  /**
   * Most recent success view; unlike an alert, it is not dismissed when a newer one is shown.
   */
  private SuccessView mCurrentSuccess;

  /**
   * Lazily creates the single instance. The Handler constructor binds to the calling thread's
   * Looper, so the first call decides where every message runs and must come from a thread that
   * has one.
   */
  public static synchronized AlertManager getInstance() {
    if (mInstance == null) {
      mInstance = new AlertManager();
    }
    return mInstance;
  }
  
  private AlertManager() {}

  public void showSuccess(Activity activity, @StringRes int title, @StringRes int message) {
    showSuccess(activity, 
      activity.getString(title), 
      activity.getString(message));
  }

  public void showSuccess(Activity activity, CharSequence title, CharSequence message) {
    SuccessView view = new SuccessView(activity);
    view.setTitle(title);
    view.setMessage(message);
    view.setActivity(activity);
    view.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Cancels this view's pending timed removal before queuing an immediate one, so the exit
        // animation does not start twice; removeMessages matches on the view stored as msg.obj.
        removeMessages(Messages.REMOVE_ALERT, v);
        sendMessage(v, Messages.REMOVE_ALERT);
      }
    });
    displaySuccessView(view);
  }

  public void showAlert(Activity activity, @StringRes int title, @StringRes int message) {
    showAlert(activity,
      activity.getString(title),
      activity.getString(message));
  }
  
  public void showAlert(Activity activity, CharSequence title, CharSequence message) {
    AlertView view = new AlertView(activity);
    view.setTitle(title);
    view.setMessage(message);
    view.setActivity(activity);
    view.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        removeMessages(Messages.REMOVE_ALERT, v);
        sendMessage(v, Messages.REMOVE_ALERT);
      }
    });
    displayAlertView(view);
  }
  
  /**
   * Queues immediate removal for whichever alert and success view are current; any timed removals
   * for them stay queued.
   */
  public void dismissAlerts() {
    if (mCurrentAlert != null) {
      sendMessage(mCurrentAlert, Messages.REMOVE_ALERT);
    }
    if (mCurrentSuccess != null) {
      sendMessage(mCurrentSuccess, Messages.REMOVE_ALERT);
    }
  }
  
  private void displayAlertView(AlertView view) {
    if (view.getActivity() == null) {
      return;
    }
    // The old alert's timer is cancelled and its removal queued ahead of the new view's
    // ADD_ALERT_TO_VIEW. Because messages are handled in order, the old alert starts leaving
    // before the new one is attached.
    synchronized (this) {
      if (mCurrentAlert != null) {
        removeMessages(Messages.REMOVE_ALERT, mCurrentAlert);
        sendMessage(mCurrentAlert, Messages.REMOVE_ALERT);
      }
      mCurrentAlert = view;
    }
    sendMessage(view, Messages.ADD_ALERT_TO_VIEW);
  }
  
  private void displaySuccessView(SuccessView view) {
    if (view.getActivity() == null) {
      return;
    }
    synchronized (this) {
      mCurrentSuccess = view;
    } 
    sendMessage(view, Messages.ADD_ALERT_TO_VIEW);
  }
  
  private void addAlertToView(final AlertView view) {
    // A view that is already attached is not added again; it is only laid out and animated.
    if (view.getParent() == null) {
      Activity activity = view.getActivity();
      if (activity == null) {
        return;
      }
      ViewGroup.LayoutParams params = view.getLayoutParams();
      // Without params the banner spans the full width at its own height, then gets a top margin
      // that places it below the toolbar.
      if (params == null) {
        params = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
      handleToolbarOverlay((FrameLayout.LayoutParams) params, activity);
      activity.addContentView(view, params);
    }
    // Waiting for the first global layout gives the view its size before it animates in. The
    // listener removes itself so this runs once, and the auto-dismiss timer starts only then.
    view.requestLayout();
    ViewTreeObserver viewTree = view.getViewTreeObserver();
    if (viewTree != null) {
      viewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        
        @Override
        public void onGlobalLayout() {
          ViewTreeObserver viewTree = view.getViewTreeObserver();
          viewTree.removeOnGlobalLayoutListener(this);
          view.startAnimationIn();
          sendMessageDelayed(view, Messages.REMOVE_ALERT, ALERT_DISPLAY_TIME);
        }
      });
    }
  }
  
  private void addSuccessToView(final SuccessView view) {
    if (view.getParent() == null) {
      Activity activity = view.getActivity();
      if (activity == null) {
        return;
      }
      ViewGroup.LayoutParams params = view.getLayoutParams();
      // Success views fill the whole content area and get no toolbar offset.
      if (params == null) {
        params = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      }
      activity.addContentView(view, params);
    }
    view.requestLayout();
    ViewTreeObserver viewTree = view.getViewTreeObserver();
    if (viewTree != null) {
      viewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        
        @Override
        public void onGlobalLayout() {
          ViewTreeObserver viewTree = view.getViewTreeObserver();
          viewTree.removeOnGlobalLayoutListener(this);
          view.startAnimationIn();
          sendMessageDelayed(view, Messages.REMOVE_ALERT, ALERT_DISPLAY_TIME);
        }
      });
    }
  }
  
  private void dismissAlertView(final AlertView view) {
    final ViewGroup parent = (ViewGroup) view.getParent();
    // Does nothing for a view without a parent, such as one already removed.
    if (parent != null) {
      view.startAnimationOut(new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
          // Removal is posted to the parent so it runs after the animation callback returns. The
          // activity reference is dropped, and the current field is cleared only if no newer view
          // has taken its place.
          parent.post(new Runnable() {
            @Override
            public void run() {
              parent.removeView(view);
              view.setActivity(null);
              synchronized (AlertManager.this) {
                if (mCurrentAlert == view) {
                  mCurrentAlert = null;
                }
              }
            }
          });
        }

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationRepeat(Animation animation) {}
      });
    }
  }
  
  private void dismissSuccessView(final SuccessView view) {
    final ViewGroup parent = (ViewGroup) view.getParent();
    if (parent != null) {
      view.startAnimationOut(new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
          parent.post(new Runnable() {
            @Override
            public void run() {
              parent.removeView(view);
              view.setActivity(null);
              synchronized (AlertManager.this) {
                if (mCurrentSuccess == view) {
                  mCurrentSuccess = null;
                }
              }
            }
          });
        }

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationRepeat(Animation animation) {}
      });
    }
  }
  
  /**
   * Stores the view as msg.obj, which handleMessage dispatches on and which removeMessages(what,
   * object) matches against.
   */
  private void sendMessage(View view, int message) {
    Message msg = obtainMessage(message);
    msg.obj = view;
    sendMessage(msg);
  }
  
  private void sendMessageDelayed(View view, int message, long delay) {
    Message msg = obtainMessage(message);
    msg.obj = view;
    sendMessageDelayed(msg, delay);
  }
  
  @Override
  public void handleMessage(Message message) {
    // Messages without a view, or with a view of another type, are ignored. The what codes are
    // shared by both view types, so the view's type picks the handler.
    View messageObj = (View) message.obj;
    if (messageObj == null) {
      return;
    }
    if (messageObj instanceof AlertView) {
      handleAlertViewMessage(message, (AlertView) messageObj);
    } else if (messageObj instanceof SuccessView) {
      handleSuccessViewMessage(message, (SuccessView) messageObj);
    }
  }
  
  private void handleAlertViewMessage(Message message, AlertView view) {
    switch (message.what) {
      case Messages.DISPLAY_ALERT:
        displayAlertView(view);
        break;
      case Messages.ADD_ALERT_TO_VIEW:
        addAlertToView(view);
        break;
      case Messages.REMOVE_ALERT:
        dismissAlertView(view);
        break;
      default:
        super.handleMessage(message);
    }
  }
  
  private void handleSuccessViewMessage(Message message, SuccessView view) {
    switch (message.what) {
      case Messages.DISPLAY_ALERT:
        displaySuccessView(view);
        break;
      case Messages.ADD_ALERT_TO_VIEW:
        addSuccessToView(view);
        break;
      case Messages.REMOVE_ALERT:
        dismissSuccessView(view);
        break;
      default:
        super.handleMessage(message);
    }
  }
  
  private void handleToolbarOverlay(FrameLayout.LayoutParams params, Activity activity) {
    View actionBarPlaceHolder = activity.findViewById(R.id.action_bar_placeholder);
    View customActionBar = activity.findViewById(R.id.custom_action_bar);
    // The placeholder wins when both views exist, and its bottom edge becomes the margin, so a
    // toolbar ending at 168 px places the banner at 168 px. If neither view is found, the margin
    // is left unchanged.
    if (actionBarPlaceHolder != null) {
      params.topMargin = actionBarPlaceHolder.getBottom();
    } else if (customActionBar != null) {
      params.topMargin = customActionBar.getBottom();
    }
  }

  /**
   * Message codes shared by alert and success views.
   */
  private static final class Messages {
    
    public static final int DISPLAY_ALERT = 794631;
    
    public static final int REMOVE_ALERT = -1040155167;
    
    public static final int ADD_ALERT_TO_VIEW = -1040157475;
  }
}
