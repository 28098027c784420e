/*
 * Hosts five tabs in a FragmentTabHost and decides which taps may actually switch tabs. setupTabs
 * builds each tab indicator from view_tab and attaches touch listeners to Explore, Review, Lists
 * and Profile. Those listeners consume the release of a tap to block the switch, or to replace it
 * with an action routed through GuestManager. The activity stays registered on the event bus from
 * onCreate until onDestroy: a successful review submission only sets a flag, which
 * onResumeFragments later turns into a move to the Feed tab, and a closed session finishes the
 * activity. Back presses go first to the current tab's fragment.
 */
package com.solrolia.carabao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.fragment.BackSupportFragment;
import com.solrolia.carabao.fragment.CurrentUserProfileFragment;
import com.solrolia.carabao.fragment.EmptyFragment;
import com.solrolia.carabao.fragment.ExploreFragment;
import com.solrolia.carabao.fragment.FeedFragment;
import com.solrolia.carabao.fragment.ListsFragment;
import com.solrolia.carabao.job.ReviewPlaceJob;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.GooglePlayHelper;
import com.solrolia.carabao.util.GuestManager;
import com.solrolia.carabao.util.IntentHelpers;
import com.squareup.otto.Subscribe;

import hotchemi.android.rate.AppRate;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {

  @InjectView(android.R.id.tabhost) FragmentTabHost tabHost;

  /**
   * Tag of the selected tab, kept current by onTabChanged. onBackPressed uses it as a fragment
   * tag, because FragmentTabHost tags each tab's fragment with the tab's tag.
   */
  private String mCurrentTabId;

  private GuestManager mGuestManager;
  /**
   * Set by a bus event that can arrive while the activity is in the background. It is read and
   * cleared in onResumeFragments.
   */
  private boolean mReviewSubmitted = false;

  private View.OnTouchListener mExploreTabListener = new ExploreTabListener();
  private View.OnTouchListener mReviewTabListener = new ReviewTabListener(
      "Review (Tab)");
  /**
   * Lists and Profile share one listener class. The first argument is the action id passed to
   * GuestManager, and the second is the tab the protected action switches to.
   */
  private View.OnTouchListener mListsTabListener =
      new ProtectedTabListener("Lists Tab", "com.solrolia.carabao.tab.Lists");
  private View.OnTouchListener mProfileTabListener =
      new ProtectedTabListener("Profile Tab", "com.solrolia.carabao.tab.Profile");

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentHelpers.handleIntentExtrasFromPushNotification(getIntent());
    setContentView(R.layout.activity_main);
    // Must run after setContentView so the tab host can be found; setupTabs below depends on
    // tabHost being set.
    ButterKnife.inject(this);

    // Registered here and unregistered only in onDestroy, so events are also delivered while the
    // activity is stopped.
    BusProvider.getInstance().register(this);

    createGuestManager();
    setupTabs();
  }

  @Override
  protected void onResumeFragments() {
    super.onResumeFragments();

    // The switch to Feed is deferred to this point instead of the bus callback. The tab change
    // then commits its fragment transaction once the fragments have been resumed.
    restoreFeedIfReviewSubmitted();
  }

  @Override
  protected void onResume() {
    super.onResume();

    AppRate.showRateDialogIfMeetsConditions(this);
  }

  @Override
  public void onBackPressed() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(mCurrentTabId);

    if (fragment != null && fragment instanceof BackSupportFragment) {
      // A BackSupportFragment returns true when it handled the press itself. The activity's
      // default back behaviour runs only when it returns false.
      boolean callSuper = !((BackSupportFragment) fragment).onBackPressed();
      if (callSuper) {
        super.onBackPressed();
      }
    }
    else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    BusProvider.getInstance().unregister(this);
  }

  private void restoreFeedIfReviewSubmitted() {
    if (mReviewSubmitted) {
      mReviewSubmitted = false;
      tabHost.setCurrentTabByTag("com.solrolia.carabao.tab.Feed");
    }
  }

  private void createGuestManager() {
    mGuestManager = new GuestManager(this);
  }

  private void setupTabs() {
    // setup must come before any addTab call. Each tab's fragment is placed into
    // android.R.id.tabcontent.
    tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
    tabHost.addTab(buildTab("com.solrolia.carabao.tab.Feed", R.string.title_activity_feed,
        R.drawable.icon_tab_feed), FeedFragment.class, null);
    tabHost.addTab(buildTab("com.solrolia.carabao.tab.Explore", R.string.title_activity_explore,
        R.drawable.icon_tab_explore, mExploreTabListener), ExploreFragment.class, null);
    // The Review listener consumes every tap release, so tapping never shows this placeholder
    // EmptyFragment. Instead, the tap goes through GuestManager to start ReviewPlacesActivity.
    tabHost.addTab(buildTab("com.solrolia.carabao.tab.Review", R.string.title_activity_review,
        R.drawable.icon_tab_review, mReviewTabListener), EmptyFragment.class, null);
    tabHost.addTab(
        buildTab("com.solrolia.carabao.tab.Lists", R.string.title_activity_lists, R.drawable.icon_tab_lists,
            mListsTabListener), ListsFragment.class, null);
    tabHost.addTab(buildTab("com.solrolia.carabao.tab.Profile", R.string.title_activity_my_profile,
        R.drawable.icon_tab_profile, mProfileTabListener), CurrentUserProfileFragment.class, null);

    // Set after the tabs are added, so the initial Feed selection is never reported. That is why
    // mCurrentTabId is seeded by hand on the next line.
    tabHost.setOnTabChangedListener(this);
    mCurrentTabId = "com.solrolia.carabao.tab.Feed";
  }

  private TabHost.TabSpec buildTab(String tag, int titleResId, int iconResId) {
    return buildTab(tag, titleResId, iconResId, null);
  }

  private TabHost.TabSpec buildTab(String tag, int titleResId, int iconResId,
      View.OnTouchListener listener) {
    // Inflated against the tab widget so it gets that parent's layout params, but not attached to
    // it; setIndicator hands it to the tab host.
    View tabView =
        getLayoutInflater().inflate(R.layout.view_tab, tabHost.getTabWidget(), false);
    TextView titleView = (TextView) tabView.findViewById(R.id.tab_title);
    titleView.setText(getString(titleResId));
    // Puts the icon above the title text.
    titleView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);

    // Feed passes no listener, so its taps always switch tabs normally.
    if (listener != null) {
      tabView.setOnTouchListener(listener);
    }

    return tabHost.newTabSpec(tag).setIndicator(tabView);
  }

  @Override
  public void onTabChanged(String tabId) {
    mCurrentTabId = tabId;
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Every result is forwarded, whatever its request code.
    mGuestManager.onProtectedActionResult(requestCode, resultCode, data);
  }

  @Subscribe
  public void onReviewSubmitted(ReviewPlaceJob.CompletedEvent event) {
    // A failed submission leaves the flag unchanged, so the current tab stays selected.
    if (event.successful) {
      mReviewSubmitted = true;
    }
  }

  @Subscribe
  public void onSessionClosedEvent(Session.SessionClosedEvent event) {
    finish();
  }

  class ProtectedTabListener implements View.OnTouchListener {
    private final String mActionId;
    private final String mTabTag;

    public ProtectedTabListener(String actionId, String tabTag) {
      this.mActionId = actionId;
      this.mTabTag = tabTag;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Only the release is handled. When the guest manager says to protect, returning true
      // consumes the release so the tab host never sees a click, and only the protected action
      // switches to mTabTag. Returning false lets the normal tab switch go ahead.
      if (event.getAction() == MotionEvent.ACTION_UP && mGuestManager.shouldProtect()) {
        mGuestManager.protectAction(mActionId, new GuestManager.Action() {
          @Override
          protected void execute(Context context) {
            tabHost.setCurrentTabByTag(mTabTag);
          }
        });
        return true;
      }

      return false;
    }
  }

  class ReviewTabListener implements View.OnTouchListener {
    private final String mActionId;

    public ReviewTabListener(String actionId) {
      this.mActionId = actionId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Unlike the protected tabs, this path does not check shouldProtect. It always calls
      // protectAction and always consumes the release, so a tap never selects the Review tab
      // itself.
      if (event.getAction() == MotionEvent.ACTION_UP) {
        mGuestManager.protectAction(mActionId, new GuestManager.Action() {
          @Override
          protected void execute(Context context) {
            Analytics.trackEvent("Review button tapped");

            MainActivity.this.startActivity(new Intent(MainActivity.this, ReviewPlacesActivity.class));
          }
        });

        return true;
      }

      return false;
    }
  }

  class ExploreTabListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        // Returns true, consuming the release and blocking the switch to Explore, when
        // ensureServicesAvailable returns false. When it returns true, the touch is not consumed
        // and the tab switch proceeds.
        return !GooglePlayHelper.getInstance().ensureServicesAvailable(MainActivity.this, null);
      }

      return false;
    }
  }
}
