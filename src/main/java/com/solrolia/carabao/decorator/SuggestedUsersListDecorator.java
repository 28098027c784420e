/*
 * Exposes a suggested users list's id, name and sample users by reading the model directly. There
 * is no null check, so calling any getter while the model is null throws NullPointerException.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;

import com.solrolia.carabao.model.SuggestedUsersList;
import com.solrolia.carabao.model.User;

import java.util.List;

public class SuggestedUsersListDecorator extends BaseDecorator<SuggestedUsersList> {
    public SuggestedUsersListDecorator(Context context) {
        super(context);
    }

    public SuggestedUsersListDecorator(Context context, SuggestedUsersList model) {
        super(context, model);
    }

    /* FIELDS */
    public long getId() {
        return model.getId();
    }

    public String getName() {
        return model.getName();
    }

    public List<User> getSomeUsers() {
        return model.getSomeUsers();
    }
}
