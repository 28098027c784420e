/*
 * Validates an optional Instagram handle: empty input is accepted, and any other value must be
 * 2–128 characters of word characters or dots.
 */
package com.solrolia.carabao.validator.user;

import android.text.TextUtils;

import com.solrolia.carabao.util.StringUtils;
import com.solrolia.carabao.validator.Validator;
import com.solrolia.carabao.validator.ValidatorRangeCondition;
import com.solrolia.carabao.validator.ValidatorRegexCondition;

public class UserInstagramValidator extends Validator<CharSequence> {

    public UserInstagramValidator() {
        addCondition(new ValidatorRangeCondition(2, 128));
        // Allows letters, digits, underscore and "." only, so "@name" or spaces fail.
        addCondition(new ValidatorRegexCondition("^([\\w\\.]+)$"));
    }

    @Override
    public ValidationResult<CharSequence> validateValue(CharSequence value) {
        if (TextUtils.isEmpty(value)) {
            // Null and empty both come back valid with an empty-string output, so callers can
            // store "" instead of null.
            return new ValidationResult<>(true, "");
        }

        return super.validateValue(StringUtils.sanitizedText(value));
    }

}
