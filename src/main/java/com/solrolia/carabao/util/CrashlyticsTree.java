package com.solrolia.carabao.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * A logging utility that logs messages using Crashlytics and reports exceptions for errors and asserts.
 *
 */
public class CrashlyticsTree extends Timber.Tree {
	@Override
	protected void log(int priority, String tag, String message, Throwable t){
		// Every message is sent to Crashlytics, whatever its priority.
		Crashlytics.log(message);

		// Exceptions are reported only for ERROR or ASSERT priority and only when a throwable is
		// given.
		if (t != null && (priority == Log.ERROR || priority == Log.ASSERT)){
			Crashlytics.logException(t);
		}
	}
}
