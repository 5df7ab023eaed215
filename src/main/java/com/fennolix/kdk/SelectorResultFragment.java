/*
 * Shows the products that fit the selection made in SelectorFragment and opens the chosen
 * product's details. Its inputs arrive only through the argument Bundle built by newInstance.
 * onCreate creates the product helper, then onCreateView runs initView (the CFM header and the
 * list adapter), setListeners and prepareRecords, which needs both the helper and the adapter's
 * list. Ceiling fans are searched by room height, length and width; ventilating fans are searched
 * by CFM and installation key. An empty result shows a dialog that pops the back stack.
 */
package com.fennolix.kdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennolix.kdk.model.VLProductDMHelper;
import com.fennolix.kdk.model.VLProductModel;
import com.fennolix.vllistview.vlsimple.EntryItem;
import com.fennolix.vllistview.vlsimple.VLSimpleAdapter;

import java.util.ArrayList;

public class SelectorResultFragment extends Fragment
{
	private ListView resultList;
	/**
	 * Created in onCreate from the activity; prepareRecords runs both searches through it.
	 */
	VLProductDMHelper productHelper;
	/**
	 * Backing list shared with listviewAdapter; it is filled in place, so the adapter must be told
	 * after each change.
	 */
	private ArrayList<EntryItem> itemList;
	private VLSimpleAdapter listviewAdapter;

	
	private RelativeLayout rlyCFM;
	private TextView tvCFM;
	
    /**
     * The keys written here are the ones read back in initView and prepareRecords. The fan type
     * must not be null, because both of them call equals on it.
     */
    public SelectorResultFragment newInstance(String currentFanTypePick, String currentTypeOfInstPick, float height, float length, float width, float cfm) 
    {
    	SelectorResultFragment f = new SelectorResultFragment();
        Bundle args = new Bundle();
        args.putString("currentFanTypePick", currentFanTypePick);
        args.putString("currentTypeOfInstPick", currentTypeOfInstPick);
        args.putFloat("Height", height);
        args.putFloat("Length", length);
        args.putFloat("Width", width);
        args.putFloat("CFM", cfm);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        productHelper = new VLProductDMHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
    	View rootView = inflater.inflate(R.layout.fragment_selector_result, container, false);
        initView(rootView);
        setListeners(rootView);
        prepareRecords(rootView);
        
        return rootView;
    }

    private void initView(View rootView)
    {
     	String currentFanTypePick = getArguments().getString("currentFanTypePick");
     	
    	tvCFM = (TextView) rootView.findViewById(R.id.selector_result_cfmValue);
        rlyCFM = (RelativeLayout) rootView.findViewById(R.id.selector_result_cfmRelativeLayout);
    	// The CFM box appears only for ventilating fans, matching the search branch in
    	// prepareRecords.
    	if(currentFanTypePick.equals("CeilingFans")) 
    	{
    		rlyCFM.setVisibility(View.GONE);
    	}
    	else
    	{
    		rlyCFM.setVisibility(View.VISIBLE);
        	float fValue = getArguments().getFloat("CFM");
    		// Math.round on a float returns an int, which %d needs; for example, 79.6 shows as 80.
    		tvCFM.setText(String.format("%d", Math.round(fValue)));
    	}

    	resultList = (ListView)rootView.findViewById(R.id.selector_result_listView);
    	itemList = new ArrayList<EntryItem>();
		listviewAdapter = new VLSimpleAdapter(getActivity(), itemList); 
		listviewAdapter.init1_entryView(R.layout.listitem_vlentry2);
		listviewAdapter.init2_entryTitle(R.id.listitem_vlentry_title);
		listviewAdapter.init3_entrySubtitle(R.id.listitem_vlentry_subtitle,View.GONE);
		listviewAdapter.init4_entryArrow(R.id.listitem_vlentry_arrow,View.GONE);
		resultList.setAdapter(listviewAdapter);  	
    }
    
    private void setListeners(View rootView)
    {
    	resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) 
			{
				// Every row holds an EntryItem carrying the VLProductModel that prepareRecords put
				// there, so this cast holds for each row.
				VLProductModel aProduct = (VLProductModel)((EntryItem)parent.getAdapter().getItem(position)).getItemObject();
				
				Fragment productRecFragment = new ProductRecFragment();
	            Bundle args = new Bundle();
	            // The product is passed by serialization under the key "product".
	            args.putSerializable("product", aProduct);
	            productRecFragment.setArguments(args);
	            
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.frame_container, productRecFragment);
				// Add this transaction to the back stack to be able to call it back later
				transaction.addToBackStack(null);
				transaction.commit();              		
			}
    	});
    }
    
    private void prepareRecords(View rootView)
    {
     	String currentFanTypePick = getArguments().getString("currentFanTypePick");

    	// Starts from an empty list so the view shows only the current search.
    	itemList.clear();
        listviewAdapter.notifyDataSetChanged();
     	if(currentFanTypePick.equals("CeilingFans")) 
     	{
            //retrieve array
        	float fHeight = getArguments().getFloat("Height");
        	float fLength = getArguments().getFloat("Length");
        	float fWidth = getArguments().getFloat("Width");
            ArrayList <VLProductModel> aList = productHelper.getSearchCeilingFan(fHeight, fLength, fWidth);
            for(int i=0; i< aList.size(); i++)
            {
	            		VLProductModel aProduct = aList.get(i);
	            		// The product title becomes the row text, and the model travels with the
	            		// row for the click handler.
	            		EntryItem tmpItem = new EntryItem(aProduct.getMyTitle(),aProduct);
	        			itemList.add(tmpItem);
            }
     	} else {
            //retrieve array
        	float fCFM = getArguments().getFloat("CFM");
        	String sInstallType = getArguments().getString("currentTypeOfInstPick");
            ArrayList <VLProductModel> aList = productHelper.getSearchVentilatingFan(fCFM, sInstallType);
            for(int i=0; i< aList.size(); i++)
            {
	            		VLProductModel aProduct = aList.get(i);
	            		EntryItem tmpItem = new EntryItem(aProduct.getMyTitle(),aProduct);
	        			itemList.add(tmpItem);
            }
     	}
        // The adapter is refreshed only when there is something to show.
        if (itemList.size()>0)
        	listviewAdapter.notifyDataSetChanged();
        else {
			AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
			// The dialog cannot be cancelled, so OK is the only way out, and it leaves the result
			// screen.
			builder.setTitle("Sorry").setMessage("Sorry no model is available for your requirement. Please contact us or your fan specialist.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
  					// Pops the transaction that SelectorFragment added, which takes the user back
  					// to the selector.
  					getFragmentManager().popBackStack();
                	   dialog.cancel();
		           }
			});
			AlertDialog alert = builder.create();
			alert.show();
        }
    }
}
