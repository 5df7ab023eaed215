/*
 * Shows a single titled marker on a Google map, placed at a given coordinate or at an address
 * turned into coordinates. The factory methods save the position, title and address into the
 * fragment arguments through keepArguments. onCreate restores them, geocoding the address when no
 * coordinates were given. onCreateView asks the MapFragment for its map, and onMapReady replaces
 * any earlier marker and zooms the camera to the position.
 */
package com.fennolix.kdk;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class VLMapFragment extends Fragment implements  OnMapReadyCallback {
    /**
     * Static, so it is shared by every instance: a new map that becomes ready removes the marker
     * added by an earlier instance.
     */
    private static Marker mMarcadorActual;

    private LatLng posLatLng;

    private GoogleMap mMap;
    private String sTitle;

    /**
     * Static as well; if inflating throws InflateException, the catch leaves the view from a
     * previous call in place, and that view is returned.
     */
    private static View rootView;

    public VLMapFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param posLatLng Parameter 1.
     * @return A new instance of fragment MapFragment.
     */
    public static VLMapFragment newInstance(LatLng posLatLng) {
        VLMapFragment fragment = new VLMapFragment();
        fragment.posLatLng = posLatLng;
        fragment.sTitle = "";
        // Null means no address is stored, so onCreate uses only the coordinates.
        return fragment.keepArguments(null);
    }

    public static VLMapFragment newInstance(String pAddress, String pTitle) {
        VLMapFragment fragment = new VLMapFragment();
        // Geocoded in onCreate, once the fragment has a context.
        fragment.sTitle = pTitle;
        return fragment.keepArguments(pAddress);
    }

    public static VLMapFragment newInstance(LatLng posLatLng, String pTitle){
        VLMapFragment fragment = new VLMapFragment();
        fragment.posLatLng = posLatLng;
        fragment.sTitle = pTitle;
        return fragment.keepArguments(null);
    }

    /** Puts position, title and address in the arguments, which a recreated fragment gets back. */
    private VLMapFragment keepArguments(String address) {
        Bundle args = new Bundle();
        // Coordinates are written only when present; onCreate then uses containsKey("latitude") to
        // choose between coordinates and address.
        if (posLatLng != null) {
            args.putDouble("latitude", posLatLng.latitude);
            args.putDouble("longitude", posLatLng.longitude);
        }
        args.putString("title", sTitle);
        args.putString("address", address);
        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        sTitle = args.getString("title");
        // Coordinates take priority over an address. With neither, posLatLng stays null and
        // onMapReady adds no marker.
        if (args.containsKey("latitude")) {
            posLatLng = new LatLng(args.getDouble("latitude"), args.getDouble("longitude"));
        } else if (args.getString("address") != null) {
            // The Geocoder lookup runs on the thread that calls onCreate, and a failed lookup
            // leaves posLatLng null.
            posLatLng = getLocationFromAddress(getActivity(), args.getString("address"));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,  container,  savedInstanceState);
        // Inflate the layout for this fragment
        try {
            rootView = inflater.inflate(R.layout.view_mymap, container, false);
        } catch(InflateException ie){ }

        // The map is looked up by id in the activity's framework FragmentManager, and getMapAsync
        // then calls onMapReady on this fragment.
        MapFragment mapFragment = (MapFragment) getActivity().getFragmentManager()
                .findFragmentById(R.id.fragment_view_map2);

        mapFragment.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Removes the marker before adding the new one, so only one marker shows at a time.
        if(mMarcadorActual != null){
            mMarcadorActual.remove();
        }
        // Add a marker at the position and move the camera
        if(posLatLng!=null) {
            mMarcadorActual = mMap.addMarker(new MarkerOptions().position(posLatLng).title(sTitle));
            // Moves the camera to the marker at zoom level 15.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(posLatLng, 15));
        }

    }

    public static LatLng getLocationFromAddress(Context pContext, String strAddress){
        Geocoder coder = new Geocoder(pContext);
        List<Address> addr;
        LatLng location = null;

        try {
            // Up to 5 matches are requested, and only the first is used.
            addr = coder.getFromLocationName(strAddress,
                    5);
            if (addr == null) {
                return null;
            }
            // An empty result list makes get(0) throw; the catch below handles it and the method
            // returns null.
            Address aGeo = addr.get(0);

            location = new LatLng(aGeo.getLatitude(), aGeo.getLongitude());

        } catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return location;
    }

}
