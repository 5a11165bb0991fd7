/*
 * Unchecked exception LocalQuery throws when a truncation value's class does not match the boxed
 * type of the sort field.
 */
package com.branero.connections.implementation.objects.queries.errors;

public class TruncationValueTypeNotMatch extends RuntimeException {

	
	private static final long serialVersionUID = 1L;

	public TruncationValueTypeNotMatch(Object truncationValue, Class<?> orderFildType) {
		super("Truncation value of type "+ truncationValue.getClass() +" not match with the order field type: " + orderFildType);
	}

}
