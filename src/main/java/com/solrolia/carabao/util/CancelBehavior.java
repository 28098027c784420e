package com.solrolia.carabao.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.solrolia.carabao.R;

/**
 * Controls various behavior when canceling an action. This tracks changes to {@link EditText} views, and
 * can also track manual changes.
 *
 */
public class CancelBehavior {
	private final int mTitleResId;
	private final int mMessageResId;
	/**
	 * Never reset: once any change is tracked, every later execute() asks for confirmation.
	 */
	private volatile boolean mChanged = false;

	/**
	 * Creates a CancelBehavior object with the default title for the cancel dialog.
	 *
	 * @param messageResId The string resource to use for the text in the cancel dialog
	 */
	public CancelBehavior(int messageResId){
		this(R.string.confirm_cancel_title, messageResId);
	}

	/**
	 * Creates a new cancel behavior.
	 *
	 * @param titleResId The title to use for the cancel dialog
	 * @param messageResId The message to use for the cancel dialog
	 */
	@SuppressWarnings("WeakerAccess")
	public CancelBehavior(int titleResId, int messageResId){
		mTitleResId = titleResId;
		mMessageResId = messageResId;
	}

	/**
	 * Adds a text change observer to an {@link EditText} view. This can be used to detect changes to text in a view
	 * and keep track of those changes.
	 */
	public void addTarget(EditText editText){
		// Each call attaches a separate watcher with its own baseline, so one EditText can be
		// added more than once.
		editText.addTextChangedListener(new EditTextWatcher());
	}

	/** Registers a change in state. This method should be used by overridden classes to register any custom changes to the view */
	public void trackChange(){
		mChanged = true;
	}

	/** Confirms the cancel right away if nothing changed, otherwise asks the user with a dialog */
	public void execute(Context context, Callback callback){
		// A null callback is allowed; with no changes, nothing happens.
		if (!mChanged){
			if (callback != null){
				callback.onCancelConfirmed();
			}
		} else {
			AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(mTitleResId)
				.setMessage(mMessageResId)
				.setNegativeButton(R.string.confirm_cancel_no, new CancelClickListener())
				.setPositiveButton(R.string.confirm_cancel_yes, new ConfirmCancelClickListener(callback))
				.create();
			dialog.show();
		}
	}

	public interface Callback {
		void onCancelConfirmed();
	}

	/** A click listener for the cancel button in the dialog */
	private static class CancelClickListener implements DialogInterface.OnClickListener {
		/**
		 * The negative button only dismisses the dialog; the callback is not invoked.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which){
			// do nothing
		}
	}

	/** A click listener for the confirm button in the dialog */
	private static class ConfirmCancelClickListener implements DialogInterface.OnClickListener {
		private final Callback mCallback;

		public ConfirmCancelClickListener(Callback callback){
			mCallback = callback;
		}

		@Override
		public void onClick(DialogInterface dialog, int which){
			if (mCallback != null){
				mCallback.onCancelConfirmed();
			}
		}
	}

	/** A view watcher for EditText types that registers a change if the text ever changes value */
	private class EditTextWatcher implements TextWatcher {
		private String mInitialValue;

		@Override
		public void afterTextChanged(Editable s){
			// check the default initial value
			if (mInitialValue == null){
				// The baseline is the text after the first change event, so the first edit is
				// never counted. Example: "a" to "ab" sets the baseline "ab"; only a later "abc"
				// is tracked.
				mInitialValue = s.toString();
			}

			// check if a change in value has occurred
			if (!mInitialValue.equals(s.toString())){
				trackChange();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after){
			// do nothing
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count){
			// do nothing
		}
	}
}
