/*
 * Passes a character sequence only if a compiled regex matches it in full. The value is returned
 * unchanged as the output.
 */
package com.solrolia.carabao.validator;

import android.support.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidatorRegexCondition implements Validator.Condition<CharSequence> {

    private final Pattern mRegexPattern;

    public ValidatorRegexCondition(final String pattern) {
        // A flags value of 0 means default regex matching with no options.
        this(pattern, 0);
    }

    public ValidatorRegexCondition(final String pattern, final int flags) {
        this.mRegexPattern = Pattern.compile(pattern, flags);
    }

    @NonNull
    @Override
    public Validator.ValidationResult<CharSequence> validateValue(CharSequence value) {
        // Null always fails and keeps null as the output.
        if (value == null) {
            return new Validator.ValidationResult<>(false, null);
        }

        final Matcher matcher = mRegexPattern.matcher(value);
        // matches() requires the whole value to match, not just a part of it.
        return new Validator.ValidationResult<>(matcher.matches(), value);
    }

}
