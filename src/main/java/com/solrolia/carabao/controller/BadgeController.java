/*
 * Object controller for a single Badge. buildFetchJob returns null, so no fetch job is built for
 * it.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.job.FetchObjectJob;
import com.solrolia.carabao.model.Badge;

public class BadgeController extends ObjectController<Badge> {
    public static final String TAG = "com.solrolia.carabao.controllers.BadgeController";

    public BadgeController() {
        super(Badge.class);
    }

    @Override
    protected FetchObjectJob<Badge> buildFetchJob() {
        return null;
    }
}
