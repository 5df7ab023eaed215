/*
 * Holds one immutable non-section row for the sectioned adapter: an id, a title, an optional
 * subtitle and bitmap, and an optional caller-owned object returned by getItemObject. Because
 * isSection returns false, the adapter casts it to an entry and inflates the entry layout for it.
 */
package com.fennolix.vllistview.vlsection;

import android.graphics.Bitmap;

public class EntryItem implements InterfaceItem {
    public final String id;
    public final String title;
    public final String subtitle;
    public final Bitmap image;
    private final Object itemObject;

    //form: id,title
    public EntryItem(String id, String title) {
        this.id = id;

        this.title = title;
        this.subtitle = "";

        this.image = null;
        this.itemObject = null;
    }

    public EntryItem(String id, String title, String subtitle) {
        this.id = id;

        this.title = title;
        this.subtitle = subtitle;

        this.image = null;
        this.itemObject = null;
    }

    /**
     * A call with three String arguments binds to the (id, title, subtitle) form instead, since
     * String is more specific than Object, so a string payload needs a cast to Object to land
     * here.
     */
    public EntryItem(String id, String title, Object itemObject) {
        this.id = id;

        this.title = title;
        this.subtitle = "";
        this.itemObject = itemObject;

        this.image = null;
    }

    public EntryItem(String title, Object itemObject) {
        this.id = "";

        this.title = title;
        this.subtitle = "";
        this.itemObject = itemObject;

        this.image = null;
    }

    public EntryItem(String id, String title, String subtitle, Bitmap image) {
        this.id = id;

        this.title = title;
        this.subtitle = subtitle;
        this.image = image;

        this.itemObject = null;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    public Object getItemObject() {
        return itemObject;
    }
}
