/*
 * Declares a back-press hook that fragments implement, returning a boolean from onBackPressed.
 */
package com.solrolia.carabao.fragment;

public interface BackSupportFragment {
    boolean onBackPressed();
}
