/*
 * Package screen listing four lesson packages in an expandable list, each opening to one text
 * block with its contents and total. onCreate builds the group names, then the map from name to
 * content, and only then attaches both to the adapter, since the map is filled by walking the
 * names. Child taps are swallowed and the about icon opens the about screen.
 */
package com.alrotia.notebornrijschool.activititties;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.alrotia.notebornrijschool.R;
import com.alrotia.notebornrijschool.adapters.PakketExpandableListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PakketActivity extends Activity {
    List<String> childList;
    List<String> groupList;
    /**
     * Insertion-ordered, so packages appear in groupList order.
     */
    Map<String, List<String>> collectie;
    ExpandableListView expListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pakket);

        createGroupList();
        createCollection();

        expListView = (ExpandableListView) findViewById(R.id.listViewPakket);
        PakketExpandableListAdapter expListAdapter = new PakketExpandableListAdapter(this, groupList, collectie);
        expListView.setAdapter(expListAdapter);

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning true consumes every child tap, so tapping a package's contents does
                // nothing.
                return true;
            }
        });
        ImageView about = (ImageView) findViewById(R.id.btAboutPakket);
        about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(i);
            }
        });
    }

    private void createGroupList() {
        groupList = new ArrayList<String>();
        // These names must match the literals in createCollection exactly to get their contents.
        groupList.add("Comfort");
        groupList.add("Comfort Plus");
        groupList.add("Comfort Plus Extra");
        groupList.add("Comfort Super Plus");
    }

    private void createCollection() {

        // Each package is one string whose lines are split by newlines, so the adapter gets a
        // single child per package.
        String[] comfort = {"20 Rijlessen\nTheorie examen\nTussen Tijdse Toets\nPraktijk Examen\nEigen Verklaring CBR (eenmalig)\nTOTAAL   € 1103,85"};
        String[] comfortPlus = {"30 Rijlessen\nTheorie examen\nTussen Tijdse Toets\nPraktijk Examen\nEigen Verklaring CBR\nTOTAAL   € 1463,85"};
        String[] comfortPlusExtra = {"40 Rijlessen\nTheorie examen\nTussen Tijdse Toets\nPraktijk Examen\nEigen Verklaring CBR\nTOTAAL   € 1823,85"};
        String[] comfortSuperPlus = {"45 Rijlessen\nTheorie examen\nTussen Tijdse Toets\nPraktijk Examen\nEigen Verklaring CBR\nTOTAAL   € 2003,85"};

        collectie = new LinkedHashMap<String, List<String>>();

        // childList is a field that is not reset between iterations, so a name matching none of
        // the branches would be stored with the previous package's list.
        for (String pakket : groupList) {
            if (pakket.equals("Comfort")) {
                loadChild(comfort);
            } else if (pakket.equals("Comfort Plus"))
                loadChild(comfortPlus);
            else if (pakket.equals("Comfort Plus Extra"))
                loadChild(comfortPlusExtra);
            else if (pakket.equals("Comfort Super Plus"))
                loadChild(comfortSuperPlus);


            collectie.put(pakket, childList);
        }
    }

    private void loadChild(String[] inhoud)
    {
        childList = new ArrayList<String>();

        for (String regel : inhoud)
        {
            childList.add(regel);

        }

    }


    // calculate width indention for group indicators
    private void setGroupIndicatorToRight() {
        /* Get the screen width */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Right-aligns the group indicator: 35 and 5 are density-independent units turned into
        // pixels, so at density 2.0 the arrow spans from width-70 to width-10 pixels.
        expListView.setIndicatorBounds(width - getDipsFromPixel(35), width
                - getDipsFromPixel(5));
    }

    // Convert dip to pixel
    public int getDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling already ends the activity; finish is called again after it.
        finish();
    }
}
