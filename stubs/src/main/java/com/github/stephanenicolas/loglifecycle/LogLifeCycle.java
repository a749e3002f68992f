/*
 * Stand-in for the loglifecycle annotation (a build-time plugin that logs lifecycle calls):
 * a marker with no effect.
 */
package com.github.stephanenicolas.loglifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface LogLifeCycle {
}
