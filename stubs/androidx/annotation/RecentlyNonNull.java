// Stand-in for the Android SDK's compile-time annotation RecentlyNonNull, which no package serves.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
