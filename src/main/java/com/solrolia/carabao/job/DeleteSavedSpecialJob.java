package com.solrolia.carabao.job;

import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.SavedSpecial;
import com.solrolia.carabao.model.Special;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.ModelUtil;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.Locale;

public class DeleteSavedSpecialJob extends BaseJob {
    /** The resource URI for saved specials. */
    private static final String RESOURCE_PATH = "/specials/saved/%d";

    /** The UUID for the saved special to be deleted. */
    private final String mSavedSpecialUuid;

    /**
     * Creates a new instance of this job, from a special.
     *
     * @param special the special for which the saved special object to delete
     */
    public DeleteSavedSpecialJob(Special special) {
        // The saved special is looked up in the default realm when the job is created, not when it
        // runs.
        this(ModelUtil.findSavedSpecial(DatabaseContext.getDefaultRealm(), special));
    }

    /**
     * Creates a new instance of this job, from a saved special.
     *
     * @param special the saved special object to delete
     */
    public DeleteSavedSpecialJob(SavedSpecial special) {
        // A null saved special gives a null UUID.
        this(special != null ? special.getUuid() : null);
    }

    /**
     * Creates a new instance of this job.
     *
     * @param savedSpecialUuid the UUID of the saved special object to delete
     */
    public DeleteSavedSpecialJob(String savedSpecialUuid) {
        super(new Params(Priority.UX).groupBy("special"));
        mSavedSpecialUuid = savedSpecialUuid;
    }

    @Override
    public void onExecute() throws Throwable {
        final Realm realm = getRealm();
        final SavedSpecial savedSpecial = realm.where(SavedSpecial.class)
                .equalTo("uuid", mSavedSpecialUuid).findFirst();

        // If no saved special matches, the job ends with no server call and no completion event.
        if (savedSpecial == null) return;

        // The ids are captured before the transaction, because the saved special cannot be read
        // once it is removed from the realm.
        final Place place = savedSpecial.getPlace();
        final long placeId = place.getId();
        final long savedSpecialId = savedSpecial.getId();
        final long specialId = savedSpecial.getSpecial().getId();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The place link is cleared before the object is removed, so the place does not
                // point at a deleted row.
                place.setSavedSpecial(null);
                savedSpecial.removeFromRealm();
            }
        });

        // Ids of zero or less get no server call, and the deletion stays local only.
        if (savedSpecialId > 0) {
            deleteFromServer(savedSpecialId);
        }

        DeleteSavedSpecialJob.CompletedEvent event;
        // This is posted whether or not a server call was made. Success means getError() returned
        // null at this point.
        event = new DeleteSavedSpecialJob.CompletedEvent(specialId, placeId, getError() == null);
        postEvent(event);
    }

    /**
     * Deletes the saved special on the server.
     *
     * @param savedSpecialId the id of the saved special
     */
    private void deleteFromServer(long savedSpecialId) {
        // For saved special 56 this gives "/specials/saved/56".
        String resourcePath = String.format(Locale.US, RESOURCE_PATH, savedSpecialId);
        final RestRequest request =
                new RestRequest<>(RestClient.getInstance(), RestRequest.Method.DELETE, resourcePath);
        request.execute();
    }

    /** Posted to signal the completion of this job, successful or not. */
    public static final class CompletedEvent {
        public final long placeId;

        public final boolean successful;

        public final long specialId;

        public CompletedEvent(long specialId, long placeId, boolean successful) {
            this.placeId = placeId;
            this.successful = successful;
            this.specialId = specialId;
        }
    }
}
