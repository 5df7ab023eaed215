/*
 * Returns fixed installation-manual categories and subcategories, with no download or cache
 * involved. getInstManualCategory builds five categories whose parent equals their own name.
 * getSubcategoryListByCategory returns the same three mount types for any category argument.
 */
package com.fennolix.kdk.model;

import android.content.Context;

import java.util.ArrayList;

public class VLInstManualCategoryDMHelper {
    private static final String TAG = "VLInstMCatDMHelper";
    private final Context context;

    public VLInstManualCategoryDMHelper(Context context) {
        this.context	= context;
    }

    /**
     * A new list is built on each call, always in the same order of five entries.
     */
    public ArrayList<VLInstManualCategoryModel> getInstManualCategory() {
        ArrayList<VLInstManualCategoryModel> listItems  = new ArrayList<VLInstManualCategoryModel>();

        VLInstManualCategoryModel vo1 = new VLInstManualCategoryModel();
        vo1.setCategory("Ceiling Fan");
        vo1.setParent("Ceiling Fan");
        listItems.add(vo1);

        VLInstManualCategoryModel vo2 = new VLInstManualCategoryModel();
        vo2.setCategory("General Fan");
        vo2.setParent("General Fan");
        listItems.add(vo2);

        VLInstManualCategoryModel vo3 = new VLInstManualCategoryModel();
        vo3.setCategory("Ventilating Fan");
        vo3.setParent("Ventilating Fan");
        listItems.add(vo3);

        VLInstManualCategoryModel vo4 = new VLInstManualCategoryModel();
        vo4.setCategory("Industrial Wall Fan");
        vo4.setParent("Industrial Wall Fan");
        listItems.add(vo4);

        VLInstManualCategoryModel vo5 = new VLInstManualCategoryModel();
        vo5.setCategory("Air Curtains");
        vo5.setParent("Air Curtains");
        listItems.add(vo5);

        return listItems;
    }

    /**
     * categoryParam is not consulted: every input, null included, gets Ceiling Mount, Wall Mount
     * and Glass Mount in that order.
     */
    public ArrayList<String> getSubcategoryListByCategory(String category) {
        ArrayList<String> subcategory  = new ArrayList<String>();
        subcategory.add("Ceiling Mount");
        subcategory.add("Wall Mount");
        subcategory.add("Glass Mount");

        return subcategory;
    }
}
