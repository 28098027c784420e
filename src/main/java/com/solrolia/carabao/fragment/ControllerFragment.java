package com.solrolia.carabao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Create a controller fragment that will act as a module for the activity but
 * runs separately and is retained across configuration changes.
 * 
 * You can think of an controller as a bridge between the activity and your
 * other operations.
 * 
 */
public class ControllerFragment<T extends ControllerFragment.Controller>
		extends Fragment {
	private T mController;
	private Class<T> mControllerClass;
	private boolean mCreated;
	private static final String ARG_CONTROLLER_CLASS = "controller_class";

	/**
	 * Creates a controller fragment instance for a retained fragment interface
	 * scheme.
	 * 
	 * @param controller
	 *            The class of the controller to be used.
	 * @return An instance of the controller fragment.
	 */
	public static <T extends Controller> ControllerFragment<T> newInstance(
			Class<T> controller) {

		// Built immediately; if instantiation fails the controller stays null rather than
		// throwing.
		ControllerFragment<T> fragment = new ControllerFragment<T>();
		fragment.setControllerClass(controller);
		Bundle args = new Bundle();
		args.putSerializable(ARG_CONTROLLER_CLASS, controller);
		fragment.setArguments(args);
		fragment.buildController();
		return fragment;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retain the fragment so it can survive configuration changes such as
		// orientation changes
		this.setRetainInstance(true);
		// Stays true across configuration changes because the instance is retained.
		mCreated = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mController != null) {
			mController.onPause(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mController != null) {
			mController.onAttach(this, activity);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (mController != null) {
			mController.onDetach(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mController != null) {
			mController.onDestroy(this);
		}
		// Released after onDestroy. A later getController builds a fresh instance.
		mController = null;
	}

	private void setControllerClass(Class<T> controllerClass) {
		mControllerClass = controllerClass;
	}

	/**
	 * @return <code>true</code> if fragment has already been created and used.
	 */
	public boolean isCreated() {
		// False before onCreate, or when the controller could not be built.
		return mCreated && mController != null && mControllerClass != null;
	}

	/**
	 * @return <code>T</code> The controller object instance.
	 */
	public T getController() {
		if (mController == null) {
			// Can still return null if instantiation fails again.
			buildController();
		}

		return mController;
	}

	/**
	 * Builds the controller object based on the passed controller's class.
	 */
	@SuppressWarnings("unchecked")
	private void buildController() {
		if (mControllerClass == null && getArguments() != null) {
			mControllerClass = (Class<T>) getArguments().getSerializable(
					ARG_CONTROLLER_CLASS);
		}
		if (mControllerClass == null) {
			throw new IllegalStateException("ControllerFragment's "
					+ "controller class should not be null.");
		}

		try {
			// Class.newInstance needs an accessible no-argument constructor. Any failure is
			// swallowed and leaves the controller null.
			mController = mControllerClass.newInstance();
		} catch (Exception ex) {
			mController = null;
		}
	}

	public interface Controller {
		// These events will be called by the fragment
		// lifecycle back to the controller object

		void onPause(ControllerFragment fragment);

		void onAttach(ControllerFragment fragment, Activity activity);

		void onDetach(ControllerFragment fragment);

		void onDestroy(ControllerFragment fragment);
	}
}
