/*
 * Empty-state section that explains why no location could be obtained. Callers ask isHandledStatus
 * whether a status belongs here and then pass it to setStatus. setStatus calls
 * notifyDataSetChanged, and configureView picks the title and message from the stored status.
 */
package com.solrolia.carabao.section.explore;

import android.content.Context;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.util.LocationProvider.RequestStatus;

public class LocationDisabledSection extends EmptySection {

    @InjectView(R.id.explore_location_disabled_title)
    TextView titleView;
    @InjectView(R.id.explore_location_disabled_message)
    TextView messageView;

    /**
     * Null until setStatus is first called; configureView treats null as PENDING.
     */
    private RequestStatus mLastStatus;

    public LocationDisabledSection(Context context) {
        super(context, -1, R.layout.view_location_disabled);
    }

    /**
     * Only these three failure states belong to this section; PENDING and every other status
     * return false.
     */
    public boolean isHandledStatus(RequestStatus status) {
        switch (status) {
            case PROVIDER_DISABLED:
            case CONNECTION_FAILED:
            case REQUEST_FAILED:
                return true;
            default:
                return false;
        }
    }

    public void setStatus(RequestStatus status) {
        mLastStatus = status;
        notifyDataSetChanged();
    }

    @Override
    protected void configureView() {
        // PROVIDER_DISABLED gets the disabled texts. Every other status, including a null status
        // read as PENDING, falls back to the update-failed texts.
        final RequestStatus safeStatus = (mLastStatus != null) ? mLastStatus : RequestStatus.PENDING;
        final int title, message;
        switch (safeStatus) {
            case PROVIDER_DISABLED:
                title = R.string.location_disabled;
                message = R.string.location_disabled_message;
                break;
            default:
                title = R.string.location_update_failed;
                message = R.string.location_update_failed_message;
                break;
        }
        titleView.setText(title);
        messageView.setText(message);
    }
}
