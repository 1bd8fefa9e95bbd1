/*
 * Drives an ExpandableListView from a list of titles and a map from title to child texts. Counts
 * and items come from looking up the title at a group position. Both view methods share textView,
 * which inflates a row only when the list offers none to reuse. The constructor fixes the layout
 * and text view ids for each instance.
 */
package com.alrotia.notebornrijschool.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Shows each group's title and, expanded, the texts that the map holds for that title. The
 * subclasses only name their layouts and text views.
 */
public class TextExpandableListAdapter extends BaseExpandableListAdapter {
    private final Activity context;
    private final List<String> groupList;
    /**
     * Children are found by title, so every entry of groupList must be a key here, or
     * getChildrenCount and getChild throw NullPointerException; two equal titles share one child
     * list.
     */
    private final Map<String, List<String>> collectie;
    private final int parentLayout;
    private final int parentText;
    private final int childLayout;
    private final int childText;

    public TextExpandableListAdapter(Activity context, List<String> groupList,
            Map<String, List<String>> collectie, int parentLayout, int parentText,
            int childLayout, int childText) {
        // The lists are kept by reference, so later changes to them reach the screen only after
        // the list is told that its data changed.
        this.context = context;
        this.groupList = groupList;
        this.collectie = collectie;
        this.parentLayout = parentLayout;
        this.parentText = parentText;
        this.childLayout = childLayout;
        this.childText = childText;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return collectie.get(getGroup(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return collectie.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return textView(parentLayout, parentText, getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        return textView(childLayout, childText, getChild(groupPosition, childPosition), convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View textView(int layout, int text, String value, View convertView, ViewGroup parent) {
        // A recycled view still shows its old text, so setText below runs every time, not only
        // after inflating; inflating with attachToRoot false leaves attaching the row to the list.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(text)).setText(value);
        return convertView;
    }
}
