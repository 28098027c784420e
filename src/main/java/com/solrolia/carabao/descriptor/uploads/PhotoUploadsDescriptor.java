/*
 * Base for PhotoUpload descriptors; buildFetchCollectionJob returns null, so no fetch job is built
 * for these collections.
 */
package com.solrolia.carabao.descriptor.uploads;

import com.solrolia.carabao.descriptor.BaseDescriptor;
import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.model.PhotoUpload;

public abstract class PhotoUploadsDescriptor extends BaseDescriptor<PhotoUpload> {
    @Override
    public FetchCollectionJob<PhotoUpload> buildFetchCollectionJob() {
        return null;
    }
}
