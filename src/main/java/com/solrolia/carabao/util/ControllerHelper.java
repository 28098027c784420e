package com.solrolia.carabao.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solrolia.carabao.activity.BaseActivity;
import com.solrolia.carabao.controller.ObjectController;
import com.solrolia.carabao.fragment.ControllerFragment;

/**
 * Lookup/creates controllers.
 *
 */
public class ControllerHelper {
	/**
	 * Lookup a full-managed object controller by it's TAG.
	 *
	 * @param activity   that use the controller
	 * @param clazz      the class of the controller
	 * @param tag        to lookup the instance
	 * @param objectId   set after the instance is got/created
	 * @param <T>        ObjectController
	 * @return           the object controller
	 */
	public static <T extends ObjectController>
	T lookupOrCreateController(BaseActivity activity, Class<T> clazz, String tag, long objectId){
		T controller = lookupOrCreateController(activity.getSupportFragmentManager(), clazz, tag);
		// The object id is applied on every lookup, overwriting any id an existing controller
		// already held.
		controller.setObjectFromId(objectId);
		return controller;
	}

	/**
	 * Lookup a full-managed object controller by it's TAG.
	 *
	 * @param fragment   that use the controller
	 * @param clazz      the class of the controller
	 * @param tag        to lookup the instance
	 * @param objectId   set after the instance is got/created
	 * @param <T>        ObjectController
	 * @return           the object controller
	 */
	public static <T extends ObjectController>
	T lookupOrCreateController(Fragment fragment, Class<T> clazz, String tag, long objectId){
		T controller = lookupOrCreateController(fragment.getActivity().getSupportFragmentManager(), clazz, tag);
		controller.setObjectFromId(objectId);
		return controller;
	}

	/**
	 * Lookup a full-managed controller by it's TAG.
	 *
	 * @param activity      that use the controller
	 * @param clazz         the class of the controller
	 * @param tag           to lookup the instance
	 * @param <T>           Controller
	 * @return              the controller
	 */
	public static <T extends ControllerFragment.Controller>
	T lookupOrCreateController(BaseActivity activity, Class<T> clazz, String tag){
		T controller = lookupOrCreateController(activity.getSupportFragmentManager(), clazz, tag);
		return controller;
	}

	/**
	 * Lookup a full-managed controller by it's TAG.
	 *
	 * @param fragment      that use the controller
	 * @param clazz         the class of the controller
	 * @param tag           to lookup the instance
	 * @param <T>           Controller
	 * @return              the controller
	 */
	public static <T extends ControllerFragment.Controller>
	T lookupOrCreateController(Fragment fragment, Class<T> clazz, String tag){
		T controller = lookupOrCreateController(fragment.getActivity().getSupportFragmentManager(), clazz, tag);
		return controller;
	}

	/**
	 * General method to get an controller from a managed fragment.
	 *
	 * @param fragmentManager  the fragment manager to use
	 * @param clazz            the class of the controller
	 * @param tag              to lookup the fragment
	 * @param <T>              Controller
	 * @return                 the controller
	 */
	@SuppressWarnings("unchecked")
	private static <T extends ControllerFragment.Controller>
	T lookupOrCreateController(FragmentManager fragmentManager, Class<T> clazz, String tag){
		// The activity's fragment manager is used even for fragments, so controllers are shared
		// across the activity by tag. A different fragment type under this tag throws
		// ClassCastException.
		ControllerFragment fragment = (ControllerFragment)fragmentManager.findFragmentByTag(tag);
		// A fragment that exists but reports not created is removed and replaced by a new one.
		if (fragment == null || !fragment.isCreated()){
			FragmentTransaction ft = fragmentManager.beginTransaction();
			if (fragment != null){
				ft.remove(fragment);
			}

			fragment = ControllerFragment.newInstance(clazz);
			ft.add(fragment, tag);
			// Commit is asynchronous: until it executes, findFragmentByTag misses the new
			// fragment, so a second call with the same tag in the meantime creates another one.
			ft.commitAllowingStateLoss();
		}
		// The controller is returned before the transaction runs. An existing controller of a
		// different class under the same tag is also returned, and the unchecked cast fails only
		// at the caller.
		return (T)fragment.getController();
	}
}
