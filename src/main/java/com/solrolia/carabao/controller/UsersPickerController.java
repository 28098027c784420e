/*
 * Extends the user list with a set of picked user ids, toggled by pickOrUnpickUser under an
 * optional size limit that reports overflow to a PickerListener.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.model.User;

import java.util.HashSet;

public class UsersPickerController extends UsersController {

    // -1 means no limit
    private int mLimit = -1;
    private PickerListener mListener;

    /**
     * setPickedUserIds stores the caller's set itself and getPickedUserIds returns this same set,
     * so changes are shared with the caller.
     */
    private HashSet<Long> mPickedUserIds = new HashSet<>();

    @Override
    public void onDetach(ControllerFragment controllerFragment) {
        super.onDetach(controllerFragment);
        // Cleared on detach so limit warnings are not sent to a detached listener.
        mListener = null;
    }

    public HashSet<Long> getPickedUserIds() {
        return mPickedUserIds;
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    public void setPickedUserIds(HashSet<Long> ids) {
        mPickedUserIds = ids == null ? new HashSet<Long>() : ids;
    }

    public void setPickerListener(PickerListener listener) {
        mListener = listener;
    }

    public boolean isUserSelected(User user) {
        return user != null && mPickedUserIds.contains(user.getId());
    }

    /**
     * Removing an id always works, while adding is refused at the limit; listeners are notified in
     * every case, even when the set did not change.
     */
    public void pickOrUnpickUser(User user) {
        if (user != null) {
            if (isUserSelected(user)) {
                mPickedUserIds.remove(user.getId());
            } else if (checkLimit()) {
                mPickedUserIds.add(user.getId());
            }
            notifyChanged();
        }
    }

    private boolean checkLimit() {
        // Any negative limit disables the check, and a limit of 0 refuses every pick. Example:
        // with limit 3 and three ids picked, a fourth pick calls onDidHitPickerLimit and returns
        // false.
        if (mLimit > -1 && mPickedUserIds.size() >= mLimit) {
            if (mListener != null) {
                mListener.onDidHitPickerLimit();
            }
            return false;
        }
        return true;
    }

    public interface PickerListener {

        void onDidHitPickerLimit();
    }
}
