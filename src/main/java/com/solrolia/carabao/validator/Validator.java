/*
 * Runs a value through a set of conditions and combines them into one pass/fail result. Each
 * condition may transform the value, and its output is what the next condition receives. The first
 * failure stops the run.
 */
package com.solrolia.carabao.validator;

import android.support.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class Validator<T> {

    /**
     * Stored in a HashSet, so adding the same condition twice has no effect. Conditions run in
     * hash order, not in the order they were added.
     */
    private final Set<Condition<T>> mConditions = new HashSet<>();

    public void addCondition(final Condition<T> condition) {
        mConditions.add(condition);
    }

    public void removeCondition(final Condition<T> condition) {
        mConditions.remove(condition);
    }

    /**
     * With no conditions the value is returned valid and unchanged.
     */
    public ValidationResult<T> validateValue(final T value) {
        T output = value;

        for (Condition<T> condition : mConditions) {
            final ValidationResult<T> result = condition.validateValue(output);
            output = result.output;

            if (!result.valid) {
                // Returns the failing condition's output, so callers still get the value as
                // transformed up to that point.
                return new ValidationResult<>(false, result.output);
            }
        }

        return new ValidationResult<>(true, output);
    }

    public interface Condition<T> {

        /**
         * Implementations must return a result, never null. The validator reads its fields
         * directly.
         */
        @NonNull
        ValidationResult<T> validateValue(final T value);

    }

    /**
     * Pairs the verdict with the value that the validator should pass on or return.
     */
    public static final class ValidationResult<T> {

        public final boolean valid;
        public final T output;

        public ValidationResult(boolean valid, T output) {
            this.valid = valid;
            this.output = output;
        }

    }

}
