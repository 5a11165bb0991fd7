/*
 * Unchecked exception LocalQuery throws when a path's last field is neither primitive nor
 * Comparable.
 */
package com.branero.connections.implementation.objects.queries.errors;

public class SortFieldNotComparable extends RuntimeException {

	
	private static final long serialVersionUID = 1L;

	public SortFieldNotComparable(String fieldName, Class<?> clazz) {
		super("Property "+fieldName+" is not comparable in class " + clazz);
	}

}
