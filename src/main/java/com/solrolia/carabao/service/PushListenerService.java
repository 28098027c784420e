/*
 * Turns incoming push messages into system notifications while the app is in the background. While
 * the app is in the foreground it only posts a NotificationReceivedEvent through the bus on the
 * main thread. The payload's id, message, url and tag keys supply the notification id, the text,
 * and the tap target, which is built from the current user. The notification id also serves as the
 * PendingIntent request code, so messages that share an id replace both each other's notification
 * and its tap target.
 */
package com.solrolia.carabao.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.solrolia.carabao.R;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.ForegroundStateManager;
import com.solrolia.carabao.util.IntentHelpers;

import io.realm.Realm;

import timber.log.Timber;

public class PushListenerService extends GcmListenerService {
  
  private static final String KEY_ID = "id";
  private static final String KEY_MESSAGE = "message";
  private static final String KEY_URL = "url";
  private static final String KEY_TAG = "tag";
  
  @Override
  public void onMessageReceived(String from, Bundle data) {
    if (ForegroundStateManager.getInstance().isAppInForeground()) {
      Timber.d("Notification received (%s). Not displaying while app is in foreground.", data);
      BusProvider.getInstance().postOnMain(new NotificationReceivedEvent());
      return;
    }
    Timber.d("Notification received: %s", data);
    
    // Push payloads carry "id" as a string; when it is absent or not a number, id 0 is shared.
    int notificationId = data.getInt(KEY_ID);
    String idValue = data.getString(KEY_ID);
    if (idValue != null) {
      try {
        notificationId = Integer.parseInt(idValue.trim());
      } catch (NumberFormatException e) {
        Timber.w("Notification id is not a number: %s", idValue);
      }
    }
    String message = data.getString(KEY_MESSAGE);
    String url = data.getString(KEY_URL);
    String tag = data.getString(KEY_TAG);
    
    Bitmap notificationLogo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_push_logo_large);
    Intent intent = IntentHelpers.getIntentForNotificationUrl(this,
      User.getCurrentUser(Realm.getDefaultInstance()), url, tag);
    
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // With FLAG_UPDATE_CURRENT and the id as request code, a later message with id 7 reuses the
    // same PendingIntent and overwrites its extras, while id 8 gets a separate one.
    PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    
    Notification notification = new Notification.Builder(this)
      .setSmallIcon(R.drawable.icon_push_logo)
      .setLargeIcon(notificationLogo)
      .setContentTitle(getString(R.string.app_name))
      .setContentIntent(contentIntent)
      .setContentText(message)
      .setAutoCancel(true)
      .build();
    
    // Posting under an id that is already shown replaces that notification instead of adding
    // another.
    notificationManager.notify(notificationId, notification);
  }

  /**
   * Marker event with no data; subscribers learn only that a push arrived while the app was
   * visible.
   */
  public static final class NotificationReceivedEvent {}
  
}
