package com.solrolia.carabao.validator;

import android.util.Patterns;

/**
 * Passes values that are a whole e-mail address, such as "ana@example.com". Null fails. The value
 * is returned unchanged.
 */
public class ValidatorEmailCondition extends ValidatorRegexCondition {

    public ValidatorEmailCondition() {
        super(Patterns.EMAIL_ADDRESS.pattern());
    }

}
