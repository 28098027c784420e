/*
 * Lazily created singleton that owns the app's JobManager and a single-thread scheduler used to
 * hand jobs to it off the caller's thread. setup must run before any add or cancel, because the
 * manager stays null until then. Adds and cancels run in submission order on that one thread, and
 * the time a job waits there is taken off its requested delay.
 */
package com.solrolia.carabao.job;

import android.content.Context;

import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import timber.log.Timber;

public class JobProvider {
    private static JobProvider mInstance = null;

    private final ScheduledExecutorService mTimedExecuter;
    private JobManager mJobManager;

    private JobProvider() {
        mTimedExecuter = Executors.newSingleThreadScheduledExecutor();
    }

    public static synchronized JobProvider getInstance() {
        if(mInstance == null){
            mInstance = new JobProvider();
        }
        return mInstance;
    }

    public void setup( Context context ) {
        createJobManager( context );
    }

    public JobManager getJobManager() {
        return mJobManager;
    }

    /**
     * Priority and delay are read now, on the caller's thread. E.g. a 500 ms delay that waits 200
     * ms in the executor is added with 300 ms, and a wait longer than 500 ms gives 0 rather than a
     * negative delay.
     */
    public void addJob( final BaseJob job ) {
        final long callTime = System.nanoTime(); // measure the time the user hinted the add job

        final int priority = job.getPriority();
        final long delay = job.getDelayInMs();

        mTimedExecuter.execute( new Runnable() {
            @Override
            public void run() {
                try {
                    // Subtract the time spent waiting in the executor from the job's delay.
                    long elapsedInMs = ( System.nanoTime() - callTime ) / 1000000; // from nanos to ms
                    mJobManager.addJob( priority, Math.max( 0, delay - elapsedInMs ), job );
                } catch ( Throwable t ) {
                    // Failures are logged and swallowed, so the caller never learns that the job
                    // was not added.
                    Timber.e( t, "addJob received an exception. job class: %s", job.getClass().getSimpleName() );
                }
            }
        } );
    }

    /**
     * Runs on the caller's thread with the job's own priority and delay, with no waiting-time
     * correction, and returns the id that JobManager assigns.
     */
    public long addJobSynchronous( final BaseJob job ) {
        return mJobManager.addJob( job );
    }

    public void cancelJob( final BaseJob job ) {
        mTimedExecuter.execute( new Runnable() {
            @Override
            public void run() {
                job.cancel();
            }
        } );
    }

    private void createJobManager(Context context) {
        Configuration configuration = new Configuration.Builder( context )
                .customLogger( new JobLogger() )
                .loadFactor( 1 )
                .build();

        mJobManager = new JobManager( context, configuration );
    }

    /**
     * Forwards job queue log lines to Timber and reports debug logging as off.
     */
    private class JobLogger implements CustomLogger {

        @Override
        public boolean isDebugEnabled() {
            return false;
        }

        @Override
        public void d( String text, Object... args ) {
            Timber.d( text, args );
        }

        @Override
        public void e( Throwable t, String text, Object... args ) {
            Timber.e( t, text, args );
        }

        @Override
        public void e( String text, Object... args ) {
            Timber.e( text, args );
        }
    }

}
