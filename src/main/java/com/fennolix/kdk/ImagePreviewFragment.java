/*
 * Shows one image loaded from a URL argument, with a close button that goes back. newInstance puts
 * the URL into the argument bundle. onCreateView inflates the layout, and initView reads the URL
 * back, starts the Picasso load and wires up the close button.
 */
package com.fennolix.kdk;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImagePreviewFragment extends Fragment {
	
	
	/**
	 * Each instance holds the widgets of its own view.
	 */
	private ImageView ivImagePreview;
	private Button btnClose;

    
	public ImagePreviewFragment newInstance(String imageUrl) {
		ImagePreviewFragment myFragment = new ImagePreviewFragment();
		Bundle args = new Bundle();
		args.putString("image_url", imageUrl);
		myFragment.setArguments(args);
		return myFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_imagepreview, container, false);
		initView(view);

		return view;
	}
	
	private void initView(View v) {
		ivImagePreview = (ImageView) v.findViewById(R.id.image_preview);
		String image_url = getArguments().getString("image_url");
		// load image
		final Drawable	splashDrawable = getResources().getDrawable(R.drawable.splash);
		// Picasso loads the image asynchronously; the splash drawable is shown while loading and
		// stays in place if the load fails.
		Picasso.with(getActivity()).load(image_url).placeholder(splashDrawable).error(splashDrawable).into(ivImagePreview);

		btnClose = (Button) v.findViewById(R.id.button_close);
		btnClose.setOnClickListener(closeButtonOnClick);
	}

    private View.OnClickListener closeButtonOnClick = new View.OnClickListener() {
        @Override
    	public void onClick(View view) {
    		// close the popup image
    		FragmentManager fm = getActivity().getSupportFragmentManager();
    		// Closing pops the most recent back stack entry; when the stack is empty the tap has
    		// no effect.
    		if (fm.getBackStackEntryCount() > 0) {
    			fm.popBackStack();
    		}	
        }
    };
}
