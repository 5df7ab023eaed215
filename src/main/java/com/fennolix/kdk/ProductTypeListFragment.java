/*
 * Lists the products of one category, grouped under subcategory headers, and passes the product
 * the user taps to the host activity. newInstance stores the category in the arguments.
 * onCreateView builds an adapter over the empty itemList, shows a progress dialog and starts
 * prepareRecordAsyncTask with that category. The task clears the list, builds header and entry
 * rows from the database helpers in the background, then appends them and refreshes the adapter on
 * the UI thread. The host activity must implement ProductSelectedCallbackListener, which receives
 * the VLProductModel behind each tapped entry.
 */
package com.fennolix.kdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennolix.kdk.model.VLProductCategoryDMHelper;
import com.fennolix.kdk.model.VLProductDMHelper;
import com.fennolix.kdk.model.VLProductModel;
import com.fennolix.vllistview.vlsection.EntryItem;
import com.fennolix.vllistview.vlsection.InterfaceItem;
import com.fennolix.vllistview.vlsection.SectionItem;
import com.fennolix.vllistview.vlsection.VLSectionAdapter;

import java.util.ArrayList;

public class ProductTypeListFragment extends Fragment {
	private ProgressDialog dialog;
	
	
	/**
	 * This list is shared with the adapter, which reads it in place. It is only cleared and
	 * appended to, followed by a notify; replacing the reference would leave the adapter showing a
	 * stale list.
	 */
	private ArrayList<InterfaceItem> itemList;
	private VLSectionAdapter listviewAdapter;
	
	/**
	 * Returns a new fragment and does not configure the instance it is called on. The category
	 * goes under the "title" key, which onCreateView reads back.
	 */
	public ProductTypeListFragment newInstance(String category){
		ProductTypeListFragment myFragment = new ProductTypeListFragment();

		Bundle args = new Bundle();
		args.putString("title", category);
		myFragment.setArguments(args);

		return myFragment;
	}
    
	
	
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_typelist, container, false);
        
        initList(rootView);

        dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Processing...");
		dialog.show();
		
		// Accessing the arguments passed to us
		String category = getArguments().getString("title");
		// The task handle is kept so that onDestroyView can cancel the load.
		asyncPrepare = new prepareRecordAsyncTask().execute(category);   
        
        return rootView;
    }

	
	//**Callback
	ProductSelectedCallbackListener mCallback;
	
	public interface ProductSelectedCallbackListener {
		/**
		 * Callback function to initiate actions
		 * in the main activity when the selected product
		 */
		public void onProductRecordSelected(VLProductModel product);
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onCreateView, so mCallback is set before any row can be
            // clicked. A host that does not implement the interface fails here with a descriptive
            // message.
            mCallback = (ProductSelectedCallbackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ProductSelectedCallbackListener");
        }
    }
	
	
	// VLSectionAdapter=============================================================================
	private void initList(View rootview){
		ListView listview = (ListView) rootview.findViewById(R.id.listview_product_typelist);
		itemList = new ArrayList<InterfaceItem>();
		listviewAdapter = new VLSectionAdapter(getActivity(), itemList);
		listviewAdapter.init1_sectionView(R.layout.listitem_vlsection, R.id.listitem_vlsection_header);
		listviewAdapter.init2_entryView(R.layout.listitem_vlentry2);
		listviewAdapter.init3_entryTitle(R.id.listitem_vlentry_title, R.id.listitem_vlentry_subtitle);
		listviewAdapter.init4_entryImage(R.id.listitem_vlentry_image);
		listviewAdapter.init5_entryArrow(R.id.listitem_vlentry_arrow, 2);
		
		listview.setAdapter(listviewAdapter);
		
		//setListener:
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	         public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	        	 // The object kept in each EntryItem is the VLProductModel stored in
	        	 // doInBackground, so the cast back to it holds for entry rows.
	        	 Object o = ((EntryItem)(parent.getAdapter().getItem(position))).getItemObject();
		      	
	        	//INITIATE ACTIONS IN THE MAIN ACTIVITY (CALLBACK FUNCTION)
	        	 mCallback.onProductRecordSelected((VLProductModel)o);
		    }
	     });
		
	}
	


	// Set listitem to the list:
	AsyncTask<String, Void, String> asyncPrepare;
	
    public class prepareRecordAsyncTask extends AsyncTask<String, Void, String>{
		// Filled off the UI thread, then handed to the adapter's list in onPostExecute.
		private final ArrayList<InterfaceItem> rows = new ArrayList<InterfaceItem>();
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is cleared on the UI thread before the background work starts, so rows from
            // an earlier run are gone before new ones arrive.
            itemList.clear();
            if(listviewAdapter != null)
            	listviewAdapter.notifyDataSetChanged();

        }
		@Override
        protected String doInBackground(String... params) {
			//Sub Category:
			VLProductCategoryDMHelper productCategoryDMHelper = new VLProductCategoryDMHelper(getActivity());
			VLProductDMHelper productDMHelper = new VLProductDMHelper(getActivity());
			
			ArrayList<String> subCategoryList = productCategoryDMHelper.getSubcategoryListByCategory(params[0]);
			for (String subCategoryName : subCategoryList) {
				ArrayList<VLProductModel> prodList = productDMHelper.getProductByCategory(subCategoryName);
				// A header is added only for a subcategory that has products. For example, if
				// subcategory A has two products and B has none, the rows are header A, entry,
				// entry, and B adds nothing.
				if(prodList.size()>0)
					rows.add(new SectionItem(subCategoryName));
				
				for(VLProductModel record:prodList){
					rows.add(new EntryItem(record.getProductId(), record.getMyTitle(), record));
				}
				
			}
			return null;
		}
		@Override
        protected void onPostExecute(String result) {
			// The dialog closes only after the background load has finished. The rows are then
			// appended in a single step, followed by one refresh.
			dialog.dismiss();
			itemList.addAll(rows);
			//Refresh List: 
			listviewAdapter.notifyDataSetChanged();
		}
	}
    
    @Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling with interruption stops the load when the fragment's view goes; its dialog
		// goes too, as onPostExecute does not run. A new view starts a new load.
		if(asyncPrepare != null)
			asyncPrepare.cancel(true);
		dialog.dismiss();
	}
}
