/*
 * Combines the email condition with a 3–255 character length check, and the value must pass both.
 * No sanitizing or null handling is added here.
 */
package com.solrolia.carabao.validator.user;

import com.solrolia.carabao.validator.Validator;
import com.solrolia.carabao.validator.ValidatorEmailCondition;
import com.solrolia.carabao.validator.ValidatorRangeCondition;

public class UserEmailValidator extends Validator<CharSequence> {

    public UserEmailValidator() {
        addCondition(new ValidatorEmailCondition());
        addCondition(new ValidatorRangeCondition(3, 255));
    }

}
