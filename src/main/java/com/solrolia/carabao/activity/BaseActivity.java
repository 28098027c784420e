/*
 * Shared activity base: it wraps every subclass context with Calligraphy and creates a
 * NetworkErrorHandler and a GuestManager in onCreate. The handler follows the lifecycle: it is
 * registered on create, resumed and paused with the activity, and unregistered on destroy.
 * Activity results go to the GuestManager after the framework handles them. Subclasses get action
 * bar, keyboard and GuestManager helpers, and must call super.onCreate first.
 */
package com.solrolia.carabao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrolia.carabao.R;
import com.solrolia.carabao.network.NetworkErrorHandler;
import com.solrolia.carabao.util.GuestManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base class for all activities.
 *
 * The following features are embedded in this class:
 * <ul>
 * <li>Support for the action bar home button callbacks: {@link #finish()}</li>
 * </ul>
 */
@SuppressLint("Registered")
public class BaseActivity extends ActionBarActivity {

    /**
     * Created in onCreate, so it is null until then; onResume, onPause and onDestroy use it
     * without a check.
     */
    private NetworkErrorHandler mNetworkErrorHandler;
    private GuestManager mGuestManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context before it is attached lets Calligraphy apply its fonts to views
        // inflated later.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createNetworkErrorHandler();
        createGuestManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNetworkErrorHandler.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNetworkErrorHandler.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in createNetworkErrorHandler, so each created handler is
        // released once.
        mNetworkErrorHandler.unregister();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar up button closes the activity without setting a result.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is offered to the GuestManager after the
        // framework's own handling.
        mGuestManager.onProtectedActionResult(requestCode, resultCode, data);
    }

    protected GuestManager getGuestManager() {
        return mGuestManager;
    }

    protected void setupActionBarAsLogo() {
        setupActionBarAsLogo(true);
    }

    /**
     * With a back button, the up indicator carries the logo drawable and the separate logo is off;
     * without one, the logo shows and up is disabled. The title is hidden in both cases, and
     * nothing happens when there is no support action bar.
     */
    protected void setupActionBarAsLogo(boolean showBackButton) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            if (showBackButton) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setHomeAsUpIndicator(R.drawable.actionbar_back_with_logo_icon);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setLogo(R.drawable.actionbar_logo);
            }
        }
    }

    protected void setupActionBarAsTitle(boolean showBackButton) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(showBackButton);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            // The indicator is set even when showBackButton is false, so it only takes effect once
            // up is enabled.
            actionBar.setHomeAsUpIndicator(R.drawable.actionbar_back_with_flag_icon);
        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void createNetworkErrorHandler() {
        mNetworkErrorHandler = new NetworkErrorHandler(this);
        mNetworkErrorHandler.register();
    }

    private void createGuestManager() {
        mGuestManager = new GuestManager(this);
    }
}
