/*
 * Lists dealers for a location as a sectioned list and opens a DealerRecFragment for the tapped
 * dealer. onCreateView sets up the list and adapter, shows a progress dialog and starts
 * prepareRecordAsyncTask with the "location" argument. The task clears the shared itemList on the
 * UI thread and builds section and entry rows in the background from VLDealerDMHelper's JSON. Back
 * on the UI thread, it dismisses the dialog, appends the rows and refreshes the adapter.
 * onDestroyView cancels the task and dismisses the dialog.
 */
package com.fennolix.kdk;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennolix.kdk.model.VLDealerDMHelper;
import com.fennolix.kdk.model.VLDealerModel;
import com.fennolix.vllistview.vlsection.EntryItem;
import com.fennolix.vllistview.vlsection.InterfaceItem;
import com.fennolix.vllistview.vlsection.SectionItem;
import com.fennolix.vllistview.vlsection.VLSectionAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DealerTypeListFragment extends Fragment {
	
	
	private VLSectionAdapter listviewAdapter;
	private ArrayList<InterfaceItem> itemList;
	private ProgressDialog dialog;
	/**
	 * Kept so onDestroyView can cancel the load when the view goes away.
	 */
	AsyncTask<String, Void, String> asyncPrepare;
	
	/**
	 * Stores the location under the "location" key that onCreateView reads back as the query
	 * parameter.
	 */
	public DealerTypeListFragment newInstance(String location) {
		DealerTypeListFragment fragment = new DealerTypeListFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("location", location);
		fragment.setArguments(bundle);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_product_typelist, container, false);

		initList(rootView);
		
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Processing...");
		dialog.show();
		
		// get parameter for query
		String location = getArguments().getString("location");
		// execute returns the task itself, which is stored for cancelling.
		asyncPrepare = new prepareRecordAsyncTask().execute(location); 
		
		return rootView;
	}
	
	/**
	 * List View 
	 */
	private void initList(View rootView) {
		
		//  linked with listview
		ListView lv = (ListView) rootView.findViewById(R.id.listview_product_typelist);
		
		this.itemList = new ArrayList<InterfaceItem>();
		// itemList is the list handed to the adapter; the task edits it and then calls
		// notifyDataSetChanged.
		this.listviewAdapter = new VLSectionAdapter(getActivity(), itemList);
		
		listviewAdapter.init1_sectionView(R.layout.listitem_vlsection, R.id.listitem_vlsection_header);
		listviewAdapter.init2_entryView(R.layout.listitem_vlentry2);
		listviewAdapter.init3_entryTitle(R.id.listitem_vlentry_title, R.id.listitem_vlentry_subtitle);
		listviewAdapter.init4_entryImage(R.id.listitem_vlentry_image);
		listviewAdapter.init5_entryArrow(R.id.listitem_vlentry_arrow, 2);
		
		lv.setAdapter(this.listviewAdapter);
		
		// handler for listview
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Each entry row carries its VLDealerModel as the item object, set in
				// doInBackground.
				VLDealerModel localDealer = (VLDealerModel) ((EntryItem) parent.getAdapter().getItem(position)).getItemObject();
				
				DealerRecFragment recFragment = new DealerRecFragment();
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("Dealer", localDealer);
				recFragment.setArguments(bundle);
				
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.frame_container, recFragment);
				ft.addToBackStack(null);
				// Replacing frame_container with a back stack entry lets Back return to this list.
				ft.commit();
			}
		});
		
	}
	
	/**
	 * AsyncTask to prepare list item
	 */
	public class prepareRecordAsyncTask extends AsyncTask<String, Void, String> {
		// Filled off the UI thread, then handed to the adapter's list in onPostExecute.
		private final ArrayList<InterfaceItem> rows = new ArrayList<InterfaceItem>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Runs on the UI thread before the background work, so the list is emptied and redrawn
			// before new rows arrive, and a repeat load does not duplicate rows.
			itemList.clear();
			
			if(listviewAdapter!=null) {
				listviewAdapter.notifyDataSetChanged();
			}
		}


		@Override
		protected String doInBackground(String... params) {
			
			VLDealerDMHelper dHelper = new VLDealerDMHelper(getActivity());
			
			try {

				// query based on location
				JSONArray jaGroup = dHelper.getDealerForListView(params[0]);
				
				for(int i = 0; i< jaGroup.length(); i++) {
					
					// Each group object is read by its first key, which names the group and maps
					// to that group's array of dealer objects.
					String groupLabel = jaGroup.getJSONObject(i).names().getString(0);
					
					rows.add(new SectionItem(groupLabel));

					// For two groups holding 3 and 1 dealers, rows ends as header, 3 entries,
					// header, 1 entry: six rows in the JSON order.
					for(int j = 0; j < jaGroup.getJSONObject(i).getJSONArray(groupLabel).length(); j++) {
						VLDealerModel localDealer = dHelper.convertJsonObject(
								jaGroup.getJSONObject(i).getJSONArray(groupLabel).getJSONObject(j)
								);
						rows.add(new EntryItem(localDealer.getDealerId(), localDealer.getMyTitle(), localDealer));
					}
				}
				
			} catch (JSONException e) {
				// A failure part-way keeps the rows already built, and onPostExecute still shows
				// them.
				Log.d("VL-DealerTypeList-prepareRectAsync", e.toString());
			} catch (Exception e) {
				Log.d("VL-DealerTypeList-prepareRectAsync", e.toString());
			}
			
			
			return null;
		}

		
		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// rows is moved into itemList here on the UI thread, since the adapter reads itemList
			// while drawing.
			itemList.addAll(rows);
			listviewAdapter.notifyDataSetChanged();

		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		if(asyncPrepare!=null) {
			// After cancel, onCancelled runs instead of onPostExecute, so this task neither
			// refreshes the list nor dismisses its dialog; a new view starts a new load.
			asyncPrepare.cancel(true);
		}
		dialog.dismiss();
	}
	
	
}
