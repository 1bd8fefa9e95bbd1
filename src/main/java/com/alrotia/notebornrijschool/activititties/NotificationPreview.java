/*
 * Shows the prices layout; pressing back finishes the activity and then ends the whole app process
 * through System.exit.
 */
package com.alrotia.notebornrijschool.activititties;

import android.app.Activity;
import android.os.Bundle;

import com.alrotia.notebornrijschool.R;

public class NotificationPreview extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prijzen);

    }

    @Override
    public void onBackPressed() {
        finish();
        System.exit(0);
    }
}
