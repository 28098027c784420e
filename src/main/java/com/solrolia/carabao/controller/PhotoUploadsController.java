/*
 * Binds the shared collection controller to photo uploads and adds only a tag constant.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.model.PhotoUpload;

public class PhotoUploadsController extends CollectionController<PhotoUpload> {
    public static final String TAG = "com.solrolia.carabao.controllers.PhotoUploadsController";
}
