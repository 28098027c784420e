/*
 * Validates comment text, rejecting null and requiring at least one character after sanitizing.
 * The text can span several lines.
 */
package com.solrolia.carabao.validator.comment;

import com.solrolia.carabao.util.StringUtils;
import com.solrolia.carabao.validator.Validator;
import com.solrolia.carabao.validator.ValidatorRegexCondition;

import java.util.regex.Pattern;

public class CommentContentValidator extends Validator<CharSequence> {

    public CommentContentValidator() {
        // \A and \z anchor the whole input, and DOTALL lets the content include newlines.
        addCondition(new ValidatorRegexCondition("\\A.{1,}\\z", Pattern.DOTALL));
    }

    @Override
    public ValidationResult<CharSequence> validateValue(CharSequence value) {
        if (value == null) {
            return new ValidationResult<>(false, null);
        }

        // The sanitized text, not the raw input, is what gets checked and returned as output.
        return super.validateValue(StringUtils.sanitizedText(value));
    }

}
