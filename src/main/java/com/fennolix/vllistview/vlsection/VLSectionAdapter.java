/*
 * Renders a mixed list of section headers and entries into a ListView, inflating a fresh view for
 * every row from layout and view ids the caller supplies. After construction the init methods
 * store those ids; getView then reads them, picks the section or entry layout by isSection, and
 * fills whichever child views that layout contains. The list given to the constructor backs both
 * the ArrayAdapter count and getItem.
 */
package com.fennolix.vllistview.vlsection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class VLSectionAdapter extends ArrayAdapter<InterfaceItem> {

    private ArrayList<InterfaceItem> items;

    private LayoutInflater vi;

    Context context;

    //section view
    int listviewSectionId;
    int listviewSectionTextId;

    //entry view
    int listviewEntryId;
    int listviewEntryTitleId;
    int listviewEntrySubTitleId;
    int listviewEntryImageId;

    int listviewEntryArrowImageId;
    /**
     * A View visibility constant applied to the arrow of every entry, e.g. View.GONE hides it; it
     * starts as View.VISIBLE.
     */
    int isShowArrow;

    public VLSectionAdapter(Context context, ArrayList<InterfaceItem> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        listviewSectionId = 0;
        listviewSectionTextId = 0;

        listviewEntryId = 0;
        listviewEntryTitleId = 0;
        listviewEntrySubTitleId = 0;
        listviewEntryImageId = 0;

        listviewEntryArrowImageId = 0;
        isShowArrow = View.VISIBLE;
    }

    /**
     * The init methods only store ids, so their relative order does not matter, but the ones a
     * layout needs must run before the list first calls getView.
     */
    public void init1_sectionView(int sectionViewId, int sectionViewTextId)
    {
        this.listviewSectionId = sectionViewId;
        this.listviewSectionTextId = sectionViewTextId;
    }


    public void init2_entryView(int entryViewId)
    {
        this.listviewEntryId = entryViewId;
    }

    public void init3_entryTitle(int entryTitleId, int entrySubtitleId)
    {
        this.listviewEntryTitleId = entryTitleId;
        this.listviewEntrySubTitleId = entrySubtitleId;
    }

    public void init4_entryImage(int entryImageId)
    {
        this.listviewEntryImageId = entryImageId;
    }

    public void init5_entryArrow(int entryArrowImageId, int isShowArrow)
    {
        this.listviewEntryArrowImageId = entryArrowImageId;
        this.isShowArrow = isShowArrow;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final InterfaceItem i = items.get(position);
        // A null item leaves convertView as given, so the row is whatever view was passed in,
        // possibly null.
        if (i != null) {
            if(i.isSection()){
                // Any item whose isSection returns true must be a SectionItem and any other must
                // be an EntryItem, or these casts throw ClassCastException.
                final SectionItem si = (SectionItem)i;
                v = vi.inflate(listviewSectionId, null);
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);
                final TextView sectionView = (TextView) v.findViewById(listviewSectionTextId);
                sectionView.setText(si.getTitle());
            }else{
                final EntryItem ei = (EntryItem)i;
                v = vi.inflate(listviewEntryId, null);
                final TextView title = (TextView)v.findViewById(listviewEntryTitleId);
                final TextView subtitle = (TextView)v.findViewById(listviewEntrySubTitleId);
                final ImageView imageView = (ImageView)v.findViewById(listviewEntryImageId);
                final ImageView imageViewArrow = (ImageView)v.findViewById(listviewEntryArrowImageId);

                // A child lookup returns null when the layout lacks that id, and that field is
                // then skipped, so one adapter serves layouts with or without a subtitle, image or
                // arrow.
                if (title != null)
                    title.setText(ei.title);

                if(subtitle != null)
                    subtitle.setText(ei.subtitle);

                if(imageView != null)
                    imageView.setImageBitmap(ei.image);

                if (imageViewArrow != null)
                    imageViewArrow.setVisibility(isShowArrow);
            }
        }
        return v;
    }

    @Override
    public InterfaceItem getItem(int position) {
        return items.get(position);
    }
}
