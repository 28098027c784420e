/*
 * Shows notifications in a RecyclerView with pull to refresh. onCreate builds a
 * NotificationsController, a decorator, one NotificationsSection and a SectionAdapter, in that
 * order because each later piece takes the earlier ones, and then starts a reload. The controller
 * reports back through the CollectionControllerListener callbacks, which end the loading state or
 * refresh the section. Leaving by the up button or by back marks all notifications read, and so
 * does each pull to refresh. A refresh reloads only after that call reports completion.
 */
package com.solrolia.carabao.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.NotificationsController;
import com.solrolia.carabao.decorator.NotificationDecorator;
import com.solrolia.carabao.descriptor.notifications.UserNotificationsDescriptor;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.notification.NotificationsSection;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.widget.PullToRefreshLayout;

public class NotificationsActivity extends BaseActivity implements CollectionController.CollectionControllerListener {

  /**
   * Position of the notifications section in mAdapter. It is the only section added, so its index
   * is 0.
   */
  private static final int SECTION_NOTIFICATIONS = 0;

  @InjectView(android.R.id.list) RecyclerView recyclerView;
  @InjectView(R.id.swipe_container) PullToRefreshLayout swipeContainer;

  private NotificationDecorator mDecorator;
  private NotificationsController mController;
  private NotificationsSection mNotificationsSection;
  private SectionAdapter mAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentHelpers.handleIntentExtrasFromPushNotification(getIntent());
    setContentView(R.layout.activity_notifications);
    ButterKnife.inject(this);

    createController();
    createDecorator();
    createSections();
    createAdapter();

    setupActionBarAsTitle(true);
    setupRecyclerView();
    setupSwipeContainer();

    // The full section loader appears only when the controller holds no items yet. If items are
    // already present, the swipe spinner is shown instead.
    reloadNotifications(mController.size() == 0);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Marks everything read, then lets the default handling of the up button run.
      mController.readAllNotifications();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();

    // Runs after the default back handling, so it also runs when back finishes the activity.
    mController.readAllNotifications();
  }

  private void createController() {
    mController = new CollectionController.Builder<NotificationsController>(
        NotificationsController.class, "com.solrolia.carabao.controller.NotificationsController").descriptor(
        new UserNotificationsDescriptor()).listener(this).build(this);
  }

  private void createDecorator() {
    mDecorator = new NotificationDecorator(this);
  }

  private void createSections() {
    mNotificationsSection = new NotificationsSection(this, mController, mDecorator);
    mNotificationsSection.setShowsEmptyWhileLoading(true);
  }

  private void createAdapter() {
    mAdapter = new SectionAdapter(this);
    mAdapter.addSection(mNotificationsSection, new EmptySection(this));
  }

  private void setupRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(mAdapter);
  }

  private void setupSwipeContainer() {
    swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The reload starts only from the read-all callback, after marking has completed, and it
        // uses the spinner rather than the section loader.
        mController.readAllNotifications(new NotificationsController.ReadAllNotificationsCallback() {
          @Override
          public void onReadAllNotifications() {
            reloadNotifications(false);
          }
        });
      }
    });

    // Show the refresh spinner only while a load runs over already shown items.
    if (mController.isLoading() && mController.size() > 0) {
      // Posted rather than set directly, and isLoading is read again when the runnable runs. The
      // spinner stays off if the load has finished in the meantime.
      swipeContainer.post(new Runnable() {
        @Override
        public void run() {
          swipeContainer.setRefreshing(mController.isLoading());
        }
      });
    }
    else {
      swipeContainer.setRefreshing(false);
    }
  }

  private void reloadNotifications(boolean showLoader) {
    // If a load is already running, the call does nothing at all: no loader, no spinner, no second
    // reload.
    if (!mController.isLoading()) {
      if (showLoader) {
        mAdapter.beginLoadingSection(SECTION_NOTIFICATIONS);
      }
      else if (swipeContainer != null) {
        swipeContainer.post(new Runnable() {
          @Override
          public void run() {
            swipeContainer.setRefreshing(mController.isLoading());
          }
        });
      }

      mController.reload();
    }
  }

  private void endLoading() {
    if (mAdapter != null) {
      mAdapter.endLoadingSection(SECTION_NOTIFICATIONS);
    }

    if (swipeContainer != null) {
      swipeContainer.setRefreshing(false);
    }
  }

  @Override
  public void onCollectionWillReload(CollectionController collectionController) {

  }

  @Override
  public void onCollectionReloaded(CollectionController collectionController) {
    // Both a finished load and a cancelled load clear the section loader and the spinner,
    // whichever of the two was shown.
    endLoading();
  }

  @Override
  public void onCollectionDidCancelLoad(CollectionController collectionController) {
    endLoading();
  }

  @Override
  public void onCollectionDidChange(CollectionController collectionController) {
    if (mNotificationsSection != null) {
      // Called when the controller's items change, so the section redraws from the controller's
      // current data.
      mNotificationsSection.notifyDataSetChanged();
    }
  }
}
