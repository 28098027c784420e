/*
 * An edit text that can show its hint, a left hint drawable and a separate hint text size only
 * while it is unfocused and empty. It swaps back to the normal text size once the user focuses or
 * types. Focus and text changes capture the current state and post the swap. Selection changes go
 * out to any number of listeners, and a back key release before the IME goes to one optional
 * listener.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.EditText;

import com.solrolia.carabao.R;

import java.util.HashSet;
import java.util.Set;

public class CarabaoEditText extends EditText {

  public interface OnImeBackListener {
    public boolean onImeBack(CarabaoEditText ctrl);
  }

  public interface OnSelectionChangedListener {
    public void onSelectionChanged(CarabaoEditText ctrl, int start, int end);
  }

  private CharSequence mHint;
  private Drawable mHintDrawable;
  private int mHintDrawablePadding;
  private float mHintTextSize;
  private float mTextSize;
  private boolean mHintClearedOnFocus;
  private Set<OnSelectionChangedListener> mOnSelectionChangedListeners;
  private OnImeBackListener mOnImeBack;

  public CarabaoEditText(Context context) {
    // This constructor skips applyStyles, so the hint-clearing mode stays off.
    super(context);
  }

  public CarabaoEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyStyles(context, attrs);
  }

  public CarabaoEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyStyles(context, attrs);
  }

  private void applyStyles(Context context, AttributeSet attrs) {
    TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CarabaoEditText, 0, 0);
    try {
      // The XML hint and text size are saved before any swap, since setHintVisible(false) clears
      // the hint and changes the size.
      mHint = getHint();
      mTextSize = getTextSize();
      mHintClearedOnFocus = ta.getBoolean(R.styleable.CarabaoEditText_hintClearedOnFocus, false);
      mHintDrawable = ta.getDrawable(R.styleable.CarabaoEditText_hintDrawable);
      mHintDrawablePadding = ta.getDimensionPixelSize(R.styleable.CarabaoEditText_hintDrawablePadding, 0);
      // Defaults to the current text size, so without the attribute the size does not change on a
      // swap.
      mHintTextSize = ta.getDimensionPixelSize(R.styleable.CarabaoEditText_hintTextSize, (int) getTextSize());
    } finally {
      ta.recycle();
    }

    if (mHintClearedOnFocus) {
      // At construction only focus is checked, not the current text.
      setHintVisible(!hasFocus());
    }
  }

  public void addSelectionChangeListener(OnSelectionChangedListener listener) {
    if (mOnSelectionChangedListeners == null) {
      // Created on the first add. The set registers the same listener once and calls listeners in
      // no set order.
      mOnSelectionChangedListeners = new HashSet<OnSelectionChangedListener>();
    }

    mOnSelectionChangedListeners.add(listener);
  }

  public void setOnImeBackListener(OnImeBackListener listener) {
    mOnImeBack = listener;
  }

  @Override
  public void setTextSize(int unit, float size) {
    super.setTextSize(unit, size);
    // Keeps the stored size in step, so a later swap restores the size set here and not the one
    // from XML.
    mTextSize = getTextSize();
  }

  private void setHintVisible(boolean visible) {
    if (visible) {
      super.setCompoundDrawablesWithIntrinsicBounds(mHintDrawable, null, null, null);
      super.setCompoundDrawablePadding(mHintDrawablePadding);
      // super.setTextSize is called directly so the override does not overwrite mTextSize with the
      // hint size.
      super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintTextSize);
      super.setHint(mHint);
    } else {
      super.setCompoundDrawables(null, null, null, null);
      super.setCompoundDrawablePadding(0);
      super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
      super.setHint(null);
    }
  }

  private void ensureHintVisibility() {
    if (mHintClearedOnFocus) {
      final boolean focused = isFocused();
      // State is read now and applied in a posted runnable, so the swap happens after the current
      // focus or text callback returns.
      final boolean hasText = !TextUtils.isEmpty(getText());
      post(new Runnable() {
        @Override
        public void run() {
          setHintVisible(!focused && !hasText);
        }
      });
    }
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    ensureHintVisibility();
  }

  @Override
  protected void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);

    // The set is null until the first listener is added.
    if (mOnSelectionChangedListeners != null) {
      for (OnSelectionChangedListener listener : mOnSelectionChangedListeners) {
        listener.onSelectionChanged(this, selStart, selEnd);
      }
    }
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    ensureHintVisibility();
  }

  @Override
  public boolean onKeyPreIme(int keyCode, @NonNull KeyEvent event) {
    // Only a back key release goes to the listener, whose return value decides consumption. Other
    // keys, or no listener, fall through to the default pre-IME handling.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      if (mOnImeBack != null) {
        return mOnImeBack.onImeBack(this);
      }
    }

    return super.onKeyPreIme(keyCode, event);
  }
}
