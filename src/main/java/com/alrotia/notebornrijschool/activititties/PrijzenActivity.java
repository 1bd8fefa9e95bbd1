/*
 * Price screen showing a fixed layout whose about icon opens the about screen; back closes it.
 */
package com.alrotia.notebornrijschool.activititties;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alrotia.notebornrijschool.R;

public class PrijzenActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prijzen);

        // The about icon is the only view wired here; the rest of the layout is static.
        ImageView about = (ImageView) findViewById(R.id.btAboutPrijzen);
        about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling already ends the activity; finish is called again after it.
        finish();
    }

}
