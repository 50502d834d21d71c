/*
 * Runtime-retained marker for classes, readable by reflection while the app runs; SplashActivity
 * carries it.
 */
package com.zalnolio.cobradirectbill.activities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NoPin {
}
