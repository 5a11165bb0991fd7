package com.branero.connections.implementation.webserviceclient;

import com.branero.connections.commoninterfaces.webservice.Headers;

import java.util.ArrayList;
import java.util.List;

/**
 * Headers in the order they were added; a name may appear more than once.
 */
public class HeadersImpl implements Headers {
	private List<String> names = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();

	@Override
	public String getName(int i) {
		return names.get(i);
	}

	@Override
	public String getValue(int i) {
		return values.get(i);
	}

	@Override
	public int size() {
		return names.size();
	}

	@Override
	public void addHeader(String key, String value) {
		names.add(key);
		values.add(value);
	}

	/**
	 * Removes every header with that name.
	 */
	@Override
	public void removeHeader(String name) {
		for (int i = names.size() - 1; i >= 0; i--) {
			if (names.get(i).equals(name)) {
				names.remove(i);
				values.remove(i);
			}
		}
	}
}
