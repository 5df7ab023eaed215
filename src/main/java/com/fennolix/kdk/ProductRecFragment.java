/*
 * Shows one product, read from the fragment arguments under "product", as two tabs that a pair of
 * radio buttons switches between: a product tab with the title, main image, color swatches and
 * content images, and a details tab with the description in a WebView. onCreateView reads the
 * model first, then initView finds the views, setListeners wires the tab switch, and prepareRec
 * fills the views. prepareRec depends on both of the earlier steps, because it writes into the
 * views initView found and reads the model. Tapping the main image or any content image opens an
 * ImagePreviewFragment for that image's URL.
 */
package com.fennolix.kdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennolix.kdk.model.VLColorDMHelper;
import com.fennolix.kdk.model.VLColorModel;
import com.fennolix.kdk.model.VLProductModel;
import com.fennolix.tools.VLCache;
import com.squareup.picasso.Picasso;

public class ProductRecFragment extends Fragment {
	private static final String TAG = "VLProductRecFragment";
	private Context context;
	
	private RadioButton rbtnProduct;
	private RadioButton rbtnDetails;
	private View productView;
	private View detailsView;
	
	ImageView productImageView = null;
	LinearLayout productColorPanel = null;
	TextView productTitleTextView = null;
	ScrollView productContentImageScrollView = null;
	private WebView myWebView = null;

