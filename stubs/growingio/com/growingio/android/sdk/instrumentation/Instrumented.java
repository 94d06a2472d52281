// Stand-in for the GrowingIO SDK (com.growingio.android.sdk), which no registry serves: the marker that its
// build plug-in puts on the callbacks it has hooked. Analytics: nothing is recorded.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface Instrumented {
}
