/*
 * An EditText that shows a validation failure in place: a wrapping validator calls the caller's
 * validator and, on failure, clears the text and swaps in an error hint, hint colour and
 * background. The next text change restores the original hint, hint colour and background, which
 * were captured at construction. A single internal TextWatcher is always registered, and it
 * forwards to one external watcher stored in a field, so the restore logic runs before any caller
 * watcher could be removed.
 */
package com.ixvito.mtho2o.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galtevel.avalidations.ValidationExecutor;
import com.ixvito.mtho2o.R;

public class ErrorStyleEditText extends EditText {

	/**
	 * The caller's validator; when it is null, innerValidator reports success and changes no
	 * styling.
	 */
	private ValidationExecutor validator;
	/**
	 * False only after a failed validation; the internal watcher uses it to restore the original
	 * look once, on the first edit after the failure.
	 */
	private boolean lastValidate = true;
	private Drawable defaultErrorBg;
	private ColorStateList defaultErrorHintColor;

	private Drawable errorBg;
	private Drawable orgBg;
	private String orgHint;
	private String errorHint;
	private ColorStateList orgHintColor;
	private ColorStateList errorHintColor;

	public ErrorStyleEditText(Context context) {
		super(context);
		initView(context);
	}

	public ErrorStyleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ErrorStyleEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@SuppressLint("NewApi")
	public ErrorStyleEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	/**
	 * Returns the wrapping innerValidator rather than the validator given to setValidator, so
	 * validating through this getter also applies the error styling.
	 */
	public ValidationExecutor getValidator() {
		return innerValidator;
	}

	public void setValidator(ValidationExecutor validator) {
		this.validator = validator;
	}

	public void setOrgHintColor(ColorStateList orgHintColor) {
		this.orgHintColor = orgHintColor;
	}

	public void setOrgHint(String orgHint) {
		this.orgHint = orgHint;
	}

	public void setErrorHint(String errorHint) {
		this.errorHint = errorHint;
	}

	public void setErrorBg(Drawable errorBg) {
		this.errorBg = errorBg;
	}

	public void setOrgBg(Drawable orgBg) {
		this.orgBg = orgBg;
	}

	public void setErrorHintColor(ColorStateList errorHintColor) {
		this.errorHintColor = errorHintColor;
	}

	private void initView(Context context) {
		defaultErrorBg = context.getResources().getDrawable(R.drawable.edit_error_white_bg);
		int dfErrorColor = context.getResources().getColor(R.color.primary);
		defaultErrorHintColor = ColorStateList.valueOf(dfErrorColor);// 传入参数为十六进制代码
		// The constructor has already applied the XML attributes, so the hint, hint colours and
		// background read here are the ones from the layout; the setters below can replace them.
		if (this.getHint() != null) {
			this.orgHint = this.getHint().toString();
		}
		if (this.getHintTextColors() != null) {
			this.orgHintColor = this.getHintTextColors();
		}
		if (this.getBackground() != null) {
			this.orgBg = this.getBackground();
		}
		// Field initializers run before this constructor body, so innerTextWatcher already exists
		// here; it is registered directly on the superclass to bypass the override below.
		super.addTextChangedListener(innerTextWatcher);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		// Any watcher other than the internal one is stored, not registered, replacing the
		// previously stored watcher, so at most one external watcher receives the forwarded calls.
		if (!innerTextWatcher.equals(watcher)) {
			textWatcher = watcher;
		} else {
			super.addTextChangedListener(watcher);
		}
	}

	private TextWatcher textWatcher;

	private TextWatcher innerTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (textWatcher != null) {
				textWatcher.onTextChanged(s, start, before, count);
			}
			// After a failed validation, the first change restores the original hint, colour and
			// background, then resets the flag so later edits skip this.
			if (lastValidate == false) {
				lastValidate = true;
				setHint(orgHint);
				setHintTextColor(orgHintColor);
				setBackgroundDrawable(orgBg);
				invalidate();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (textWatcher != null) {
				textWatcher.beforeTextChanged(s, start, count, after);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (textWatcher != null) {
				textWatcher.afterTextChanged(s);
			}
		}
	};

	public ValidationExecutor innerValidator = new ValidationExecutor() {

		@Override
		public boolean doValidate(Context context, String text) {
			boolean isSuccess = true;
			if (validator != null) {
				isSuccess = validator.doValidate(context, text);
				if (!isSuccess) {
					// The text is cleared before the error styling is applied: setText fires
					// onTextChanged, and if a previous failure left lastValidate false, that
					// restore runs now instead of undoing the new error look.
					setText(null);
					setHint(errorHint);
					// A null error colour or background falls back to the defaults loaded in
					// initView (the primary colour and edit_error_white_bg).
					if (errorHintColor != null) {
						setHintTextColor(errorHintColor);
					} else {
						setHintTextColor(defaultErrorHintColor);
					}
					if (errorBg != null) {
						setBackgroundDrawable(errorBg);
					} else {
						setBackgroundDrawable(defaultErrorBg);
					}
					invalidate();
				}
				// Storing the result arms the restore in onTextChanged after a failure and disarms
				// it after a success.
				lastValidate = isSuccess;
			}
			return isSuccess;
		}
	};

}
