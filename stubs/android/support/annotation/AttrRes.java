// Stand-in for android.support.annotation.AttrRes (support-annotations): a marker read by tools only.
package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface AttrRes {

}
