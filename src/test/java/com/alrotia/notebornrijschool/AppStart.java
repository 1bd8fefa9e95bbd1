/*
 * show builds an activity from an intent, sets it up and prints its visible texts through
 * printTexts. run launches the first screen through show, then loops: every started activity goes
 * back to show, and every started service is built by hand. The last screen shown is the one that
 * gets drawn. Dialog and notification output is read only once the loop has gone quiet.
 */
package com.alrotia.notebornrijschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrotia.notebornrijschool.stubs.UsersApiServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app with Robolectric as its Android host (see README): not a test, it asserts
 * nothing. It starts the users API stand-in, plays the device's part (Play Services installed,
 * the launcher activity launched, every activity and service that the app starts started in
 * turn, the main looper kept running) until the app waits for the user, prints each screen and
 * each notification posted, and saves the last one as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        UsersApiServer api = UsersApiServer.start(0);
        // Set before any screen is built, so the property is already in place for the app's first
        // request.
        System.setProperty("api.url", api.url());
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Without this package the splash screen shows its Play Services error and goes no
        // further, as HomeScreenTest checks.
        shadowOf(app.getPackageManager()).installPackage(gms);

        Activity screen = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        int startId = 0;
        // Ends after 5 s in which nothing new was started. Each start resets quiet, so a chain of
        // starts keeps the loop going, and each round takes at most one activity and one service.
        for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 5000; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Gives background work time to post its results before the queues are read again.
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screen = show(next);
                quiet = System.currentTimeMillis();
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                System.out.println("== service " + service.getComponent().getShortClassName());
                // Robolectric does not run a started service by itself, so each intent gets a
                // fresh instance that is created and given a start id counting 1, 2 and on.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create().startCommand(0, ++startId);
                quiet = System.currentTimeMillis();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        View window = screen.getWindow().getDecorView();
        // May belong to an earlier screen, so it is printed only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            System.out.println("== notification " + shadowOf(n).getContentText());
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screen.png");
        api.stop();
    }

    private Activity show(Intent intent) throws Exception {
        // setup takes the activity through create, start and resume and makes it visible; the
        // intent must name its component, or this throws.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen " + intent.getComponent().getShortClassName());
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    private void printTexts(View view) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels print; a TextView with no text prints nothing
        // and, since it is not a ViewGroup, ends the branch.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
