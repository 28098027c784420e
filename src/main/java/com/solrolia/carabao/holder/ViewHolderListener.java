/*
 * Callback for a click inside a holder, passing the bound model and the clicked view.
 */
package com.solrolia.carabao.holder;

import android.view.View;

public interface ViewHolderListener<T> {
    void onViewClick(T model, View view);
}
