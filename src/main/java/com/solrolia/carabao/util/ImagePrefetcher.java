/*
 * Warms Picasso's cache by fetching images at low priority without showing them. At most five
 * fetches are tracked in flight, and queuing another cancels the oldest and forgets it so it can
 * be requested again later. Requested URLs are remembered in a 500-entry set that evicts in
 * insertion order, so repeats are skipped. Each fetch's callback drops its URL from the queue
 * whether it succeeded or failed.
 */
package com.solrolia.carabao.util;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImagePrefetcher {
    private static final int MAX_PREFETCHED_CACHE_SIZE = 500;
    private static final int MAX_QUEUED_URLS = 5;
    private static ImagePrefetcher mInstance;
    private final Picasso mPicasso;
    private final List<String> mQueuedUrls;
    private final Set<String> mPrefetchedUrls;

    private class PrefetchCallback implements Callback {
        private final String mImageUrl;

        public PrefetchCallback(String imageUrl) {
            this.mImageUrl = imageUrl;
        }

        public void onSuccess() {
            onFinish();
        }

        public void onError() {
            onFinish();
        }

        private void onFinish() {
            // Removes by value; if the URL was already dequeued, this does nothing.
            ImagePrefetcher.this.mQueuedUrls.remove(this.mImageUrl);
        }
    }

    private ImagePrefetcher(Context context) {
        this.mQueuedUrls = new ArrayList<>(6);
        // The map keeps insertion order, and once a 501st URL is added, the earliest one is
        // evicted and becomes eligible for prefetching again.
        this.mPrefetchedUrls = Collections.newSetFromMap(new LinkedHashMap<String, Boolean>() {
            protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
                return size() > ImagePrefetcher.MAX_PREFETCHED_CACHE_SIZE;
            }
        });
        this.mPicasso = Picasso.with(context);
    }

    public static ImagePrefetcher getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ImagePrefetcher(context);
        }
        return mInstance;
    }

    public void prefetchImage(String url) {
        if (shouldPrefetchUrl(url)) {
            this.mPrefetchedUrls.add(url);
            // Example: with five URLs queued, a new URL cancels queue[0] by its tag and forgets
            // it, then is appended as the fifth.
            if (this.mQueuedUrls.size() >= MAX_QUEUED_URLS) {
                dequeueOldestUrl();
            }
            this.mQueuedUrls.add(url);
            prefetchUrl(url);
        }
    }

    private void dequeueOldestUrl() {
        // Only called when the queue holds at least five entries, so index 0 always exists here.
        String url = this.mQueuedUrls.remove(0);
        if (url != null) {
            this.mPrefetchedUrls.remove(url);
            this.mPicasso.cancelTag(url);
        }
    }

    private void prefetchUrl(String imageUrl) {
        // Tagging with the URL itself lets cancelTag in dequeueOldestUrl stop exactly this fetch.
        this.mPicasso.load(imageUrl).tag(imageUrl).priority(Picasso.Priority.LOW).fetch(new PrefetchCallback(imageUrl));
    }

    private boolean shouldPrefetchUrl(String url) {
        // Rejects null, zero-length and already-remembered URLs.
        return (TextUtils.isEmpty(url) || this.mPrefetchedUrls.contains(url)) ? false : true;
    }
}
