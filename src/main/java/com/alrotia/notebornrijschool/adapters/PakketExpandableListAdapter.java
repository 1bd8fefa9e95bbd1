/*
 * Only picks the package screen's layouts and text view ids; titles and child lists go straight to
 * TextExpandableListAdapter, which does all lookups and view reuse.
 */
package com.alrotia.notebornrijschool.adapters;

import android.app.Activity;

import com.alrotia.notebornrijschool.R;

import java.util.List;
import java.util.Map;

/**
 * Package names and their contents, in the pakket_parent and pakket_child layouts.
 */
public class PakketExpandableListAdapter extends TextExpandableListAdapter {

    public PakketExpandableListAdapter(Activity context, List<String> groupList,
            Map<String, List<String>> collectie) {
        super(context, groupList, collectie, R.layout.pakket_parent, R.id.tvPakketParent,
                R.layout.pakket_child, R.id.tvPakketChild);
    }
}
