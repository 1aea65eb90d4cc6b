/*
 * Checks each validation model's field text in turn and stops at the first failure, emptying that
 * field and returning false.
 */
package com.galtevel.avalidations;

import android.content.Context;
import android.view.View;

public class CleanableEditTextValidator extends EditTextValidator {

	public CleanableEditTextValidator(Context context) {
		super(context);
	}

	public CleanableEditTextValidator(Context context, View view) {
		super(context, view);
	}

	@Override
	public boolean validate() {
		boolean valid = true;

		// A model lacking its executor or field ends the loop early and keeps the result so far,
		// so later models go unchecked.
		for (ValidationModel validationModel : validationModels) {
			if (validationModel.getValidationExecutor() != null
					&& validationModel.getEditText() != null) {
				if (!validationModel.getValidationExecutor()
						.doValidate(context,
								validationModel.getEditText().getText().toString())) {
					validationModel.getEditText().setText(null);
					valid = false;
					break;
				}
			}else
				break;
		}
		return valid;
	}

}
