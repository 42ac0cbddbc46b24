package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Play services' SupportMapFragment (the maps library is not served; a map
 * renderer): its view is a plain view, and getMap() gives the GoogleMap stand-in that keeps what the
 * code puts on it.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	public GoogleMap getMap() {
		return mMap;
	}
}
