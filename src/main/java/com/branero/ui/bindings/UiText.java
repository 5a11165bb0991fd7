/*
 * Method annotation kept at runtime, so reflection can read the array of ids it carries.
 */
package com.branero.ui.bindings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface UiText {
	public abstract String[] ids();
}
