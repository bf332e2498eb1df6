// Stand-in for android.support.annotation.IntDef (support-annotations): a marker read by tools only.
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface IntDef {
    long[] value() default {};
    boolean flag() default false;
}
