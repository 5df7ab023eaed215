/*
 * Fills the reused dealer-record layout with the office details from string resources. It then
 * puts a VLMapFragment, centred on OFFICE_POSITION and labelled with the office name, into the map
 * frame as a child fragment.
 */
package com.fennolix.kdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

/**
 * Map to the office: its name, address and phone, and a map with a marker at the office.
 */
public class ContactUsKDKMapFragment extends Fragment {
	static final LatLng OFFICE_POSITION = new LatLng(3.0738, 101.5183);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dealers_rec, container, false);
		((ImageView) rootView.findViewById(R.id.dealer_dealerlogo)).setImageResource(R.drawable.kdk_logo);
		((TextView) rootView.findViewById(R.id.dealer_name)).setText(R.string.office_name);
		((TextView) rootView.findViewById(R.id.dealer_address)).setText(R.string.office_address);
		((TextView) rootView.findViewById(R.id.dealer_phone)).setText(R.string.office_phone);
		((TextView) rootView.findViewById(R.id.dealer_fax)).setText(R.string.office_fax);

		// Using the child fragment manager ties the map to this fragment's lifetime. replace,
		// rather than add, leaves a single map in map_frameLayout even when one is already there
		// as the view is created again.
		VLMapFragment map = VLMapFragment.newInstance(OFFICE_POSITION, getString(R.string.office_name));
		getChildFragmentManager().beginTransaction().replace(R.id.map_frameLayout, map).commit();
		return rootView;
	}
}
