/*
 * Holds a label, an int image value and an initially empty list of child strings whose reference
 * is final.
 */
package com.fennolix.kdk;

import java.util.ArrayList;
import java.util.List;

public class Group {

	public String label;
	public int img;
	public final List<String> children = new ArrayList<String>();

	public Group(String label, int img) {
		this.label = label;
		this.img = img;
	}

}
