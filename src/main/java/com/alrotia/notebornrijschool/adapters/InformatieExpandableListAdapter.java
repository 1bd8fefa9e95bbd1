/*
 * Fixes the FAQ screen's layout and text view ids and passes both lists on unchanged; all lookups,
 * including the need for every question to be a map key, happen in TextExpandableListAdapter.
 */
package com.alrotia.notebornrijschool.adapters;

import android.app.Activity;

import com.alrotia.notebornrijschool.R;

import java.util.List;
import java.util.Map;

/**
 * FAQ questions and their answers, in the informatie_parent and informatie_child layouts.
 */
public class InformatieExpandableListAdapter extends TextExpandableListAdapter {

    public InformatieExpandableListAdapter(Activity context, List<String> groupList,
            Map<String, List<String>> collectie) {
        super(context, groupList, collectie, R.layout.informatie_parent, R.id.tvInformatieParent,
                R.layout.informatie_child, R.id.tvInfoChild);
    }
}
