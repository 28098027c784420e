/*
 * Fetches the GCM token for the app's sender id, stores it on the current user's Device in Realm,
 * and POSTs it to the devices endpoint. onHandleIntent opens one Realm, passes it to
 * createUserDevice and then to sendRegistrationToServer, and closes it when done.
 */
package com.solrolia.carabao.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.solrolia.carabao.R;
import com.solrolia.carabao.model.Device;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.DeviceMapping;
import com.solrolia.carabao.network.mapping.ObjectMapper;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class PushRegistrationIntentService extends IntentService {
  
  /**
   * Used both as the worker thread name and as the lock in onHandleIntent.
   */
  private static final String TAG = "PushRegistrationIntentService";
  private static final String PLATFORM_ID = "android";
  private static final String RESOURCE_PATH = "/devices";
  
  public PushRegistrationIntentService() {
    super(TAG);
  }
  
  @Override
  protected void onHandleIntent(Intent intent) {
    Realm realm = null;
    try {
      // Locking on this interned string constant serializes token fetch and device update across
      // threads in the process.
      synchronized (TAG) {
        realm = Realm.getDefaultInstance();
        InstanceID instanceId = InstanceID.getInstance(this);
        String senderId = getString(R.string.gcm_defaultSenderId);
        // Blocking network call; it runs on the IntentService worker thread, not the main thread.
        String token = instanceId.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        sendRegistrationToServer(realm, createUserDevice(realm, User.getCurrentUser(realm), token));
      }
    } catch (Exception e) {
      // Any failure, including from the request, is only logged; nothing here retries.
      Timber.w(e, "Failed to complete token refresh.");
    } finally {
      if (realm != null) {
        realm.close();
      }
    }
  }
  
  /**
   * Reuses the user's existing Device or creates one, and sets the token inside a single
   * transaction. On failure the transaction is rolled back, and the result is null if no Device
   * had been obtained yet.
   */
  private Device createUserDevice(Realm realm, User user, String token) {
    Device device = null;
    try {
      realm.beginTransaction();
      device = (user.getDevice() != null) ? user.getDevice() : realm.createObject(Device.class);
      device.setToken(token);
      user.setDevice(device);
      realm.commitTransaction();
    } catch (Exception e) {
      realm.cancelTransaction();
    }
    return device;
  }
  
  private void sendRegistrationToServer(Realm realm, Device device) {
    ObjectMapper<Device> requestMapper = new ObjectMapper<>(realm, device, null);
    DeviceMapping deviceMapping = new DeviceMapping();
    RestRequest<Device> deviceRequest = new RestRequest<>(
      RestClient.getInstance(), RestRequest.Method.POST, RESOURCE_PATH, requestMapper, deviceMapping);
    Map<String, String> deviceParameters = new HashMap<>();
    deviceParameters.put("platform", PLATFORM_ID);
    deviceParameters.put("token", device.getToken());
    // Produces a body shaped like {"device": {"platform": "android", "token": ...}}.
    deviceRequest.setBodyParameter("device", deviceParameters);
    deviceRequest.execute();
  }
}
