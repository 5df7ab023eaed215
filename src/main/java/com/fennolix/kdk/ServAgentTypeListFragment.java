/*
 * Lists the service agents of one category, grouped under section headers by subcategory, and
 * hands the agent a user taps to the host activity. The host activity must implement
 * ServAgentSelectedCallbackListener, which onAttach checks. onCreateView builds an empty
 * adapter-backed list, shows a progress dialog and starts prepareRecordAsyncTask with the "title"
 * argument as the category. The task queries both helpers off the UI thread and fills the shared
 * itemList on the UI thread.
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

import com.fennolix.kdk.model.VLServAgentDMHelper;
import com.fennolix.kdk.model.VLServAgentLocationDMHelper;
import com.fennolix.kdk.model.VLServAgentModel;
import com.fennolix.vllistview.vlsection.EntryItem;
import com.fennolix.vllistview.vlsection.InterfaceItem;
import com.fennolix.vllistview.vlsection.SectionItem;
import com.fennolix.vllistview.vlsection.VLSectionAdapter;

import java.util.ArrayList;

public class ServAgentTypeListFragment extends Fragment {

    private ArrayList<InterfaceItem> itemList;

    private VLSectionAdapter listviewAdapter;
    private ProgressDialog dialog;
    ServAgentSelectedCallbackListener mCallback;

    /**
     * Stores the title in the fragment's arguments, where onCreateView reads it back as the
     * category to load.
     */
    public ServAgentTypeListFragment newInstance(String title){
        ServAgentTypeListFragment fragment = new ServAgentTypeListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_product_typelist, container, false);

        // initList has to run before the task starts, because onPreExecute and onPostExecute both
        // use the itemList and listviewAdapter it creates.
        initList(view);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Processing...");
        dialog.show();

        // Without arguments, getArguments() returns null and this line throws, so the fragment
        // needs a "title" argument.
        String myTitle = getArguments().getString("title");

        // The task is kept in asyncPrepare so that onDestroyView can cancel it.
        asyncPrepare=new prepareRecordAsyncTask().execute(myTitle);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the listener fails here at attach time with a
        // readable message, rather than later when a row is tapped.
        try {
            mCallback = (ServAgentSelectedCallbackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ServAgentSelectedCallbackListener");
        }
    }

    private void initList(View view){
        ListView lv = (ListView)view.findViewById(R.id.listview_product_typelist);

        // The adapter keeps this same list object, so the task changes it in place and calls
        // notifyDataSetChanged instead of setting a new adapter.
        itemList = new ArrayList<InterfaceItem>();

        listviewAdapter = new VLSectionAdapter(getActivity(), itemList);
        listviewAdapter.init1_sectionView(R.layout.listitem_vlsection, R.id.listitem_vlsection_header);
        listviewAdapter.init2_entryView(R.layout.listitem_vlentry2);
        listviewAdapter.init3_entryTitle(R.id.listitem_vlentry_title,R.id.listitem_vlentry_subtitle);
        listviewAdapter.init4_entryImage(R.id.listitem_vlentry_image);
        listviewAdapter.init5_entryArrow(R.id.listitem_vlentry_arrow, 2);


        lv.setAdapter(listviewAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {

                // The row is cast to EntryItem and its stored object to VLServAgentModel, which
                // matches what doInBackground puts into entry rows.
                EntryItem subcateObject = (EntryItem) parent.getAdapter().getItem(pos);
                VLServAgentModel serviceObj = (VLServAgentModel)subcateObject.getItemObject();

                mCallback.onServAgentRecordSelected(serviceObj);

            }
        });
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // A cancelled AsyncTask does not run onPostExecute, so the dialog of a load stopped here
        // is dismissed here; a new view starts a new load.
        if(asyncPrepare!=null) asyncPrepare.cancel(true);
        dialog.dismiss();
    }

    /**
     * Holds the task started in onCreateView, so that onDestroyView can cancel it.
     */
    AsyncTask<String, Void, String> asyncPrepare;
    public class prepareRecordAsyncTask extends AsyncTask<String, Void, String>{
        // Filled off the UI thread, then handed to the adapter's list in onPostExecute.
        private final ArrayList<InterfaceItem> rows = new ArrayList<InterfaceItem>();


        @Override
        protected void  onPreExecute(){
            super.onPreExecute();
            // Clearing on the UI thread before the background step starts keeps the adapter from
            // showing rows of an earlier load.
            itemList.clear();
            if(listviewAdapter!=null) listviewAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {

            VLServAgentLocationDMHelper subcateHelper = new VLServAgentLocationDMHelper(getActivity());
            VLServAgentDMHelper servAgentHelper = new VLServAgentDMHelper(getActivity());

            // params[0] is the category title passed to execute in onCreateView.
            ArrayList<String> subcateList = subcateHelper.getSubcategoryListByCategory(params[0]);

            for(String sub: subcateList){
                ArrayList<VLServAgentModel> servAgentRecList = servAgentHelper.getServeAgentByCategory(sub);
                // A header is added only for subcategories that have agents. For example,
                // subcategory A with two agents and B with none give the rows [Section A, Entry,
                // Entry], and B adds nothing.
                if(servAgentRecList.size()>0) rows.add( new SectionItem(sub));
                for (VLServAgentModel servAgentObj:servAgentRecList){
                    rows.add(new EntryItem(servAgentObj.getServAgentId(), servAgentObj.getMyTitle(), servAgentObj));
                }
            }

            return null;
        }

        @Override
        protected void  onPostExecute(String result){
            // Runs on the UI thread, so the collected rows are copied into the adapter's list here
            // and not in doInBackground.
            dialog.dismiss();
            itemList.addAll(rows);
            listviewAdapter.notifyDataSetChanged();
        }


    } //End Class asyncTask


    public interface ServAgentSelectedCallbackListener{
        void onServAgentRecordSelected(VLServAgentModel serviceObj);
    }

}
