/*
 * doValidate fails only for null or zero-length text; text of spaces alone passes.
 */
package com.syvania.mobi.common.validation;

import android.content.Context;

import com.galtevel.avalidations.ValidationExecutor;

import org.apache.commons.lang3.StringUtils;

/**
 * Fails for empty text.
 */
public class NotEmptyValidation extends ValidationExecutor {
	@Override
	public boolean doValidate(Context context, String text) {
		return !StringUtils.isEmpty(text);
	}
}
