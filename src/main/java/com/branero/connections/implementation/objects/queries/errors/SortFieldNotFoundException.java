/*
 * Unchecked exception LocalQuery throws when a field name is absent from a class and its
 * superclasses below Object.
 */
package com.branero.connections.implementation.objects.queries.errors;

public class SortFieldNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SortFieldNotFoundException(String fieldName, Class<?> clazz) {
		super("Property named "+fieldName+" not found for class "+ clazz + " and superclases");
	}

}
