/*
 * Shows one service agent's details and, when the record has a positive latitude, its location on
 * an embedded map. The record arrives as a Serializable argument under "servAgent". onCreateView
 * reads it, then initView looks up the views and prepareRec fills them, so the lookup must come
 * first and the record must be present.
 */
package com.fennolix.kdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennolix.kdk.model.VLServAgentModel;
import com.google.android.gms.maps.model.LatLng;

public class ServAgentRecFragment extends Fragment 
{
	private VLMapFragment myMap = null;
	VLServAgentModel servAgentRec = null;
	TextView ServiceAgentTitleTextView = null;
	TextView ServiceAgentContactTextView = null;
	TextView ServiceAgentPhoneTextView = null;
	TextView ServiceAgentAddressTextView = null;
	TextView ServiceAgentFaxTextView = null;
	TextView ServiceAgentMobileTextView = null;
	private RelativeLayout mapPanel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView=inflater.inflate(R.layout.fragment_service_agent_rec, container, false);
        // If the argument is missing, servAgentRec stays null and the calls in prepareRec throw a
        // NullPointerException.
        if (getArguments().getSerializable("servAgent")!=null) 
        	servAgentRec = (VLServAgentModel)getArguments().getSerializable("servAgent");
        
        initView(rootView);
        prepareRec();
        
		return rootView;
	}
	
    private void initView(View rootView)
    {
    	ServiceAgentTitleTextView = (TextView)rootView.findViewById(R.id.tvservice_agent_Title);
    	ServiceAgentContactTextView = (TextView)rootView.findViewById(R.id.tvservice_agent_ContactPerson);
    	ServiceAgentPhoneTextView = (TextView)rootView.findViewById(R.id.tvservice_agent_phoneTextView);
    	ServiceAgentAddressTextView = (TextView)rootView.findViewById(R.id.tvservice_agent_Address);				
    	ServiceAgentFaxTextView = (TextView)rootView.findViewById(R.id.tvservice_agent_faxTextView);
    	ServiceAgentMobileTextView = (TextView)rootView.findViewById(R.id.tvservice_agent_mobileTextView);
    	mapPanel = (RelativeLayout)rootView.findViewById(R.id.map_panel);
    	
    }

    private void prepareRec()
    {
		ServiceAgentTitleTextView.setText(servAgentRec.getMyTitle());
		ServiceAgentContactTextView.setText(servAgentRec.getContact_person());
		ServiceAgentPhoneTextView.setText(servAgentRec.getPhone());
		ServiceAgentAddressTextView.setText(servAgentRec.getAddress());
	    ServiceAgentFaxTextView.setText(servAgentRec.getFax());
	    ServiceAgentMobileTextView.setText(servAgentRec.getMobile());
	    
	    // The map is shown only for a latitude above 0; a latitude of 0 or below makes the panel
	    // INVISIBLE, which still keeps its space in the layout.
	    if(servAgentRec.getLatitude() > 0)
	    {
		  //Display the Google Map of shop loc
	    	mapPanel.setVisibility(View.VISIBLE);
	    	myMap = VLMapFragment.newInstance(new LatLng(servAgentRec.getLatitude(),servAgentRec.getLongitude()), servAgentRec.getMyTitle());
	    	// The child fragment manager ties the map fragment to this fragment's lifecycle, and
	    	// replace keeps a single map in the frame.
	    	FragmentManager fm = getChildFragmentManager();
            fm.beginTransaction().replace(R.id.map_frameLayout, myMap).commit();
            // Runs the commit at once rather than on a later pass of the main thread, so the map
            // fragment is attached before onCreateView returns.
            fm.executePendingTransactions();
	    } else {
	    	mapPanel.setVisibility(View.INVISIBLE);
	    }	
    }
}
