/*
 * Lets the user size a room with three seek bars and choose between ceiling fans and ventilating
 * fans, then opens a result fragment with the dimensions, an installation key and a required
 * airflow. Each bar's progress is read as a minimum in feet plus one tenth of a foot per step. The
 * minimums and bar maxima change with the fan type, either in initView from the remembered pick or
 * in the radio button listeners. Labels are rewritten by the bar listeners and by showReadings. On
 * submit, validatingParams gates the step, calcCFM derives the airflow, and the new fragment
 * replaces this one on the back stack.
 */
package com.fennolix.kdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public class SelectorFragment extends Fragment
{
	private SeekBar seekbarHeight;
    private TextView tvHeight;
    private SeekBar seekbarWidth;
    private TextView tvWidth;
    private SeekBar seekbarLength;
    private TextView tvLength;
    private RadioButton rbtnCeilingFans;
    private RadioButton rbtnVentilatingFans;
	private Button btnSubmit;
    private Spinner spnAreaOfInst;
    private Spinner spnTypeOfInst;
    /**
     * Only ever set to "CeilingFans" or "VentilatingFans" here; it chooses the ranges in initView,
     * drives the checks in validatingParams and calcCFM, and is passed on as the result's fan
     * type.
     */
    String currentFanTypePick;
    private LinearLayout rlyInstallation;
    
    /**
     * Feet added to progress/10 to get each dimension: 8 for ceiling fans and 5 for ventilating
     * fans, always set together with the matching bar maxima.
     */
    private int iMinHeight;
    private int iMinWidth;
    private int iMinLength;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view exists so that initView has a fan type on its first run. A fragment
        // kept on the back stack keeps this field when its view is rebuilt, so returning restores
        // the last picked type's ranges; a recreated one takes the type it saved.
        currentFanTypePick = savedInstanceState == null ? "CeilingFans" : savedInstanceState.getString("currentFanTypePick");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the pick after the fragment is recreated, so initView applies the
        // same ranges again.
        outState.putString("currentFanTypePick", currentFanTypePick);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

    	View rootView = inflater.inflate(R.layout.fragment_selector, container, false);
        // initView must run first because setListeners attaches listeners to the views it looks
        // up.
        initView(rootView);
        setListeners(rootView);
        return rootView;
    }
    
    private void initView(View rootView)
    {
    	rbtnCeilingFans = (RadioButton) rootView.findViewById(R.id.selector_ceilingFanRadioButton);
    	rbtnVentilatingFans = (RadioButton) rootView.findViewById(R.id.selector_ventilatingFanRadioButton);
    	rlyInstallation = (LinearLayout) rootView.findViewById(R.id.selector_installationLayout);

    	seekbarHeight = (SeekBar) rootView.findViewById(R.id.selector_heightSeekbar);
        tvHeight = (TextView) rootView.findViewById(R.id.selector_heightTextView);
        seekbarHeight.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        
        seekbarWidth = (SeekBar) rootView.findViewById(R.id.selector_widthSeekbar);
        seekbarWidth.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        tvWidth = (TextView) rootView.findViewById(R.id.selector_widthTextView);
        
        seekbarLength = (SeekBar) rootView.findViewById(R.id.selector_lengthSeekbar);
        seekbarLength.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        tvLength = (TextView) rootView.findViewById(R.id.selector_lengthTextView);
        
        // With these minimums and maxima, ceiling fans give a height of 8 to 12.1 ft and a width
        // or length of 8 to 16 ft; ventilating fans give a height of 5 to 9.2 ft and a width or
        // length of 5 to 22 ft. The same numbers are repeated in the radio listeners and must be
        // changed together.
        if(currentFanTypePick.equals("CeilingFans"))
        {
        	iMinHeight = 8;
        	iMinWidth = 8;
        	iMinLength = 8;
        	// The installation section is hidden for ceiling fans and shown for ventilating fans,
        	// matching validatingParams, which only checks the spinners for ventilating fans.
        	rlyInstallation.setVisibility(View.GONE);
        	seekbarHeight.setMax(41);
        	seekbarWidth.setMax(80);
        	seekbarLength.setMax(80);
        }
        else
        {
        	iMinHeight = 5;
        	iMinWidth = 5;
        	iMinLength = 5;
        	rlyInstallation.setVisibility(View.VISIBLE);
    		seekbarHeight.setMax(42);
    		seekbarWidth.setMax(170);
    		seekbarLength.setMax(170);
        }
        
        btnSubmit = (Button) rootView.findViewById(R.id.selector_submitButton);
        
        // These labels are compared word for word in calcCFM to pick an air-change factor, so
        // renaming one here without changing it there gives a factor of 0.
        String[] areaDataForSpinner = {"Living Room", "Kitchen", "Bathroom", "Bedroom", "Reading Room"};
        spnAreaOfInst = (Spinner) rootView.findViewById(R.id.selector_areaOfInstSpinner);
        
        ArrayAdapter<String> spnAreaOfInstAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,areaDataForSpinner);
        spnAreaOfInstAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnAreaOfInst.setAdapter(spnAreaOfInstAdapter);
        
        // Compared word for word in the submit listener to produce the installation key; a label
        // that matches nothing becomes the empty string.
        String[] typeOfInstForSpinner = {"Wall Mount", "Glass/Window Mount", "Ceiling Mount & Non Ducting", "Ceiling Mount - Ducting"};
        spnTypeOfInst = (Spinner) rootView.findViewById(R.id.selector_typeOfInstSpinner);
        
        ArrayAdapter<String> spnTypeOfInstAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,typeOfInstForSpinner);
        spnTypeOfInstAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnTypeOfInst.setAdapter(spnTypeOfInstAdapter);    
    }
    
    /**
     * Writes each bar's reading as its listener does, for a change of minimum that moves no bar.
     */
    private void showReadings()
    {
    	SeekBar[] bars = {seekbarHeight, seekbarWidth, seekbarLength};
    	TextView[] labels = {tvHeight, tvWidth, tvLength};
    	int[] mins = {iMinHeight, iMinWidth, iMinLength};
    	for (int i = 0; i < bars.length; i++) {
    		// Same formula as the bar listeners: progress 20 reads 10.0 ft under the ceiling
    		// minimum of 8, and 7.0 ft under the ventilating minimum of 5.
    		float fValue = (float)(mins[i] + (0.1 * bars[i].getProgress()));
    		// The metre figure is feet divided by 3.28, formatted to two decimals; for example,
    		// 10.0 ft shows 3.05 meter.
    		labels[i].setText(fValue + " ft"+ " / " + String.format("%.2f", (float)(fValue/3.28)) + " meter");
    	}
    }
    
    private void setListeners(final View rootView)
    {
	    rbtnCeilingFans.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v)
			{
				// Mirrors the ceiling branch of initView and also records the pick, so a rebuilt
				// view or saved state keeps this fan type.
				iMinHeight = 8;
				iMinWidth = 8;
				iMinLength = 8;
				currentFanTypePick = "CeilingFans";
				rlyInstallation.setVisibility(View.GONE);
	        	// The readings are recalculated with the new minimum.
	        	seekbarHeight.setMax(41);
	        	seekbarWidth.setMax(80);
	        	seekbarLength.setMax(80);
	        	// A bar whose progress does not move fires no change, so without this call its
	        	// label would keep the value worked out with the old minimum.
	        	showReadings();
		        btnSubmit.setText("Find Suitable Fans");
			}
     	});
	    
	    rbtnVentilatingFans.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v)
			{
				iMinHeight = 5;
				iMinWidth = 5;
				iMinLength = 5;
				currentFanTypePick = "VentilatingFans";
				rlyInstallation.setVisibility(View.VISIBLE);
	        	seekbarHeight.setMax(42);
	        	seekbarWidth.setMax(170);
	        	seekbarLength.setMax(170);
	        	showReadings();
		        btnSubmit.setText("Find Suitable Ventilator");
			}
     	});
    	
    	seekbarHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    	{
    		
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
     
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
     
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) 
            {
        		// Runs for user drags and programmatic changes alike, since fromUser is ignored;
        		// progress 35 with a minimum of 8 gives 11.5 ft.
        		float fValue = (float)(iMinHeight + (0.1 * progress));
        		tvHeight.setText(fValue + " ft"+ " / " + String.format("%.2f", (float)(fValue/3.28)) + " meter");
            }

    	});
    	
    	seekbarWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    	{
    		
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
     
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
     
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) 
            {
        		float fValue = (float)(iMinWidth + (0.1 * progress));
        		tvWidth.setText(fValue + " ft"+ " / " + String.format("%.2f", (float)(fValue/3.28)) + " meter");
            }
    	});
    	

    	seekbarLength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    	{
    		
         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
         }
  
         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }
  
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress,
                 boolean fromUser) 
         {
     		float fValue = (float)(iMinLength + (0.1 * progress));
     		tvLength.setText(fValue + " ft"+ " / " + String.format("%.2f", (float)(fValue/3.28)) + " meter");
         }
    	});
    	
     	btnSubmit.setOnClickListener(new View.OnClickListener()
    	{
			public void onClick(View view)
			{
				// When validation fails nothing more happens here, because validatingParams has
				// already shown its dialog.
				if(validatingParams(rootView) == true)
				{
					// Dimensions are rebuilt from the bars with the same rule of minimum plus
					// progress/10, not parsed from the labels.
					float height = (float)(iMinHeight + (0.1 * seekbarHeight.getProgress()));
					float length = (float)(iMinLength + (0.1 * seekbarLength.getProgress()));
					float width = (float)(iMinWidth + (0.1 * seekbarWidth.getProgress()));
					String currentTypeOfInstPick = (String) spnTypeOfInst.getSelectedItem();
					// Turns the spinner label into the key passed on as currentTypeOfInstPick; it
					// is read from the spinner's current value whatever the fan type.
					if (currentTypeOfInstPick.equals("Wall Mount")) currentTypeOfInstPick = "wall_mount";
					else if (currentTypeOfInstPick.equals("Glass/Window Mount")) currentTypeOfInstPick = "glass_mount";
					else if (currentTypeOfInstPick.equals("Ceiling Mount & Non Ducting")) currentTypeOfInstPick = "ceiling_mount_nonducting";
					else if (currentTypeOfInstPick.equals("Ceiling Mount - Ducting")) currentTypeOfInstPick = "ceiling_mount_ducting";	
					else currentTypeOfInstPick = "";
					// calcCFM reads the bars and the area spinner again, so it works from the same
					// values as height, length and width above.
					Fragment newFragment = new SelectorResultFragment().newInstance(currentFanTypePick, currentTypeOfInstPick, height, length, width, calcCFM());
				    final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

				    // Replace whatever fragment is current with the new one.
				    ft.replace(R.id.frame_container, newFragment);

				    // Add this transaction to the back stack so it can 
				    // be traversed backwards. We don't need any particular name, so pass null. 
				    ft.addToBackStack(null);

				    // Perform the actual replacement.
				    ft.commit();

					// The cast requires the host activity to be MainActivity; its drawer is closed
					// once the result screen has been committed.
					MainActivity mainActivity = (MainActivity)getActivity();
					mainActivity.mDrawerLayout.closeDrawers();
				}
			}
     	});
     	
     	seekbarHeight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN: 
                  // Stops a scrolling parent from taking over the gesture while the bar is
                  // dragged; the block is lifted again on ACTION_UP.
                  v.getParent().requestDisallowInterceptTouchEvent(true);
                  break;
               case MotionEvent.ACTION_UP:
                  v.getParent().requestDisallowInterceptTouchEvent(false);
                  break;
               }
               
               // The event is passed on to the bar itself before true is returned, so the bar
               // still moves even though this listener consumes the touch.
               v.onTouchEvent(event);
               return true;
                }
        });

     	// Same touch handling as the height bar, for the width bar.
     	seekbarWidth.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN: 
                  v.getParent().requestDisallowInterceptTouchEvent(true);
                  break;
               case MotionEvent.ACTION_UP:
                  v.getParent().requestDisallowInterceptTouchEvent(false);
                  break;
               }
               
               v.onTouchEvent(event);
               return true;
                }
        });

     	seekbarLength.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN: 
                  v.getParent().requestDisallowInterceptTouchEvent(true);
                  break;
               case MotionEvent.ACTION_UP:
                  v.getParent().requestDisallowInterceptTouchEvent(false);
                  break;
               }
               
               v.onTouchEvent(event);
               return true;
                }
        });
     	
    }

    private boolean validatingParams(View rootView) 
    {
		// Only ventilating fans need the spinners, and position -1 means nothing is selected. Each
		// failing check shows a dialog that can only be closed with OK, and the method falls
		// through to return false; ceiling fans always pass.
		if(currentFanTypePick.equals("VentilatingFans") && spnAreaOfInst.getSelectedItemPosition()==-1)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
			builder.setMessage("Please select the area of installation.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.cancel();
		           }
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			if(currentFanTypePick.equals("VentilatingFans") && spnTypeOfInst.getSelectedItemPosition()==-1)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
				builder.setMessage("Please select the type of installation.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.cancel();
			           }
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else
			{
				return true;				
			}
		}
		return false;
	}

	private float calcCFM() {
		// Ceiling fans need no airflow figure, so 0 is passed on for them.
		if(currentFanTypePick == "CeilingFans") return 0;
		
		float fCFM;
		float fRHVfactor = 0;
		
		float fLength = (float)(iMinLength + (0.1 * seekbarLength.getProgress()));
		float fWidth = (float)(iMinWidth + (0.1 * seekbarWidth.getProgress()));
		float fHeight = (float)(iMinHeight + (0.1 * seekbarHeight.getProgress()));
		float fVolume = fLength * fWidth * fHeight;
		
		String strAreaOfInstallation = (String) spnAreaOfInst.getSelectedItem();
		// Each factor is the air changes per hour for that room; a label that matches none leaves
		// the factor at 0, so the result is 0 CFM.
		if(strAreaOfInstallation.equals("Living Room"))
			fRHVfactor = 6;
		else if(strAreaOfInstallation.equals("Kitchen"))
			fRHVfactor = 15;
		else if(strAreaOfInstallation.equals("Bathroom"))
			fRHVfactor = 5;
		else if(strAreaOfInstallation.equals("Bedroom"))
			fRHVfactor = 5;
		else if(strAreaOfInstallation.equals("Reading Room"))
			fRHVfactor = 5;
		
		// air changes per hour over room volume, per minute
		fCFM = fVolume * fRHVfactor / 60;
		// Example: a 10 × 10 × 8 ft kitchen holds 800 cubic feet, and 800 × 15 / 60 gives 200 CFM.
		return fCFM;
	}
}
