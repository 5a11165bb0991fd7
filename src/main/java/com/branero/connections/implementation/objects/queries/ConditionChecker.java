/*
 * Callback predicate that decides, per element, whether LocalQuery's filter keeps it.
 */
package com.branero.connections.implementation.objects.queries;

public interface ConditionChecker<T> {

	boolean passCondition(T object);

}
