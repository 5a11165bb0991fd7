/*
 * Runs an in-memory query over a list of T: an optional sort, an optional cut of the sorted range,
 * then an optional filter. Fields are named by string, either plain or as a dotted path, and are
 * resolved by reflection against clazz into Field chains that are read from each element at query
 * time. orderBy or orderWith and setCondition or setConditionWith only store state, and each one
 * replaces what came before. applyQuery then sorts a copy, truncates only if a sort is set, and
 * filters last. The stored state stays in place across applyQuery calls.
 */
package com.branero.connections.implementation.objects.queries;

import com.branero.connections.implementation.objects.queries.errors.ConditionValueTypeNotMatch;
import com.branero.connections.implementation.objects.queries.errors.SortFieldNotComparable;
import com.branero.connections.implementation.objects.queries.errors.SortFieldNotFoundException;
import com.branero.connections.implementation.objects.queries.errors.TruncationValueTypeNotMatch;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalQuery <T> {

	public enum OrderType { ASC, DESC }
	/**
	 * MORETHAN keeps sorted elements whose field is strictly greater than the truncation value,
	 * and LESSTHAN keeps those strictly less; NONE turns truncation off.
	 */
	public enum Truncation { NONE, MORETHAN, LESSTHAN }
	/**
	 * Each comparison is strict, and EQUALS keeps elements whose compareTo with the condition
	 * value returns 0.
	 */
	public enum Condition { MORETHAN, LESSTHAN, EQUALS }

	/**
	 * Both ordering methods set this, and it is read only once a comparator exists.
	 */
	private Truncation truncationType;
	private Comparable<?> truncationValue;

	/**
	 * Field path for the built-in condition; it is null, together with conditionType, when a
	 * checker or no condition is set.
	 */
	private List<Field> conditionFieldChain;
	private Comparable<?> conditionValue;
	private Condition conditionType;

	/**
	 * When non-null, aplyCondition uses this checker in place of the field condition.
	 */
	private ConditionChecker<T> conditionChecker;

	/**
	 * Non-null exactly when an ordering is configured; hasOrderBy tests only this.
	 */
	private Comparator<? super T> comparator = null;
	/**
	 * Field path of the last orderBy; truncation reads values through it.
	 */
	private List<Field> sortFieldChain;
	OrderType orderType = null;
	/**
	 * Root class against which every field name and dotted path is resolved.
	 */
	private Class<T> clazz;

	public LocalQuery(Class<T> typeParameterClass) {
		clazz = typeParameterClass;
	}

	/**
	 * Without an ordering, truncation is skipped even if configured, because it assumes sorted
	 * input. With no ordering and no condition, the caller's own list comes back; otherwise the
	 * result is a new list or a subList view of the sorted copy.
	 */
	public List<T> applyQuery(List<T> input){
		List<T> ret = input;
		if(hasOrderBy()){
			ret = aplyOrderBy(input);
			if(hasTruncation()){
				ret = aplyTruncation(ret);
			}
		}

		if(hasCondition()){
			ret = aplyCondition(ret);
		}
		return ret;
	}

	public void orderBy(String fieldName, OrderType order){
		orderBy(fieldName, order, Truncation.NONE, null);
	}

	public void orderBy(String fieldName, OrderType order, Truncation truncationType, Object truncationValue){
		// Clearing the comparator first means a failed field lookup below leaves the query with no
		// ordering rather than the previous one.
		this.comparator = null;
		this.orderType = order;
		this.truncationType = truncationType;
		this.sortFieldChain = getFieldChainFromFieldName(fieldName);

		this.comparator = getCoparatorForFieldChain(sortFieldChain, order);

		if (this.truncationType != Truncation.NONE) {
			this.truncationValue = (Comparable<?>) truncationValue;
			if(truncationValue != null){
				Field orderField = sortFieldChain.get(sortFieldChain.size() - 1);
				Class<?> orderFildType = orderField.getType();
				// The value must match the boxed type of the last field, e.g. an int field needs
				// an Integer; a Long is rejected.
				if(!boxed(orderFildType).isAssignableFrom(truncationValue.getClass())){
					throw new TruncationValueTypeNotMatch(truncationValue, orderFildType);
				}
			}
		}
	}

	/**
	 * Truncation is switched off because aplyTruncation reads values through sortFieldChain, which
	 * need not match this comparator's order.
	 */
	public void orderWith(Comparator<? super T> comparator){
		this.comparator = null;
		this.truncationType = Truncation.NONE;
		this.comparator = comparator;
	}

	public void removeCondition(){
		this.conditionFieldChain = null;
		this.conditionValue = null;
		this.conditionType = null;
		this.conditionChecker = null;
	}

	/**
	 * Clearing first drops any checker, which aplyCondition would otherwise prefer over this field
	 * condition; a null value fails at value.getClass() with NullPointerException.
	 */
	public void setCondition(String fieldName, Condition condition, Object value){
		removeCondition();

		conditionFieldChain = getFieldChainFromFieldName(fieldName);
		conditionValue = (Comparable<?>) value;
		conditionType = condition;

		Field contitionField = conditionFieldChain.get(conditionFieldChain.size() - 1);
		Class<?> contitionFieldClass = contitionField.getType();
		// e.g. a double field boxes to Double, so passing Integer 5 throws
		// ConditionValueTypeNotMatch.
		if(!boxed(contitionFieldClass).isAssignableFrom(value.getClass())){
			throw new ConditionValueTypeNotMatch(value, contitionFieldClass);
		}
	}

	public void setConditionWith(ConditionChecker<T> checker){
		removeCondition();
		this.conditionChecker = checker;
	}

	/**
	 * Expects input already sorted by sortFieldChain with nulls last, which is how both generated
	 * comparators order it; the result is a subList view from startIndex to endIndex.
	 */
	private List<T> aplyTruncation(List<T> input) {
		int startIndex = 0;
		// exclusive end index for subList
		int endIndex = input.size();

		try{
			// Null values are sorted last and are neither more nor less than the truncation value
			while(endIndex > 0 && valueFromFieldChain(sortFieldChain, input.get(endIndex - 1)) == null){
				endIndex--;
			}
			input = input.subList(0, endIndex);
			if(orderType == OrderType.ASC){
				if(truncationType == Truncation.MORETHAN){
					// Starting at endIndex gives an empty result when no element exceeds the
					// value; e.g. ascending [1,3,5,null] with MORETHAN 3 trims to [1,3,5], finds 5
					// at index 2 and returns [5].
					startIndex = endIndex;
					for (T o : input) {
						Comparable tmpValue = valueFromFieldChain(sortFieldChain, o);
						int result = tmpValue.compareTo(truncationValue);
						if(result > 0){
							startIndex = input.indexOf(o);
							break;
						}
					}
				} else {
					// The end moves to the first element not less than the value; if there is
					// none, every non-null element stays.
					for (T o : input) {
						Comparable tmpValue = valueFromFieldChain(sortFieldChain, o);
						int result = tmpValue.compareTo(truncationValue);
						if(result >= 0){
							endIndex = input.indexOf(o);
							break;
						}
					}
				}
			}else{
				if(truncationType == Truncation.MORETHAN){
					// Descending values fall, so the kept prefix ends at the first element less
					// than or equal to the value; e.g. [9,4,2] with MORETHAN 4 gives [9].
					for (T o : input) {
						Comparable tmpValue = valueFromFieldChain(sortFieldChain, o);
						int result = tmpValue.compareTo(truncationValue);
						if(result <= 0){
							endIndex = input.indexOf(o);
							break;
						}
					}
				} else {
					// Keeps the suffix from the first element strictly below the value; if none is
					// found, the result is empty.
					startIndex = endIndex;
					for (T o : input) {
						Comparable tmpValue = valueFromFieldChain(sortFieldChain, o);
						int result = tmpValue.compareTo(truncationValue);
						if(result < 0){
							startIndex = input.indexOf(o);
							break;
						}
					}
				}
			}
		}catch(IllegalAccessException e){
			e.printStackTrace();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return input.subList(startIndex, endIndex);
	}

	/**
	 * Sorts a copy so the caller's list keeps its order; Collections.sort is stable, so equal keys
	 * stay in their input order.
	 */
	private List<T> aplyOrderBy(List<T> input) {
		List<T> tmp = new ArrayList<T>(input.size());
		tmp.addAll(input);
		Collections.sort(tmp, comparator);
		return tmp;
	}

	/**
	 * Elements whose field value is null are dropped for every condition type; the output is a new
	 * list in input order.
	 */
	private List<T> aplyCondition(List<T> input) {
		List<T> tmp = new ArrayList<T>(input.size());

		if(conditionChecker != null){
			for (T o : input) {
				if(conditionChecker.passCondition(o)){
					tmp.add(o);
				}
			}
		}else{
			try{
				for (T o : input) {
					Comparable tmpValue = valueFromFieldChain(conditionFieldChain, o);

					if(tmpValue != null){
						int result = tmpValue.compareTo(conditionValue);
						switch (conditionType) {
						case EQUALS:
							if(result == 0){
								tmp.add(o);
							}
							break;
						case LESSTHAN:
							if(result < 0){
								tmp.add(o);
							}
							break;
						case MORETHAN:
							if(result > 0){
								tmp.add(o);
							}
							break;
						}
					}
				}
			}catch(IllegalAccessException e){
				e.printStackTrace();
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		return tmp;
	}

	/**
	 * Both comparators put null field values last in either direction, and only the non-null
	 * comparison is negated for DESC; a reflection failure leaves the result at 0, so the pair
	 * counts as equal.
	 */
	private Comparator<? super T> getCoparatorForFieldChain(final List<Field> fieldChain, final OrderType type) {
		if(type == OrderType.ASC){
			return new Comparator<T>() {
				@Override
				public int compare(T lhs, T rhs) {
					int i = 0;

					try{
						Comparable lhsV = valueFromFieldChain(fieldChain, lhs);
						Comparable rhsV = valueFromFieldChain(fieldChain, rhs);

						if(lhsV == null && rhsV == null){
							i = 0;
						}else if(rhsV == null){
							i = -1;
						}else if(lhsV == null){ 
							i = 1;
						}else{
							i =  lhsV.compareTo(rhsV);
						}
					}catch(IllegalAccessException e){
						e.printStackTrace();
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					return i;
				}
			};
		}else{
			return new Comparator<T>() {
				@Override
				public int compare(T lhs, T rhs) {
					int i = 0;

					try{
						Comparable lhsV = valueFromFieldChain(fieldChain, lhs);
						Comparable rhsV = valueFromFieldChain(fieldChain, rhs);

						if(lhsV == null && rhsV == null){
							i = 0;
						}else if(rhsV == null){
							i = -1;
						}else if(lhsV == null){ 
							i = 1;
						}else{
							i = - lhsV.compareTo(rhsV); 
						}

					}catch(IllegalAccessException e){
						e.printStackTrace();
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					return i;
				}
			};
		}
	}

	private boolean hasOrderBy(){
		return comparator != null;
	}

	private boolean hasTruncation(){
		return truncationType != Truncation.NONE;
	}

	private boolean hasCondition() {
		// A custom checker alone is enough, while the field condition needs both its path and its
		// type.
		return conditionChecker != null || ( conditionFieldChain != null && conditionType != null );
	}

	/** A primitive field's values reach the query boxed: the box is the class of its default value. */
	private static Class<?> boxed(Class<?> type){
		// e.g. int.class makes an int[1] whose element reads back as Integer 0, giving
		// Integer.class; reference types pass through unchanged.
		return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
	}

	/**
	 * Follows each field in turn from obj; once a link is null the rest are skipped and null is
	 * returned, e.g. a.b with a null gives null.
	 */
	private Comparable valueFromFieldChain(List<Field> chain, final T obj) throws IllegalAccessException,IllegalArgumentException  {
		Object current = obj;

		for(Field f : chain){
			if(current != null){
				current = f.get(current);
			}	
		}

		return (Comparable) current;
	}

	/**
	 * Searches the class and then each superclass for a declared field of any visibility, stopping
	 * before Object; the exception names the root query class even when a nested link fails.
	 */
	private Field getFieldIncludingSuperclases(Class<?> current, String propName){
		Class<?> base = current;

		while (true) {
			try{
				return base.getDeclaredField(propName);
			}catch(NoSuchFieldException e){
				base = base.getSuperclass();
				
				e.printStackTrace();
				if(base == Object.class){
					throw new SortFieldNotFoundException(propName, clazz);
				}
			}
		}
	}

	/**
	 * Resolves each name in a path such as address.city on the declared type of the previous
	 * field, so a field that exists only on a runtime subclass is not found; every field is made
	 * accessible so private ones can be read.
	 */
	private List<Field> getFieldChainFromFieldName(String fieldName) {
		List<Field> ret = new ArrayList<Field>();

		if(fieldName.contains(".")){
			String[] fieldChainNames = fieldName.split("\\.");
			Class<?> currentClass = clazz;

			for (String currentFieldName : fieldChainNames) {
				Field current = getFieldIncludingSuperclases(currentClass, currentFieldName);
				currentClass = current.getType();
				ret.add(current);
				current.setAccessible(true);
			}

		}else{
			Field orderField = getFieldIncludingSuperclases(clazz, fieldName);
			orderField.setAccessible(true);
			ret.add(orderField);
		}

		//check final field is comparable
		Field orderField = ret.get(ret.size() - 1);
		// Only the last link must be primitive or Comparable, and intermediate links may be any
		// type; the check serves both sort and condition paths.
		if(!orderField.getType().isPrimitive() && ! Comparable.class.isAssignableFrom(orderField.getType())){
			throw new SortFieldNotComparable(fieldName, clazz);
		}

		return ret;
	}

}
