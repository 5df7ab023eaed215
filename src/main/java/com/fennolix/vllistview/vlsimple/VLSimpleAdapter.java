/*
 * Adapts a flat list of entries to a ListView, inflating a new row from a caller-chosen layout on
 * every getView call and filling the title, subtitle, date, image and arrow views whose ids the
 * init methods stored. The list passed in is held by reference and drives getCount, getItem and
 * getView directly.
 */
package com.fennolix.vllistview.vlsimple;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class VLSimpleAdapter extends BaseAdapter {

	private ArrayList<EntryItem> items;
    
    private LayoutInflater vi;
    
    Context context;
    
    int listviewEntryId;
    int listviewEntryTitleId;
    int listviewEntrySubTitleId;
    
    int listviewDateId;
    
    int listviewEntryImageId;
    
    int listviewEntryArrowImageId;
    int isShowArrow;
    
    /**
     * The constructor does not set this, so it stays 0, which is View.VISIBLE, until
     * init3_entrySubtitle changes it.
     */
    int isShowSubtitle;
 
    public VLSimpleAdapter(Context context, ArrayList<EntryItem> items) {
        this.context = context;
        this.items = items;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        listviewEntryId = 0;
        listviewEntryTitleId = 0;
        listviewEntrySubTitleId = 0;
        listviewDateId = 0;        
        listviewEntryImageId = 0;
        
        listviewEntryArrowImageId = 0;
        isShowArrow = View.VISIBLE; 
    }
    
    /**
     * The init calls only store ids and may run in any order, but the layout id must be set before
     * the first getView.
     */
    public void init1_entryView(int entryViewId)
    {
    	this.listviewEntryId = entryViewId;
    }
    
    public void init2_entryTitle(int entryTitleId)
    {
    	this.listviewEntryTitleId = entryTitleId;
    }
    
    public void init3_entrySubtitle(int entrySubtitleId, int isShowSubtitle)
    {
    	this.listviewEntrySubTitleId = entrySubtitleId;
    	this.isShowSubtitle = isShowSubtitle;
    }
    
    public void init4_entryArrow(int entryArrowImageId, int isShowArrow)
    {
    	this.listviewEntryArrowImageId = entryArrowImageId;
    	this.isShowArrow = isShowArrow;
    }
    
    public void init3_entryImage(int entryImageId)
    {
    	this.listviewEntryImageId = entryImageId;
    }
    
    public void init5_entryDate(int entryDateId)
    {
    	this.listviewDateId = entryDateId;
    }
    
    public int getCount() {
        return items.size();
    }

    public EntryItem getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        final EntryItem ei = items.get(position);
        // convertView is never reused; each call inflates a new row.
        v = vi.inflate(listviewEntryId, null);
        final TextView title = (TextView)v.findViewById(listviewEntryTitleId);
        final TextView subtitle = (TextView)v.findViewById(listviewEntrySubTitleId);
        final TextView dateView = (TextView)v.findViewById(listviewDateId);
        final ImageView imageView = (ImageView)v.findViewById(listviewEntryImageId);
        final ImageView imageViewArrow = (ImageView)v.findViewById(listviewEntryArrowImageId);    
        
        if (title != null)
            title.setText(ei.title);
        
        if(subtitle != null) {
            // The subtitle is parsed as HTML, so a subtitle of "<b>New</b>" shows New in bold, and
            // its visibility follows isShowSubtitle, e.g. View.GONE hides it.
            subtitle.setText(Html.fromHtml(ei.subtitle));
            subtitle.setVisibility(isShowSubtitle);
        }
        
        if(dateView != null)        
        	dateView.setText(ei.date);
        
        // Lookups that found no view return null and skip their field, so the layout may omit the
        // date, image or arrow.
        if(imageView != null)
        	imageView.setImageBitmap(ei.image);
        
        if (imageViewArrow != null)
        	imageViewArrow.setVisibility(isShowArrow);
        
        return v;
    }
}
