/*
 * A marker annotation for service interfaces; runtime retention lets code read it reflectively
 * from the interface type.
 */
package com.zalnolio.cobradirectbill.communication.retrofit.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Authorized {
}
