// Stand-in for AWS Mobile Analytics' internal Nullable annotation.
package com.amazonaws.mobileconnectors.amazonmobileanalytics.internal.core.util;

import java.lang.annotation.Documented;

@Documented
public @interface Nullable {
}
