package com.galtevel.avalidations;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks fields in the order they were added. Given a view, execute makes a click on it run the
 * check.
 */
public class EditTextValidator {
	protected Context context;
	protected List<ValidationModel> validationModels = new ArrayList<ValidationModel>();
	private View view;

	public EditTextValidator(Context context) {
		this.context = context;
	}

	public EditTextValidator(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	public EditTextValidator add(ValidationModel validationModel) {
		validationModels.add(validationModel);
		return this;
	}

	public EditTextValidator execute() {
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					validate();
				}
			});
		}
		return this;
	}

	/**
	 * False at the first field whose text fails its rule; the later fields are not checked.
	 */
	public boolean validate() {
		for (ValidationModel model : validationModels) {
			if (!model.getValidationExecutor().doValidate(context, model.getEditText().getText().toString())) {
				return false;
			}
		}
		return true;
	}
}
