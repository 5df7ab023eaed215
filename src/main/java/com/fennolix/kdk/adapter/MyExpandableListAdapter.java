/*
 * Adapts a SparseArray of Group to an ExpandableListView. Group positions are indexes into the
 * array in ascending key order, read through valueAt and keyAt. getGroupId therefore returns a
 * group's key, while a child's id is its position in the group's children list.
 */
package com.fennolix.kdk.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolix.kdk.Group;
import com.fennolix.kdk.R;

/**
 * The drawer menu: a row per group with its icon and title, and a row per child. A group's id is
 * its key in the SparseArray, which MainActivity.onChildClick switches on.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	private final SparseArray<Group> groups;
	private final LayoutInflater inflater;

	public MyExpandableListAdapter(Activity activity, SparseArray<Group> groups) {
		this.groups = groups;
		this.inflater = activity.getLayoutInflater();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).children.size();
	}

	@Override
	public Group getGroup(int groupPosition) {
		// valueAt takes an index, not a key: with keys 0, 3 and 7, position 1 is the group with
		// key 3.
		return groups.valueAt(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).children.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// With keys 0, 3 and 7, position 2 gives id 7.
		return groups.keyAt(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and both its title and its icon are set again below,
		// so nothing from its previous group remains.
		View row = convertView != null ? convertView : inflater.inflate(R.layout.listitem_drawer_group, parent, false);
		Group group = getGroup(groupPosition);
		((TextView) row.findViewById(R.id.listitem_vlentry_title)).setText(group.label);
		((ImageView) row.findViewById(R.id.listitem_vlentry_image)).setImageResource(group.img);
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows are recycled the same way, and their text is taken from the group's children
		// list.
		View row = convertView != null ? convertView : inflater.inflate(R.layout.listitem_drawer_child, parent, false);
		((TextView) row.findViewById(R.id.listitem_vlentry_title)).setText(getChild(groupPosition, childPosition));
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
