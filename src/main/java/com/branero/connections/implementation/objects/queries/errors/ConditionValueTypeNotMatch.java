/*
 * Unchecked exception LocalQuery throws when a condition value's class does not match the boxed
 * field type; the message names both.
 */
package com.branero.connections.implementation.objects.queries.errors;

public class ConditionValueTypeNotMatch extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConditionValueTypeNotMatch(Object conditionValue, Class<?> conditionFieldType) {
		super("Condition value of type "+ conditionValue.getClass() +" not match with the order field type: " + conditionFieldType);
	}

}
