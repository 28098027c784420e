/*
 * Accepts a value only if Android's web-URL pattern matches it and its parsed scheme is in the
 * allowed set. The value itself is returned unchanged either way.
 */
package com.solrolia.carabao.validator;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Patterns;

import java.util.Set;

public class ValidatorURLCondition implements Validator.Condition<CharSequence> {

    private final Set<String> mAllowedSchemes;

    public ValidatorURLCondition(final Set<String> allowedSchemes) {
        this.mAllowedSchemes = allowedSchemes;
    }

    @Override
    @NonNull
    public Validator.ValidationResult<CharSequence> validateValue(CharSequence value) {
        // Converts non-String sequences so Uri.parse can read them.
        final String urlString = value instanceof String ? (String) value : value.toString();

        if (Patterns.WEB_URL.matcher(value).matches()) {
            final Uri url = Uri.parse(urlString);
            // Scheme lookup is case-sensitive against the set as given, so "HTTP" would not match
            // an "http" entry.
            if (mAllowedSchemes.contains(url.getScheme())) {
                return new Validator.ValidationResult<>(true, value);
            }
        }

        // A value that fails the pattern or has a disallowed scheme is rejected, and the input is
        // still returned as output.
        return new Validator.ValidationResult<>(false, value);
    }

}
