/*
 * Method annotation kept at runtime, so reflection can read its format string and its array of
 * ids.
 */
package com.branero.ui.bindings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface UiDate {
	public abstract String format();
	public abstract String[] ids();
}
