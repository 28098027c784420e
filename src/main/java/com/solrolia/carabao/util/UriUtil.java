/*
 * True only when the URI's path is exactly the Facebook login path.
 */
package com.solrolia.carabao.util;

import android.net.Uri;

public final class UriUtil {
    public static boolean isLoginUri(Uri uri) {
        return "/users/auth/facebook".equals(uri != null ? uri.getPath() : null);
    }
}
