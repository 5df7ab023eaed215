/*
 * Lists installation manuals for a category in a sectioned list. On a tap, it makes sure the
 * manual's file is on local storage before handing the record to the hosting activity. onAttach
 * binds the activity as the selection callback. onCreateView builds the list and starts
 * prepareRecordAsyncTask, which queries the manual helpers off the UI thread and fills the list
 * when it completes. A tapped entry starts downPdfAsyncTask, which reuses a local copy or
 * downloads the file behind a progress dialog, then calls the callback. Both tasks share the
 * dialog field, the item list and its adapter.
 */
package com.fennolix.kdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennolix.kdk.model.VLInstManualCategoryDMHelper;
import com.fennolix.kdk.model.VLInstManualDMHelper;
import com.fennolix.kdk.model.VLInstManualModel;
import com.fennolix.vllistview.vlsection.EntryItem;
import com.fennolix.vllistview.vlsection.InterfaceItem;
import com.fennolix.vllistview.vlsection.SectionItem;
import com.fennolix.vllistview.vlsection.VLSectionAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class InstManualListFragment extends Fragment {

	/**
	 * Set in onAttach and called from downPdfAsyncTask.onPostExecute with the prepared manual or
	 * null.
	 */
	InstManualSelectedCallbackListener mCallback;
	AsyncTask<String, Void, String> asyncPrepare;
	AsyncTask<VLInstManualModel, Integer, VLInstManualModel> asyncDownload;
	/**
	 * Shared by both tasks: the loading dialog created in onCreateView is replaced by a new
	 * download dialog each time a download starts.
	 */
	private ProgressDialog dialog;
	
	// listview
	private ArrayList<InterfaceItem> itemList;
	private VLSectionAdapter listviewAdapter;

	// callback to the hosting activity
	public interface InstManualSelectedCallbackListener {
		public void onInstManualRecordSelected(VLInstManualModel objectReturned);
	}

	/*
	 * Factory method
	 */
	public InstManualListFragment newInstance(String myTitle) {
		InstManualListFragment myFragment = new InstManualListFragment();
		Bundle args = new Bundle();
		args.putString("title", myTitle);
		myFragment.setArguments(args);
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product_typelist,
				container, false);
		initList(view);
		
		// The dialog is shown before the task starts and dismissed in
		// prepareRecordAsyncTask.onPostExecute once the rows are in place.
		dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Processing...");
        dialog.show();
		
		// prepare data to the list
		String myTitle = getArguments().getString("title");
		asyncPrepare = new prepareRecordAsyncTask().execute(myTitle);
		
		// return view back 
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Turns a host without the callback interface into a ClassCastException at attach time,
		// rather than a failure when a download finishes.
		try {
			mCallback = (InstManualSelectedCallbackListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ServAgentSelectedCallbackListener");
		}
	}

	/*
	 * PRIVATE 
	 */
	private void initList(View root) {
		// get GUI 
		ListView lv_manual = (ListView) root.findViewById(R.id.listview_product_typelist);
		
		// Adapter
		itemList = new ArrayList<InterfaceItem>();
		// The init calls set the layout and view ids used for section headers, entry rows, titles
		// and subtitles, images and the arrow.
		listviewAdapter = new VLSectionAdapter(getActivity(), itemList);
		listviewAdapter.init1_sectionView(R.layout.listitem_vlsection, R.id.listitem_vlsection_header);
		listviewAdapter.init2_entryView(R.layout.listitem_vlentry2);
		listviewAdapter.init3_entryTitle(R.id.listitem_vlentry_title, R.id.listitem_vlentry_subtitle);
		listviewAdapter.init4_entryImage(R.id.listitem_vlentry_image);
		listviewAdapter.init5_entryArrow(R.id.listitem_vlentry_arrow, 2);
		
		// associate Adapter with Listview
		lv_manual.setAdapter(listviewAdapter);
		lv_manual.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				// Rows are either SectionItem or EntryItem; the item object of an EntryItem is the
				// VLInstManualModel it was built with in doInBackground.
				EntryItem entry = ((EntryItem) a.getAdapter().getItem(position));
				VLInstManualModel _fileEntry = (VLInstManualModel) entry.getItemObject();
				
				asyncDownload = new downPdfAsyncTask().execute(_fileEntry);
			}
		});
	}

	/*
	 * Async	
	 */
	public class prepareRecordAsyncTask extends AsyncTask<String, Void, String> {
		// Filled off the UI thread, then handed to the adapter's list in onPostExecute.
		private final ArrayList<InterfaceItem> rows = new ArrayList<InterfaceItem>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list is emptied and the adapter notified, so rows from an earlier run do not
			// stay on screen while the new query runs.
			itemList.clear();
			if (listviewAdapter != null) {
				listviewAdapter.notifyDataSetChanged();
			}
		}
		
		/**
		 * Fills rows off the UI thread; onPostExecute hands them to the adapter's list.
		 */
		protected String doInBackground(String...categories) {
			// category
			VLInstManualCategoryDMHelper dmObj_inst_cat = new VLInstManualCategoryDMHelper(getActivity());
			VLInstManualDMHelper dmObj_inst = new VLInstManualDMHelper(getActivity());
			ArrayList<String> subcat;
			// Only the Ventilating Fan category is split into subcategories by the category
			// helper; any other title is used as its own single subcategory.
			if (categories[0].equals("Ventilating Fan")) {
				// find subcategory
				subcat = dmObj_inst_cat.getSubcategoryListByCategory(categories[0]);
			} else {
				// use category name
				subcat = new ArrayList<String>(); 
				subcat.add(categories[0]);
			}
			for(String mySubcat : subcat){
				ArrayList<VLInstManualModel> entryList = dmObj_inst.getInstManualByCategory(mySubcat);
				String header = mySubcat + " Manual";
				// A header is added only for a subcategory that has manuals: one with 3 manuals
				// gives one header and 3 entries, while one with none adds nothing.
				if (entryList.size() > 0) {
					rows.add(new SectionItem(header));	
				}
				for(VLInstManualModel instModel : entryList){
					rows.add(new EntryItem(instModel.getInstManualId(), instModel.getMyTitle(), instModel));
				}
			}
			return null;
		}
		
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// Rows reach itemList here, on the UI thread, where the adapter reads it.
			itemList.addAll(rows);
			listviewAdapter.notifyDataSetChanged();
		}
	}

	public class downPdfAsyncTask extends AsyncTask<VLInstManualModel, Integer, VLInstManualModel> {
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getContext());
            dialog.setMessage("Downloading...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected VLInstManualModel doInBackground(VLInstManualModel... manuals) {
			VLInstManualModel _fileEntry = manuals[0];
			// check file exist in storage or download
			String myLocalPath = _fileEntry.getLocalFilePath(getContext());
			boolean isExist = _fileEntry.isLocalFileExist(getContext());
			// If the file already exists locally, the model is returned at once and no network
			// access happens.
			if (isExist) {
				return _fileEntry;
			}
			
			// -------------------------- BEGIN download -----------------------------------

			// download
			String mRemoteURL = _fileEntry.getManual_url();
			// An empty manual URL ends the task with null, which is then passed to the callback.
			if (mRemoteURL.length() > 0) {
                try {
                	int count;
                    URL url = new URL(mRemoteURL);
                    URLConnection conexion = url.openConnection();
                    conexion.setRequestProperty("User-agent", "Mozilla/4.0");
                    // The connect timeout is in milliseconds, so this waits up to 100 seconds.
                    conexion.setConnectTimeout(100000);
                    conexion.connect();
                    // this will be useful so that you can show a typical 0-100% progress bar
                    int lenghtOfFile = conexion.getContentLength();

                    // download the file 
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(myLocalPath);

                    byte data[] = new byte[1024];
                    long total = 0;

                    // Copies in chunks of up to 1024 bytes. Progress is a whole percentage: 512 of
                    // 2048 bytes gives 512*100/2048 = 25. getContentLength returns -1 when the
                    // length is unknown, and no progress is published in that case.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        if (lenghtOfFile > 0) {
                            publishProgress((int) ((total * 100) / lenghtOfFile));
                        }
                        output.write(data, 0, count);
                    }

                    output.close();
                    input.close();
                } catch (Exception e) {
                    // A download broken off leaves no part file to be taken for the manual later.
                    new File(myLocalPath).delete();
                    return null;
                }
            } else {
                return null;
            }
			// -------------------------- END download -----------------------------------
			return _fileEntry;
        }
        
		@Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with the percentage sent by publishProgress.
            dialog.setProgress(values[0]);
        }
		
		@Override
		protected void onPostExecute(VLInstManualModel result) {
			dialog.dismiss();
			// The result is the manual when the file was already present or was downloaded, and
			// null when the URL is empty or the download failed.
			mCallback.onInstManualRecordSelected(result);
		}
	}
	
	
}
