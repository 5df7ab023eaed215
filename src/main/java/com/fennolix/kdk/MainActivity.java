/*
 * Hosts the main screen: a left navigation drawer built as an expandable list, a right drawer
 * toggled from the menu, and one frame container whose fragment is swapped as the user picks
 * entries. onCreate puts a slideshow in the frame and builds the drawer in initView.
 * prepareLeftMenuList then fills the shared groups array from fixed entries and local database
 * helpers. Group clicks handle entries without children, and child clicks read the rest back from
 * the same group objects. List fragments call back into the activity to open detail fragments on
 * the back stack, which the back key pops before asking to exit. When Play Services is present, a
 * cached messaging registration ID is reused, or a background task obtains one, posts it to the
 * backend and stores it with the app version.
 */
package com.fennolix.kdk;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.fennolix.kdk.adapter.MyExpandableListAdapter;
import com.fennolix.kdk.adapter.VLGuideCarouselAdapter;
import com.fennolix.kdk.model.VLDealerLocationDMHelper;
import com.fennolix.kdk.model.VLDealerLocationModel;
import com.fennolix.kdk.model.VLInstManualCategoryDMHelper;
import com.fennolix.kdk.model.VLInstManualCategoryModel;
import com.fennolix.kdk.model.VLInstManualModel;
import com.fennolix.kdk.model.VLProductCategoryDMHelper;
import com.fennolix.kdk.model.VLProductCategoryModel;
import com.fennolix.kdk.model.VLProductModel;
import com.fennolix.kdk.model.VLServAgentLocationDMHelper;
import com.fennolix.kdk.model.VLServAgentLocationModel;
import com.fennolix.kdk.model.VLServAgentModel;
import com.fennolix.tools.VLUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements ExpandableListView.OnGroupClickListener,ExpandableListView.OnChildClickListener,
	ProductTypeListFragment.ProductSelectedCallbackListener, 
	ServAgentTypeListFragment.ServAgentSelectedCallbackListener,
	InstManualListFragment.InstManualSelectedCallbackListener{
	DrawerLayout mDrawerLayout;
	/**
	 * Drawer entries keyed by menu position 0 to 11; this same instance is handed to the list
	 * adapter in initView and filled afterwards by prepareLeftMenuList.
	 */
	SparseArray<Group> groups = new SparseArray<Group>();
	/**
	 * Groups whose children come from the database are kept as fields because onChildClick reads
	 * the chosen category name back from their children by child position.
	 */
	Group catalogueGroup = new Group("Catalogue",R.drawable.catalogue_selector);
	Group DealerGroup = new Group("Dealer",R.drawable.dealer_selector);
	Group ServAgentGroup = new Group("Service Agent",R.drawable.serv_agent_selector);
	Group InstMGroup = new Group("Installation Manual",R.drawable.catalogue_selector);

	/**
	 * Rows loaded while building the drawer, kept after the children lists have been derived from
	 * them.
	 */
	ArrayList<VLDealerLocationModel> dealerLocationList = null;
	ArrayList<VLServAgentLocationModel> servagentLocationList = null;
	ArrayList<VLInstManualCategoryModel> instManualCatList = null;
	
	/**
	 * Request code passed with the storage permission prompt in initView.
	 */
	private static final int REQUEST_GALLERY_PERMISSION = 2;
	/**
	 * Request code for the Play Services error dialog shown by checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
                                        
	 static final String TAG = "VLMainActivity";
	 
	 private ActionBarDrawerToggle actionBarDrawerToggle;
	 private ExpandableListView drawerList;
	 
	public VLGuideCarouselAdapter guideAdapter;
	
	GoogleCloudMessaging gcm;

	Context context;
	VLApp myApp;
	
	/**
	 * Preference keys for the cached registration ID and the app version it was obtained under;
	 * both live in the file returned by getGcmPreferences.
	 */
	private static final String GCM_APP_VERSION = "appVersion";
	public static final String GCM_REG_ID = "registrationId";
	
	/**
	 * Written by the registration task on its background thread and read there by
	 * sendRegistrationIdToBackend; empty means there is no usable registration.
	 */
	String regid;

	/**
	 * Kept so onDestroy can cancel a registration that is still running.
	 */
	AsyncTask<Void, Void, String> mRegisterTask;
	/**
	 * Registered in onCreate for the display-message action and unregistered in onDestroy; it only
	 * logs the message extra.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString(VLConfig.EXTRA_MESSAGE);
			Log.d(TAG,"Broadcast Receive:"+newMessage);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast requires VLApp to be the application class; its getAppVersion is used by the
		// registration code below.
		myApp = (VLApp)getApplicationContext();
		
		// Must be set before initView, which loads the drawer indicator icon through this context.
		context = getApplicationContext();
		// On recreation the fragment manager restores the previous frame content, so the slideshow
		// is added only on a first start; otherwise a second copy would be stacked. The commit is
		// executed later, not inside this call, so the frame container created by setContentView
		// exists by then.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_container, new SlideshowFragment()).commit();
		}
		
		setContentView(R.layout.activity_main);
		
		
		// initView attaches the adapter to groups before prepareLeftMenuList fills it, so both
		// must run in this order on the same array.
		initView();
		prepareLeftMenuList();
		
		registerReceiver(mHandleMessageReceiver, new IntentFilter(VLConfig.DISPLAY_MESSAGE_ACTION));
		
	        // Without Play Services no registration is attempted on this launch; checkPlayServices
	        // may already have shown a resolution dialog.
	        if (checkPlayServices()) {
	            gcm = GoogleCloudMessaging.getInstance(this);
	            regid = getRegistrationId(context);

	            // An empty ID covers both a missing registration and a stored one discarded
	            // because the app version changed.
	            if (regid.isEmpty()) {
	                registerInBackground();
	            }
	        } else {
	            Log.d(TAG,"No valid Google Play Services APK found.");
	        }
	
	    }

	
		/**
		 * Requests storage read permission, then sets up the action bar with the drawer icon and a
		 * custom title view, hides the toolbar, and wires the drawer toggle and the expandable
		 * list. The permission prompt is asynchronous, so the rest of the setup continues without
		 * waiting for the answer.
		 */
		private void initView() {
			//this will prompt user for permission to use storage
			ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
					REQUEST_GALLERY_PERMISSION);
		
			 mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setCustomView(R.layout.action_bar_title);
			
			Drawable actionBarDrawable = ContextCompat.getDrawable(context, R.drawable.ic_drawer);
			getSupportActionBar().setHomeAsUpIndicator(actionBarDrawable);
			
			Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
			toolbar.setVisibility(View.GONE);
			
			// Redrawing the options menu on each open and close makes onPrepareOptionsMenu run
			// again for the new drawer state.
			actionBarDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,toolbar,
					R.string.app_name,R.string.app_name) {
				public void onDrawerClosed(View view) {
					invalidateOptionsMenu();
				}
				
				public void onDrawerOpened(View view) {
					invalidateOptionsMenu();
				}
			};
			
			mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
			getSupportActionBar().setHomeButtonEnabled(true);
			
			// syncState sets the indicator to match whether the drawer is open; it is repeated in
			// onPostCreate after state restore.
			actionBarDrawerToggle.syncState();	
			
			drawerList = (ExpandableListView) findViewById(R.id.left_drawer);
			//Set Adapter
			MyExpandableListAdapter expAdapter = new MyExpandableListAdapter(this, groups);
			// This activity handles both group clicks and child clicks for the drawer list.
			drawerList.setAdapter(expAdapter);
			// Listview Group click listener
			drawerList.setOnGroupClickListener(this);
			//Listview Child click listener
			drawerList.setOnChildClickListener(this);
			
		}
	 
		   
	 
	    /**
	     * Inflates the main menu; its settings item toggles the right drawer in
	     * onOptionsItemSelected.
	     */
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.main, menu);
	        return true;
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    		// The toggle consumes the home button and opens or closes the left drawer; the
	    		// right drawer is closed so that both are not shown together.
	    		if (actionBarDrawerToggle.onOptionsItemSelected(item)) { 
	            mDrawerLayout.closeDrawer(Gravity.RIGHT);
	            return true; 
	       
	    		}else {
	    			int id = item.getItemId();
	    			// Only the settings item is handled here: it opens the right drawer, closing
	    			// the left one, or closes the right drawer if it is already open.
	    			if ( id != R.id.action_settings) return super.onOptionsItemSelected(item);
	    			else {
	    				if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
	    					mDrawerLayout.openDrawer(Gravity.RIGHT);
	    					mDrawerLayout.closeDrawer(Gravity.LEFT);
	    				}
	    				else
	    					mDrawerLayout.closeDrawer(Gravity.RIGHT);
	    				return true;
	    			}
	    		}
	      }    
	    
    @Override 
    public boolean onPrepareOptionsMenu(Menu menu) { 
       // Makes no per-state changes; the drawer callbacks still reach it through
       // invalidateOptionsMenu.
       return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restore, so the indicator reflects a drawer that was left open before
        // recreation.
        actionBarDrawerToggle.syncState();
    }
 
    @Override
    public void onConfigurationChanged(Configuration newConfig) { 
        super.onConfigurationChanged(newConfig); 
        // Passes the new configuration to the toggle so its indicator stays consistent after
        // rotation.
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

   
        @Override
        public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
           
            // Positions match the keys used in prepareLeftMenuList. Only entries without children
            // act here; positions 1 to 4, 9 and 11 fall to default and expand into children
            // handled by onChildClick.
            switch ( groupPosition ){
            //2 => product category //3 => dealer location //4 => Serv Agent
	        case 0: 
	        		// Home replaces the frame with a fresh slideshow and closes the drawer; no
	        		// back stack entry is added.
	        		SlideshowFragment fragment = new SlideshowFragment();
	        		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	        		ft.replace(R.id.frame_container, fragment);
	        		ft.commit();
	        		mDrawerLayout.closeDrawer(Gravity.LEFT);
	        		break;
	        case 5:
	        	// place A fan
	        	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
		        		Intent intent = new Intent(getApplicationContext(),PlaceAFanActivity.class);
		        		startActivity(intent);
	        		 }
	        	else {
	        			Intent intent = new Intent(getApplicationContext(),CameraActivity.class);
		        		startActivity(intent);
	        	}
	        	break;
	        case 6:
        		// News
        		NewsListFragment newsFragment = new NewsListFragment();
        		FragmentTransaction newsFT = getSupportFragmentManager().beginTransaction();
        		newsFT.replace(R.id.frame_container, newsFragment);
        		newsFT.commit();
        		mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;  
	        // Opens the right drawer unless it is already open; unlike the settings item, this
	        // entry never closes it.
	        case 7:
        	// Selector
        		if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
					mDrawerLayout.openDrawer(Gravity.RIGHT);
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
        		break;
	        case 8:
	        	// Guide
	        	GuideMainFragment guideFragment = new GuideMainFragment();
        		FragmentTransaction guideFT = getSupportFragmentManager().beginTransaction();
        		guideFT.replace(R.id.frame_container, guideFragment);
        		guideFT.commit();
        		mDrawerLayout.closeDrawer(Gravity.LEFT);
	        	break;
	        case 10:
	        	// Video Main
	        	VideoMainFragment videoMainFragment = new VideoMainFragment();
        		FragmentTransaction videoMainFT = getSupportFragmentManager().beginTransaction();
        		videoMainFT.replace(R.id.frame_container, videoMainFragment);
        		videoMainFT.commit();
        		mDrawerLayout.closeDrawer(Gravity.LEFT);
	        	break;
	        	default:
	        		break;
            }
            
            // Returning false lets the list still expand or collapse the clicked group.
            return false;
        }

		@Override
		public boolean onChildClick(ExpandableListView parent, View view, int groupposition, 
				int childposition, long id) {
			// One transaction is shared by the catalogue, dealer, service agent and manual cases;
			// it is committed after the switch, even when a branch added nothing to it.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Switches on the adapter's group ID; the case labels are the keys under which
			// prepareLeftMenuList stored the groups that have children.
			switch ((int)parent.getExpandableListAdapter().getGroupId(groupposition)){
			case 1:
					String myTitle = "";
					String fileName = "";
					Intent i = null;
					// About Us: each child maps to a title and a PDF asset, with the tablet
					// variant chosen when VLUtils reports a tablet.
					switch (childposition) {
	                    case 0:
	                    		myTitle = "KDK in Malaysia";
	                    		fileName = (VLUtils.isTablet(this) ? "KDKinMalaysia_tablet.pdf" : "KDKinMalaysia.pdf");
	                        break;
	                    case 1:
	                    		myTitle = "History of KDK";
	                    		fileName = (VLUtils.isTablet(this) ? "HistoryofKDK_tablet.pdf" : "HistoryofKDK.pdf");
	                        break;
					}
					// Child positions other than 0 and 1 leave the title and the file name empty.
					String assetPath = "pdf/"+fileName;
					// The viewer receives the title and an asset-relative path; for example, child
					// 1 on a phone gives pdf/ followed by the non-tablet history file name.
					i = new Intent(this, PDFViewActivity_.class);
	                i.putExtra("title_extra", myTitle);
	                i.putExtra("assetpath_extra", assetPath);
	                startActivity(i);
					break;
			case 2:
				// Catalogue
					String catCategory = catalogueGroup.children.get(childposition);
					ProductTypeListFragment prodNoSortListFragment = new ProductTypeListFragment().newInstance(catCategory);
					ft.replace(R.id.frame_container, prodNoSortListFragment);
					break;
			case 3:
				// Dealer
					String dealerCategory = DealerGroup.children.get(childposition);
					DealerTypeListFragment dealerTypeListFragment = new DealerTypeListFragment().newInstance(dealerCategory);
					ft.replace(R.id.frame_container, dealerTypeListFragment);
					break;
			case 4:
				// Service Agent
					String serv_agent_category = ServAgentGroup.children.get(childposition);
					ServAgentTypeListFragment servAgentTypeListFragment = new ServAgentTypeListFragment().newInstance(serv_agent_category);
					ft.replace(R.id.frame_container, servAgentTypeListFragment);
					break;
			case 9:
				// Installation Manual
					String instMCategory = InstMGroup.children.get(childposition);
					InstManualListFragment instManualListFragment = new InstManualListFragment().newInstance(instMCategory);
					ft.replace(R.id.frame_container, instManualListFragment);
					break;
			// Contact Us: children 0 and 1 open a chooser for a prefilled mail with a fixed
			// recipient and subject; if no app can handle it, a toast is shown instead.
			case 11:
				// Contact US
					switch (childposition){
						// service request, enquiry , KDK Map
						case 0:
							Intent intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "service@company.example" });
							intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Service Request");
							intent.setType("plain/text");
							intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
							try {
							    startActivity(Intent.createChooser(intent, "Send mail..."));
							} catch (ActivityNotFoundException ex) {
							    Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							Intent newintent = new Intent(android.content.Intent.ACTION_SEND);
							newintent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "enquiry@company.example" });
							newintent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Enquiry");
							newintent.setType("plain/text");
							newintent.putExtra(android.content.Intent.EXTRA_TEXT, "");
							try {
							    startActivity(Intent.createChooser(newintent, "Send mail..."));
							} catch (ActivityNotFoundException ex) {
							    Toast.makeText(getApplicationContext(), "There are no email clients installed.", 
							    										Toast.LENGTH_SHORT).show();
							}
							break;
						case 2:
							// The map child commits its own transaction; the shared ft is still
							// committed after the switch.
							FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
							ft2.replace(R.id.frame_container, new ContactUsKDKMapFragment());
							ft2.commit();
							mDrawerLayout.closeDrawer(Gravity.LEFT);
							break;
					}
					break;
			}
			
			// The left drawer is closed for every child click, including the mail children that
			// leave the activity.
			ft.commit();
			mDrawerLayout.closeDrawer(Gravity.LEFT);

			// Returning true marks the child click as handled.
			return true;
		}

		/**
		 * Builds the twelve drawer groups under keys 0 to 11 in ascending order, the order that
		 * SparseArray.append adds without reinsertion. Fixed groups get their children here, while
		 * the catalogue, dealer, service agent and manual groups take theirs from local database
		 * helpers.
		 */
		public void prepareLeftMenuList(){

			// Header 1
			Group group0 = new Group("Home",R.drawable.home_selector);
			groups.append(0, group0);
			
			// Header 2
			Group group1 = new Group("About Us",R.drawable.about_selector);
			group1.children.add("KDK in Malaysia");
			group1.children.add("History of KDK");
			groups.append(1, group1);
			
			// Header 3 -> Children from Database
			VLProductCategoryDMHelper productCategoryDMHelper = new VLProductCategoryDMHelper(this);
			ArrayList<VLProductCategoryModel> prodCategoryModelList = productCategoryDMHelper.getProductCategory();
			// Only categories with parent ID 0 become drawer entries; nested categories are not
			// listed here.
			for (VLProductCategoryModel prodCategory : prodCategoryModelList){
				if ( prodCategory.getParentId() == 0 ){
					catalogueGroup.children.add(prodCategory.getCategory());
				}
			}
			groups.append(2, catalogueGroup);	
			
			
			// Header 4 -> Children from Database
			VLDealerLocationDMHelper dealerLocationDMHelper = new VLDealerLocationDMHelper(this);
			dealerLocationList = dealerLocationDMHelper.getDealerLocation();
			for (VLDealerLocationModel dealerLocationPojo : dealerLocationList){
				DealerGroup.children.add(dealerLocationPojo.getLocation());
			}
			groups.append(3, DealerGroup);
			
			
			// Header 5 -> Children from Database
			VLServAgentLocationDMHelper servAgentLocationDMHelper = new VLServAgentLocationDMHelper(this);
			servagentLocationList = servAgentLocationDMHelper.getServAgentLocation();
			for (VLServAgentLocationModel servAgentLocationPojo : servagentLocationList){
				// An empty parent string marks a top-level service agent category.
				if (servAgentLocationPojo.getParent().length() == 0)
					ServAgentGroup.children.add(servAgentLocationPojo.getCategory());
			}
			groups.append(4, ServAgentGroup);
			
			
			// Header 6
			Group group5 = new Group("Place A Fan",R.drawable.place_fan_selector);
			// Groups 5 to 8 and 10 have no children and are handled in onGroupClick.
			groups.append(5, group5);

			Group group6 = new Group("News",R.drawable.news_selector);
			groups.append(6, group6);
			
			Group group7 = new Group("Selector",R.drawable.selector_selector);
			groups.append(7, group7);

			Group group8 = new Group("Guide",R.drawable.guide_selector);
			groups.append(8, group8);

			
			
			// Header 10 -> Children from Database
			VLInstManualCategoryDMHelper myInstManualCategoryDMHelper = new VLInstManualCategoryDMHelper(this);
			instManualCatList = myInstManualCategoryDMHelper.getInstManualCategory();
			for (VLInstManualCategoryModel InstManualCategoryPojo : instManualCatList){
				InstMGroup.children.add(InstManualCategoryPojo.getCategory());
			}
			groups.append(9, InstMGroup);
			
			
			Group group10 = new Group("Commercial Video Gallery",R.drawable.video_selector);
			groups.append(10, group10);
			
			// Contact Us children are fixed; positions 0, 1 and 2 select the service mail, the
			// enquiry mail and the map in onChildClick.
			Group group11 = new Group("Contact Us",R.drawable.contact_selector);
			group11.children.add("Service Request");
			group11.children.add("Enquiry");
			group11.children.add("Map to KDK Office");
			
			groups.append(11, group11);
			
		}
		
		@Override
		public void onProductRecordSelected(VLProductModel parent){
			// Opens the chosen product's detail fragment with the model under the product argument
			// key; the back stack entry lets the back key return to the list.
			ProductRecFragment prodRecFragment = new ProductRecFragment();
			Bundle args = new Bundle();
			args.putSerializable("product", parent);
			prodRecFragment.setArguments(args);
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.frame_container, prodRecFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
		
		@Override
		public void onServAgentRecordSelected(VLServAgentModel parent){
			// Same pattern for a service agent, with the model stored under the servAgent key.
			ServAgentRecFragment servAgentRecFragment = new ServAgentRecFragment();
			Bundle args = new Bundle();
			args.putSerializable("servAgent", parent);
			servAgentRecFragment.setArguments(args);
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.frame_container, servAgentRecFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
		
		@Override
		public void onInstManualRecordSelected(VLInstManualModel parent){
			
			// A non-null manual opens the PDF viewer on the manual's local file; null shows a
			// no-connection alert whose OK button only dismisses it.
			if (parent != null) {
		    		Intent intent = new Intent(this, PDFViewActivity_.class);
		    		intent.putExtra("title_extra", parent.getMyTitle());
		    		intent.putExtra("file_path", parent.getLocalFilePath(this));	
	        	
		    		startActivity(intent);
	        	}
	        	else {
	        		new AlertDialog.Builder(this)
	        		.setTitle("No Internet Connection")
	        		.setMessage("It looks like your internet connection is off. Please turn it on " +
	        			"and try again")
	        		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int which) { 
	        				// do nothing
	        			}
	        		})
        			.setIcon(android.R.drawable.ic_dialog_alert)
        			.show();	
	        	}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back pops one fragment entry when any exist; otherwise it asks for confirmation and
			// finishes only on Yes. Returning true stops the default back handling.
			if (keyCode == KeyEvent.KEYCODE_BACK){
				FragmentManager fm = getSupportFragmentManager();
				if(fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
				} 
				else {
					new AlertDialog.Builder(MainActivity.this)
			        .setIcon(android.R.drawable.ic_dialog_alert)
			        .setTitle("")
			        .setMessage("Do you want to exit application?")
			        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
			    {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            finish();    
			        }

			    })
			    .setNegativeButton("No", null)
			    .show();
				}
				return true;
			}
			else {
				return super.onKeyDown(keyCode, event);
			}
		}

		
	    /**
	     * Check the device to make sure it has the Google Play Services APK. If
	     * it doesn't, display a dialog that allows users to download the APK from
	     * the Google Play Store or enable it in the device's system settings.
	     */
	    private boolean checkPlayServices() {
	        // Returns true only on SUCCESS; a recoverable error shows the dialog but still returns
	        // false, so registration waits for a later launch.
	        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	        if (resultCode != ConnectionResult.SUCCESS) {
	            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
	            } else {
	                Log.i(TAG, "This device is not supported GCM.");
	            }
	            return false;
	        }
	        return true;
	    }
	    
	    
	    /**
	     * Stores the registration ID and the app versionCode in the application's
	     * {@code SharedPreferences}.
	     *
	     * @param context application's context.
	     * @param regId registration ID
	     */
	    private void storeRegistrationId(Context context, String regId) {
	        // Saves the ID with the current version code so getRegistrationId can later detect an
	        // app update; commit writes synchronously on the caller's thread, here the
	        // registration task's thread.
	        final SharedPreferences prefs = getGcmPreferences(context);
	        int appVersion = myApp.getAppVersion(context);
	        Log.i(TAG, "Saving regId on app version " + appVersion);
	        SharedPreferences.Editor editor = prefs.edit();
	        
	        editor.putString(GCM_REG_ID, regId);
	        editor.putInt(GCM_APP_VERSION, appVersion);
	        editor.commit();
	        
	    }
	
	    /**
	     * Gets the current registration ID for application on GCM service, if there is one.
	     * <p>
	     * If result is empty, the registration has failed.
	     *
	     * @return registration ID, or empty string if there is no existing
	     *         registration ID.
	     */
	    private String getRegistrationId(Context context) {
	        final SharedPreferences prefs = getGcmPreferences(context);
	        // An empty default means no ID was ever stored or the preferences were wiped.
	        String registrationId = prefs.getString(GCM_REG_ID, "");
	        if (registrationId.isEmpty()) {
	            Log.i(TAG, "Registration not found.");
	            return "";
	        }
	        // Check if app was updated; if so, clear the application data and
	        // report no registration ID.
	        int registeredVersion = prefs.getInt(GCM_APP_VERSION, Integer.MIN_VALUE);
	        int currentVersion = myApp.getAppVersion(context);
	        if (registeredVersion != currentVersion) {
	        	 	// Clearing deletes the contents of the app data directory, and the empty
	        	 	// return makes onCreate request a fresh registration.
	        	 	clearApplicationData();
	            Log.i(TAG, "App version changed.");
	            return "";
	        }
	        return registrationId;
	    }
		
	    //delete files on data/data/APP_PACKAGES upon app update
	    public void clearApplicationData() {
		    // Takes the app data directory as the parent of the cache directory and recursively
		    // deletes every entry in it except lib.
		    File cacheDirectory = getCacheDir();
		    File applicationDirectory = new File(cacheDirectory.getParent());
		    if (applicationDirectory.exists()) {
		        String[] fileNames = applicationDirectory.list();
		        for (String fileName : fileNames) {
		            if (!fileName.equals("lib")) {
		                deleteDir(new File(applicationDirectory, fileName));
		                Log.i("EEEEEERRRRRROOOOOOORRRR", "**************** File /data/data/APP_PACKAGE/" + fileName 
		                							+ " DELETED *******************");
		            }
		        }
		    }
	    }
	     
	    /**
	     * Deletes depth first: each child is removed before its parent, because File.delete fails
	     * on a non-empty directory, and the first failure stops the walk with false. For a
	     * directory d holding f.txt, f.txt is deleted, then d, and the result of deleting d is
	     * returned.
	     */
	    public static boolean deleteDir(File dir) {
	        
	        if (dir != null && dir.isDirectory()) {
	            String[] children = dir.list();
	            for (int i = 0; i < children.length; i++) {
	                boolean success = deleteDir(new File(dir, children[i]));
	                if (!success) {
	                    return false;
	                }
	            }
	        }
	        return dir.delete();
	    }
	    
	    /**
	     * @return Application's {@code SharedPreferences}.
	     */
	    private SharedPreferences getGcmPreferences(Context context) {
	        // All registration values live in a private preferences file named after this class,
	        // MainActivity.
	        return getSharedPreferences(MainActivity.class.getSimpleName(),Context.MODE_PRIVATE);
	    }
	    /**
	     * Registers the application with GCM servers asynchronously.
	     * <p>
	     * Stores the registration ID and the app versionCode in the
	     * application's shared preferences.
	     */
	    private void registerInBackground() {
	    	
	    	// doInBackground gets a messaging instance from the application context if onCreate
	    	// left gcm null, requests an ID, then posts it to the backend; network calls stay off
	    	// the main thread.
	    	mRegisterTask = new AsyncTask<Void, Void, String>() {
	            @Override
	            protected String doInBackground(Void... params) {
	            		
	                try {
	                    if (gcm == null) {
	                    		gcm = GoogleCloudMessaging.getInstance(context);
	                    }
	                    // Overwrites the shared regid field, which sendRegistrationIdToBackend
	                    // reads on this same thread.
	                    regid = gcm.register("YOUR_GCM_SENDER_ID");
	                    
	                    String msg = "Device registered, registration ID=" + regid;
	              	    // The ID is stored only once the backend took it. If register throws
	              	    // IOException or the backend fails, nothing is stored, and the next launch
	              	    // tries again because the stored ID is still empty.
	              	    if (sendRegistrationIdToBackend()) {
	                        storeRegistrationId(context, regid);
	              	    }
	                    
	                    return msg;
	                } catch (IOException ex) {
	                    return "Error :" + ex.getMessage();
	                }
	            }	
	    		
	    	}.execute(null,null,null);
	     
	   
	    }

	   

	/**
	 * Runs on the registration task's thread, because Android rejects network calls on the main
	 * thread. An empty regid ends the call before any request is made. Returns true only when the
	 * backend answered the registration with status 200.
	 */
	public boolean sendRegistrationIdToBackend() {
		if ( regid.length() == 0){
			return false;
		}
		StringBuilder regResponse = new StringBuilder();
		// One client serves all three requests, so cookies set by the login response are sent with
		// the later ones.
		HttpClient httpclient = new DefaultHttpClient();
		JSONObject jsonObj = null;
		HttpResponse response;
		
		try 
	    {
			// Login
			jsonObj = new JSONObject();
			// The login response must carry session_name and sessid; a missing key throws
			// JSONException, which is caught below and ends in false.
			jsonObj.put("username", "Users");
			jsonObj.put("password", "YOUR_PASSWORD");
			StringEntity se = new StringEntity(jsonObj.toString());   
			HttpPost postReq = new HttpPost("https://backend.example/rest/user/login");
				    
			postReq.setEntity(se);
			postReq.setHeader("Accept", "application/json");
			postReq.setHeader("Content-type", "application/json");
			response = httpclient.execute(postReq);
			
			// Each response body is read fully into a string before parsing, which consumes the
			// entity so the same client can send the next request.
			String respLogin = EntityUtils.toString(response.getEntity());
			JSONObject loginobj = new JSONObject(respLogin);
		
			String sessName = loginobj.getString("session_name");
			String sessID = loginobj.getString("sessid");
			
			//Get Token
			HttpPost httpPost = new HttpPost("https://backend.example/rest/user/token");
		    httpPost.setHeader("Accept", "application/json");
		    httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
		
		    // The token request carries no body; its token value becomes the X-CSRF-Token header
		    // of the final request.
		    response = httpclient.execute(httpPost);
		    String respToken = EntityUtils.toString(response.getEntity());
		    JSONObject tokenobj = new JSONObject(respToken);
		    String token = tokenobj.getString("token");
		    
		    //RegId
	    	    HttpPost httpPostRegId = new HttpPost("https://backend.example/rest/push_notifications");
		    jsonObj = new JSONObject();
			// The final request posts the registration ID as token with type android, plus a
			// session header joining the session name and ID as name=id.
			jsonObj.put("token", regid);
			jsonObj.put("type", "android");
			StringEntity seRegId = new StringEntity(jsonObj.toString());
			httpPostRegId.setEntity(seRegId);
			
			httpPostRegId.setHeader("Accept", "application/json");
			httpPostRegId.setHeader("Content-type", "application/json");
			httpPostRegId.setHeader("X-CSRF-Token", token);

			httpPostRegId.setHeader("session", sessName+"="+sessID);
    			
			response = httpclient.execute(httpPostRegId);
			
			// The response body is read and logged only for status 200; other statuses report
			// failure.
			if ( response.getStatusLine().getStatusCode() == 200){
				InputStream ips  = response.getEntity().getContent();
				
				// The success body is read line by line only to log it; the return value does not
				// depend on its content.
				BufferedReader reader = new BufferedReader(new InputStreamReader(ips));
				String line = null;
				while ((line = reader.readLine()) != null) {
					regResponse.append(line);
				}
	            
				Log.d(TAG,"Reg Status:"+regResponse.toString());
				return true;
			}
			
	    }
		catch(Exception e)
	    {
	    }
		finally
	    {
			// Shutting down the connection manager releases the client's connections whether the
			// requests succeeded, failed or returned early.
			httpclient.getConnectionManager().shutdown();
	    }
		// Reached on a non-200 status or on any exception.
		return false;
	}
	
 @Override
	    protected void onDestroy() {
	    	
	    	// cancel(true) requests interruption of a registration task that is still running.
	    	if (mRegisterTask != null) {
	    		mRegisterTask.cancel(true);
	    	}
	    		
	        try {
	            // Unregistering a receiver that is not registered throws, so the error is logged
	            // instead of breaking teardown.
	            unregisterReceiver(mHandleMessageReceiver);
	        } catch (Exception e) {
	            Log.e("UnRegistr Receiver", "> " + e.getMessage());
	        }
	        super.onDestroy();
	    }
	
}
