/*
 * Provider exposing its whole result as one plain, unpaginated List.
 */
package com.branero.connections.commoninterfaces;

import java.util.List;

public interface SimpleListObjectProvider<T> extends BaseObjectProvider{
	
	List<T> getList();
	
}
