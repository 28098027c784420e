package com.solrolia.carabao.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class PasscodeController implements TextWatcher {

  private PasscodeListener mListener;
  private EditText mPasscodeField;
  private int mAttempts;
  private String mCode;

  /**
   * Set the known user passcode.
   *
   * @param code Plain text user passcode.
   */
  public void setCode(CharSequence code) {
    mCode = code != null ? code.toString() : null;
  }

  /**
   * Set the {@link com.solrolia.carabao.widget.PasscodeController.PasscodeListener}
   * that may listen for when a valid or an invalid passcode has been entered.
   *
   * @param listener The {@link com.solrolia.carabao.widget.PasscodeController.PasscodeListener}
   */
  public void setListener(PasscodeListener listener) { mListener = listener; }

  /**
   * Set the {@link EditText} that will contain the passcode entry.
   *
   * @param editText The {@link EditText} containing the passcode
   */
  public void setPasscodeField(EditText editText) {
    // Detaches from the previous field so that only one field feeds this controller.
    if (mPasscodeField != null) { mPasscodeField.removeTextChangedListener(this); }
    mPasscodeField = editText;
    if (mPasscodeField != null) { mPasscodeField.addTextChangedListener(this); }
  }

  /**
   * Validate that the entered passcode is valid against the saved passcode.
   *
   * @param passcode The plain text passcode.
   */
  private void validateCode(String passcode) {
    // With no saved code or an empty entry nothing happens, and the attempt count is unchanged.
    if (TextUtils.isEmpty(mCode) || TextUtils.isEmpty(passcode)) { return; }
    else if (passcode.length() >= mCode.length()) {
      if (mCode.equals(passcode)) { onValidCodeEntered(); }
      else { onInvalidCodeEntered(); }
    }
  }

  private void onValidCodeEntered() {
    if (mListener != null) { mListener.onPasscodeValid(); }
    // Reset after the listener runs; a later failure counts from 1 again.
    mAttempts = 0;
  }

  private void onInvalidCodeEntered() {
    // Incremented before notifying, so the count includes this attempt.
    mAttempts += 1;
    // Clearing the field fires onTextChanged again with empty text, which validateCode ignores, so
    // one wrong entry counts once.
    if (mPasscodeField != null) { mPasscodeField.setText(null); }
    if (mListener != null) { mListener.onPasscodeInvalid(mAttempts); }
  }

  //region: TextWatcher
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    validateCode(s != null ? s.toString() : null);
  }

  @Override
  public void afterTextChanged(Editable s) {
  }
  //endregion

  public interface PasscodeListener {
    /**
     * Callback when an invalid passcode has been entered.
     *
     * @param attempts The number of attempts (including current).
     */
    void onPasscodeInvalid(int attempts);

    /**
     * Callback when a valid passcode has been entered.
     */
    void onPasscodeValid();
  }
}
