/*
 * Validates a list name, which must hold at least one character and no newline once sanitized.
 */
package com.solrolia.carabao.validator.list;

import com.solrolia.carabao.util.StringUtils;
import com.solrolia.carabao.validator.Validator;
import com.solrolia.carabao.validator.ValidatorRegexCondition;

public class ListNameValidator extends Validator<CharSequence> {

    public ListNameValidator() {
        // Anchored at both ends without DOTALL, so any newline anywhere fails the match.
        addCondition(new ValidatorRegexCondition("\\A[^\\n]{1,}\\z"));
    }

    @Override
    public ValidationResult<CharSequence> validateValue(CharSequence value) {
        if (value == null) {
            return new ValidationResult<>(false, null);
        }

        // The sanitized text is both checked and returned.
        return super.validateValue(StringUtils.sanitizedText(value));
    }

}
