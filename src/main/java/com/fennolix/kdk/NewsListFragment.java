/*
 * Shows the news list. onCreateView binds an empty itemList to a VLSimpleAdapter and starts
 * prepareRecordAsyncTask, which reads the news from VLNewsDMHelper off the main thread and fetches
 * any missing image. onPostExecute then swaps the rows into that same itemList and refreshes the
 * adapter, and onDestroyView cancels the task.
 */
package com.fennolix.kdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennolix.kdk.model.VLNewsDMHelper;
import com.fennolix.kdk.model.VLNewsModel;
import com.fennolix.vllistview.vlsimple.EntryItem;
import com.fennolix.vllistview.vlsimple.VLSimpleAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Lists the news: title, body (HTML) and image. Images are downloaded once and then read from the
 * cache through the model.
 */
public class NewsListFragment extends Fragment {
	private ArrayList<EntryItem> itemList;
	private VLSimpleAdapter listviewAdapter;
	AsyncTask<Void, Void, ArrayList<EntryItem>> asyncPrepare;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_product_typelist, container, false);
		ListView listview = (ListView) rootView.findViewById(R.id.listview_product_typelist);
		itemList = new ArrayList<EntryItem>();
		listviewAdapter = new VLSimpleAdapter(getActivity(), itemList);
		// The init calls set the row layout and, within it, the ids of the title, the subtitle
		// (shown), the image and the arrow (hidden).
		listviewAdapter.init1_entryView(R.layout.listitem_vlentry2);
		listviewAdapter.init2_entryTitle(R.id.listitem_vlentry_title);
		listviewAdapter.init3_entrySubtitle(R.id.listitem_vlentry_subtitle, View.VISIBLE);
		listviewAdapter.init3_entryImage(R.id.listitem_vlentry_image);
		listviewAdapter.init4_entryArrow(R.id.listitem_vlentry_arrow, View.GONE);
		listview.setAdapter(listviewAdapter);

		asyncPrepare = new prepareRecordAsyncTask().execute();
		return rootView;
	}

	public class prepareRecordAsyncTask extends AsyncTask<Void, Void, ArrayList<EntryItem>> {
		@Override
		protected ArrayList<EntryItem> doInBackground(Void... params) {
			ArrayList<EntryItem> rows = new ArrayList<EntryItem>();
			for (VLNewsModel news : new VLNewsDMHelper(getActivity()).getNewsList()) {
				Bitmap image = news.getDownloadImage(getActivity());
				// A download happens only when no image is stored and the link is non-empty, and
				// the result is stored back so the next load skips the network. An empty link
				// leaves the row with a null image.
				if (image == null && news.getImage_link().length() > 0) {
					image = downloadImage(news.getImage_link());
					news.setDownloadImage(getActivity(), image);
				}
				rows.add(new EntryItem(news.getMyTitle(), news.getDescription(), image, news));
			}
			return rows;
		}

		@Override
		protected void onPostExecute(ArrayList<EntryItem> rows) {
			// The list is refilled in place rather than replaced, because the adapter keeps a
			// reference to this very list.
			itemList.clear();
			itemList.addAll(rows);
			listviewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns null on any IOException; BitmapFactory also returns null for data it cannot decode.
	 */
	private static Bitmap downloadImage(String link) {
		try (InputStream in = new URL(link).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The load stops with the view, not with a pause, which would leave the resumed list empty.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// AsyncTask never calls onPostExecute on a cancelled task, so no rows are delivered to an
		// adapter whose view is gone.
		if (asyncPrepare != null)
			asyncPrepare.cancel(true);
	}
}
