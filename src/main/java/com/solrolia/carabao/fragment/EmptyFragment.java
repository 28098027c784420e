/*
 * A Fragment that adds nothing to the platform Fragment.
 */
package com.solrolia.carabao.fragment;

import android.support.v4.app.Fragment;

public class EmptyFragment extends Fragment {

}
