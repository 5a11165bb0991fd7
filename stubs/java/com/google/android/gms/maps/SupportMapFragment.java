/*
 * Stand-in for the Google Maps Android API (not served by any registry): a support-library
 * fragment whose view is a GoogleMap.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap(getActivity());
		return map.view;
	}

	/** Null until the fragment's view is made. */
	public GoogleMap getMap() {
		return map;
	}
}
