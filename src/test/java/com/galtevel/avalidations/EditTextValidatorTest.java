/*
 * Builds a validator over two empty EditTexts, each with a not-empty check, and checks that
 * validate is true only while both hold text.
 */
package com.galtevel.avalidations;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.syvania.mobi.common.validation.NotEmptyValidation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditTextValidatorTest {

    @Test
    public void passesOnlyWhenEveryFieldHasText() {
        Context context = RuntimeEnvironment.getApplication();
        EditText account = new EditText(context);
        EditText password = new EditText(context);
        EditTextValidator validator = new EditTextValidator(context)
                .add(new ValidationModel(account, new NotEmptyValidation()))
                .add(new ValidationModel(password, new NotEmptyValidation()))
                .execute();

        // With one field filled validate still fails, and clearing a field afterwards fails it
        // again, so each call reflects the fields' text at that moment.
        account.setText("agent01");
        assertFalse(validator.validate());
        password.setText("secret");
        assertTrue(validator.validate());
        account.setText("");
        assertFalse(validator.validate());
    }
}
