/*
 * Checks that a character sequence's length falls in an inclusive range by building a regex, e.g.
 * (3, 255) gives "^.{3,255}$".
 */
package com.solrolia.carabao.validator;

import android.support.annotation.NonNull;

import java.util.Locale;
import java.util.regex.Pattern;

public class ValidatorRangeCondition extends ValidatorRegexCondition {

    private final int mLocation;

    public ValidatorRangeCondition(final int minLength, final int maxLength) {
        // DOTALL makes "." match newlines too, so line breaks count toward the length.
        super(String.format(Locale.US, "^.{%d,%d}$", minLength, maxLength), Pattern.DOTALL);

        // Only the minimum is kept; it decides the null case below.
        this.mLocation = minLength;
    }

    @Override
    @NonNull
    public Validator.ValidationResult<CharSequence> validateValue(CharSequence value) {
        // When the minimum is zero, null is still rejected rather than treated as an empty string.
        if (mLocation == 0 && value == null) {
            return new Validator.ValidationResult<>(false, null);
        }

        return super.validateValue(value);
    }

}
