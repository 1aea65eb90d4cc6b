package com.galtevel.avalidations;

import android.content.Context;

/**
 * One rule for the text of a field.
 */
public abstract class ValidationExecutor {
	public abstract boolean doValidate(Context context, String text);
}
