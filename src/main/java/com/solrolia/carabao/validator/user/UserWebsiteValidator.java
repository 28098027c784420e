package com.solrolia.carabao.validator.user;

import android.text.TextUtils;

import com.solrolia.carabao.util.StringUtils;
import com.solrolia.carabao.validator.Validator;
import com.solrolia.carabao.validator.ValidatorURLCondition;

import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Pattern;

public class UserWebsiteValidator extends Validator<CharSequence> {

    public static final String DEFAULT_SCHEME = "http://";

    /**
     * Detects a leading URI scheme such as "https:" or "ftp:". Schemes must start with a letter.
     */
    private final Pattern mDefaultSchemePattern = Pattern.compile("^([a-zA-Z][\\-+.a-zA-Z\\d]*):");

    public UserWebsiteValidator() {
        addCondition(new ValidatorURLCondition(new HashSet<>(Arrays.asList("http", "https"))));
    }

    @Override
    public ValidationResult<CharSequence> validateValue(CharSequence value) {
        if (value == null) {
            return new ValidationResult<>(false, null);
        }

        value = StringUtils.sanitizedText(value);

        // Clear out the website field if it's only the default scheme.
        if (DEFAULT_SCHEME.equals(value)) {
            value = "";
        }

        // Empty website is accepted.
        if (TextUtils.isEmpty(value)) {
            // Output is "" rather than null, so an accepted empty website is stored as an empty
            // string.
            return new ValidationResult<>(true, "");
        }

        // Add the default scheme to the URL.
        if (!mDefaultSchemePattern.matcher(value).find()) {
            value = DEFAULT_SCHEME + value;
        }

        // On success the returned output includes any scheme prepended above.
        return super.validateValue(value);
    }

}
