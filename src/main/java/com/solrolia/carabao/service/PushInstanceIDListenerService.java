/*
 * On each token refresh, starts PushRegistrationIntentService to fetch the new push token and send
 * it to the server.
 */
package com.solrolia.carabao.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class PushInstanceIDListenerService extends InstanceIDListenerService {

  @Override
  public void onTokenRefresh() {
    Intent intent = new Intent(this, PushRegistrationIntentService.class);
    startService(intent);
  }
}
