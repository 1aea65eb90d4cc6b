/*
 * Pairs a text field with the rule that checks it; EditTextValidator.validate reads both through
 * the getters as it walks its list in order.
 */
package com.galtevel.avalidations;

import android.widget.EditText;

/**
 * A field and the rule its text must pass.
 */
public class ValidationModel {
	private EditText editText;
	private ValidationExecutor validationExecutor;

	public ValidationModel(EditText editText, ValidationExecutor validationExecutor) {
		this.editText = editText;
		this.validationExecutor = validationExecutor;
	}

	public EditText getEditText() {
		return editText;
	}

	public ValidationExecutor getValidationExecutor() {
		return validationExecutor;
	}
}
