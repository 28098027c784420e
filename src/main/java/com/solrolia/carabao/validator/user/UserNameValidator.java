/*
 * Validates a display name of 2–28 characters that starts and ends with a letter.
 */
package com.solrolia.carabao.validator.user;

import com.solrolia.carabao.validator.Validator;
import com.solrolia.carabao.validator.ValidatorRangeCondition;
import com.solrolia.carabao.validator.ValidatorRegexCondition;

public class UserNameValidator extends Validator<CharSequence> {

    public UserNameValidator() {
        addCondition(new ValidatorRangeCondition(2, 28));
        // The middle group is optional, so "ab" passes and "a-b" passes, but "a" fails because two
        // letters are required. Hyphens, spaces and apostrophes may appear only inside.
        addCondition(new ValidatorRegexCondition("^\\p{L}([\\p{L}\\-\\ \\']+)??\\p{L}$"));
    }

}
