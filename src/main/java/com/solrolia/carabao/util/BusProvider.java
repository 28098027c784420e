package com.solrolia.carabao.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * A singleton responsible for dispatching and receiving messages using various strategies.
 *
 */
public class BusProvider {

	/**
	 * Lazily created; getInstance is synchronized so concurrent first calls build only one
	 * instance.
	 */
	private static BusProvider mInstance;
	/** The actual Otto object responsible for delivering messages */
	private Bus mBus;
	/** A Handler used for posting runnables to the main thread. */
	private final Handler mainThread = new Handler(Looper.getMainLooper());

	private BusProvider(){
		configureBus();
	}

	/** Gets the singleton instance */
	public static synchronized BusProvider getInstance(){
		if (mInstance == null){
			mInstance = new BusProvider();
		}
		return mInstance;
	}

	/** Configures the Otto {@link Bus} object */
	private void configureBus(){
		// ThreadEnforcer.MAIN makes Otto throw when used off the main thread, which is why
		// register, unregister and postOnMain hop to the main looper.
		mBus = new Bus(ThreadEnforcer.MAIN);
	}

	/**
	 * Posts the provided event to the bus, but will execute on the main thread regardless of the caller's
	 * thread.
	 * @param event The event to post
	 */
	public void postOnMain(final Object event){
		if (Looper.myLooper() == Looper.getMainLooper()){
			mBus.post(event);
		} else {
			mainThread.post(new Runnable(){
				@Override
				public void run(){
					// Already on the main looper here, so the plain post passes the thread check.
					post(event);
				}
			});
		}
	}

	/** Posts the provided event to the bus */
	public void post(Object event){
		// No thread switch here; calling this from a background thread violates the MAIN enforcer.
		mBus.post(event);
	}

	/** Registers an object to receive and handle events */
	public void register(final Object listener){
		// check the calling thread
		if (Looper.myLooper() == Looper.getMainLooper()){
			// directly register the object
			mBus.register(listener);
		} else {
			// post to the main thread
			mainThread.post(new Runnable(){
				@Override
				public void run(){
					mBus.register(listener);
				}
			});
		}
	}

	/** Unregisters an object from receiving and handling events */
	public void unregister(final Object listener){
		// check the calling thread
		if (Looper.myLooper() == Looper.getMainLooper()){
			// directly unregister the object
			mBus.unregister(listener);
		} else {
			// post to the main thread
			mainThread.post(new Runnable(){
				@Override
				public void run(){
					mBus.unregister(listener);
				}
			});
		}
	}
}
