/*
 * Builds one page of a guide carousel from a page index and a scale passed as arguments. The index
 * selects an entry in several parallel string-array resources: a title, a drawable name, a file
 * type and a file name. The page shows the title and thumbnail. A tap on the thumbnail opens a PDF
 * viewer or an image screen, depending on the file type entry.
 */
package com.fennolix.kdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class GuidePageFragment extends Fragment{

	private static final String TAG = "VLGuidePageFragment";

	int pos;
	
	TextView tv;

	/**
	 * Stores pos and scale in the argument bundle rather than in fields, so Fragment.instantiate,
	 * and any later re-creation by the framework, hands the same values back through getArguments.
	 */
	public static Fragment newInstance(Context context, int pos, float scale) {
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putFloat("scale", scale);

		return Fragment.instantiate(context, GuidePageFragment.class.getName(),
				b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no parent container the fragment is not being placed in a layout, so no view is
		// built.
		if (container == null) {
			return null;
		}

		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.carousel_guide, container, false);
		
		List<String> title_list = Arrays.asList(getResources().getStringArray(R.array.array_guide_title));
		List<String> thumb_list = Arrays.asList(getResources().getStringArray(R.array.array_guide_thumb));

		pos = this.getArguments().getInt("pos");
		
		tv = (TextView) root.findViewById(R.id.guide_titleTextView);
		ImageView iv = (ImageView) root.findViewById(R.id.virtualfan_thumbImageView);
		String myTitle = title_list.get(pos);
		if (myTitle.startsWith("[title]")) {
			// if the title starts with [title], replace with blank text
			tv.setText("");
			// A color of 0 is fully transparent, so the blanked title leaves no visible background
			// band.
			tv.setBackgroundColor(0);
		} else {
			// other than blank, show the title text
			tv.setText(myTitle);
		}
		
		String img = thumb_list.get(pos);
		// Resolves the drawable by the name stored in the thumb array for this page; a name with
		// no matching drawable makes getIdentifier return 0.
		int resId = getResources().getIdentifier(img,"drawable", getActivity().getPackageName());
		try {
			iv.setImageResource(resId);
		} catch (Exception e ){
			// error
			Log.e(TAG, "Error when prepare image.");
		}
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The file type and file arrays are read at tap time and indexed by the same pos;
				// a type other than -, pdf or img does nothing.
				List<String> filetype_list = Arrays.asList(getResources().getStringArray(R.array.array_guide_filetype));
				List<String> file_list = Arrays.asList(getResources().getStringArray(R.array.array_guide_file));
				String file_type = filetype_list.get(pos);
				
				if (file_type.equals("-")) {	// dont display PDF nor IMG
					
				} else if (file_type.equals("pdf")) {
					// Display in PDF viewer
					String pdf_title = getResources().getString(R.string.app_name);
					Intent intent = new Intent(getActivity(), PDFViewActivity_.class);
					intent.putExtra("title_extra", pdf_title);
					intent.putExtra("assetpath_extra", file_list.get(pos));
					getActivity().startActivity(intent);
				} else if (file_type.equals("img")) {
					// Display in GuideImage
					Intent intent = new Intent(getActivity(), GuideImage.class);
					intent.putExtra("filename", file_list.get(pos));
					getActivity().startActivity(intent);
				}
			}
		});
		// ---- finish setting up the GUI ---- 

		final MyLinearLayout myroot = (MyLinearLayout) root.findViewById(R.id.root);
		// Reads the scale stored by newInstance and passes it to the root layout's setScaleBoth
		// after the page content is filled in.
		float scale = this.getArguments().getFloat("scale");
		myroot.setScaleBoth(scale);

		return root;
	}

	
	
}