	private VLProductModel productRec = null;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_rec, container, false);
        context = this.getContext();

        // Only a non-null "product" value is stored. prepareRec reads productRec with no null
        // check, so callers must always pass this argument.
        if (getArguments().getSerializable("product") != null) 
        	productRec = (VLProductModel) getArguments().getSerializable("product");
        
        initView(rootView);
        setListeners(rootView);
		prepareRec();

        return rootView;
    }
	
	private void initView(View view){
		rbtnProduct = (RadioButton)view.findViewById(R.id.selector_ProductRadioButton);
		rbtnDetails = (RadioButton)view.findViewById(R.id.selector_DetailsRadioButton);
		
		productView = view.findViewById(R.id.tab1product_layout);
		detailsView = view.findViewById(R.id.tab2details_layout);
		
		productTitleTextView = (TextView) view.findViewById(R.id.product_title);
    	productImageView = (ImageView)view.findViewById(R.id.product_image);
    	productImageView.setImageBitmap(null);
    	productColorPanel = (LinearLayout)view.findViewById(R.id.product_colorPanel);
    	productContentImageScrollView = (ScrollView)view.findViewById(R.id.product_contentImageScrollView);
    	
        myWebView = (WebView)view.findViewById(R.id.DetailsWebView);
	    // Scripts in the description HTML are allowed to run. Setting a plain WebViewClient makes
	    // links load inside this WebView instead of being handed to another app.
	    myWebView.getSettings().setJavaScriptEnabled(true);
	    myWebView.setWebViewClient(new WebViewClient());
	    myWebView.setWebChromeClient(new WebChromeClient());
	}
	
	private void setListeners(View view){
		rbtnProduct.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Show product view
				productView.setVisibility(View.VISIBLE);
				detailsView.setVisibility(View.GONE);
			}
		});
		rbtnDetails.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//show details view
				productView.setVisibility(View.GONE);
				detailsView.setVisibility(View.VISIBLE);
			}
		});
	}
		
	private void prepareRec(){
		// The description is loaded as an inline HTML string, with UTF-8 declared in the MIME
		// type; with a base URL a '%', '#' or '?' in it is text, not URL encoding.
		myWebView.loadDataWithBaseURL(null, productRec.getDescription(),"text/html; charset=utf-8", "UTF-8", null);

        VLCache.get(context);
    	productTitleTextView.setText(productRec.getMyTitle());

    	// An empty image path skips both the load and the click handler. Otherwise Picasso shows
    	// the logo while the image loads and keeps it if the load fails.
    	if(!productRec.getProduct_image().isEmpty()){
	    	Drawable placeHolder = getResources().getDrawable(R.drawable.kdk_logo);
	    	Picasso.with(getActivity())
	        	.load(productRec.getProduct_image())
	        	.placeholder(placeHolder)
	        	.error(placeHolder)
	        	.into(productImageView);
	    	if(productRec.getProduct_image().length()>0){
			    //Set image onClick
			    productImageView.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	ImagePreviewFragment fragment = new ImagePreviewFragment().newInstance(productRec.getProduct_image());
	                	
	                	// Replacing frame_container and adding the transaction to the back stack
	                	// means Back returns here. That return calls onCreateView again, which
	                	// rebuilds the whole view from the arguments.
	                	FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
	        	        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	                    fragmentTransaction.replace(R.id.frame_container, fragment);
	                    fragmentTransaction.addToBackStack(null);
	                    fragmentTransaction.commit();
	                }
			    });
	    	}
        }
    	
    	//Set color in panel
    	VLColorDMHelper colorDMHelper = new VLColorDMHelper(getActivity());
    	String colorStr = productRec.getColor();
    	if(colorStr != null && colorStr.length()>0){
    		// The color field is a ", "-separated list of names. For example, "Red, Navy" becomes
    		// "Red" and "Navy". Each name is compared exactly with the names in the color table.
    		// The first match adds one swatch, and a name with no match adds nothing.
    		for (String c:colorStr.split(", ")){
    			for(VLColorModel cMdl:colorDMHelper.getColorList()){
    				if(cMdl.getColor().equals(c)){
    					addColorInPanel(c, cMdl.getColorCode());
    					break;
    				}
    				
    			}
    		}
    	}
    	
    	//Content Image:
    	prepareContentImage(productRec.getContent_image());
	}
	
	private void addColorInPanel(String color, String colorCode){
		LayoutInflater inflater =(LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_product_color, null);
		
		//set color
    	View colorView = view.findViewById(R.id.product_colorView);
    	// The stored code has no leading "#". A code of "FF0000" becomes "#FF0000".
    	// Color.parseColor throws IllegalArgumentException if the resulting string is not a valid
    	// color.
    	colorView.setBackgroundColor(Color.parseColor("#"+colorCode));
		
    	//set color text
		TextView mTextView =(TextView) view.findViewById(R.id.product_colorTextView);
        mTextView.setText(color);
        
        //add view to product color panel
        productColorPanel.addView(view);
	}
	
	/**
	 * Builds one vertical LinearLayout holding a full-width ImageView for each listed URL, then
	 * puts it in the scroll view.
	 */
	private void prepareContentImage(String contentImages){
		
		LinearLayout ll =  new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		// Empty and whitespace-only parts are skipped. For example, "a.jpg, , b.jpg" splits into
		// "a.jpg", "" and "b.jpg", so it yields two images. Non-empty parts are loaded as they
		// are, without trimming.
		for (final String c:contentImages.split(", ")){
			if(!c.trim().isEmpty()){
				 ImageView imageView = new ImageView(context);
				 imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				 imageView.setPadding(5, 5, 5, 5);
				 imageView.setOnClickListener(new View.OnClickListener() {
		         	// Holds the URL of this loop pass, so each image opens its own preview.
		         	final String finalImage = c;
		         	public void onClick(View v) {
		         		ImagePreviewFragment fragment = new ImagePreviewFragment().newInstance(finalImage);
		            	
		            	FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		    	        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		                fragmentTransaction.replace(R.id.frame_container, fragment);
		                fragmentTransaction.addToBackStack(null);
		                fragmentTransaction.commit();
		            }
				 });
				 Log.e("KDK","c="+ c);
			     Drawable placeHolder = getResources().getDrawable(R.drawable.kdk_logo);
			     Picasso.with(getActivity())
	        	.load(c)
	        	.placeholder(placeHolder)
	        	.error(placeHolder)
	        	.into(imageView);
			     ll.addView(imageView);
		     }
		}
		// A ScrollView holds only one direct child, so this method must run once per view.
		// onCreateView calls it once, through prepareRec.
		productContentImageScrollView.addView(ll);
	}
	
	
	
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // The view fields are set to null so the fragment keeps no reference to the destroyed view
        // hierarchy. onCreateView assigns them again when the view is recreated.
        myWebView = null;
        
        if(asyncDownloadProdImage!=null)
        	asyncDownloadProdImage.cancel(true);
        if(asyncDownloadImage !=null)
        	asyncDownloadImage.cancel(true);
        
        productImageView = null;
    	productTitleTextView = null;
    	productColorPanel = null;
    	productContentImageScrollView = null;
    }
    
    AsyncTask<String, Void, Bitmap> asyncDownloadProdImage;
    AsyncTask<String, Void, LinearLayout> asyncDownloadImage;
    
}
