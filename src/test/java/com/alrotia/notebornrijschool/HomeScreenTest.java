/*
 * Checks the home flow in Robolectric: the splash screen hands on to MainActivity only when Play
 * Services is installed, MainActivity starts PushNotService and wires each button to its screen,
 * and the push service posts a message only once. Activities and services are built by hand from
 * the intents the app starts. nextStartedActivity and startPushService poll because those starts
 * and posts happen after setup returns.
 */
package com.alrotia.notebornrijschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.alrotia.notebornrijschool.activititties.AboutActivity;
import com.alrotia.notebornrijschool.activititties.ContactActivity;
import com.alrotia.notebornrijschool.activititties.InformatieActivity;
import com.alrotia.notebornrijschool.activititties.MainActivity;
import com.alrotia.notebornrijschool.activititties.PakketActivity;
import com.alrotia.notebornrijschool.activititties.PlanActivity;
import com.alrotia.notebornrijschool.activititties.PrijzenActivity;
import com.alrotia.notebornrijschool.activititties.RijlesDelenActivity;
import com.alrotia.notebornrijschool.activititties.SparenActivity;
import com.alrotia.notebornrijschool.activititties.SplashActivity;
import com.alrotia.notebornrijschool.activititties.TarievenActivity;
import com.alrotia.notebornrijschool.bgservice.PushNotService;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Only the push test sets this; clearing it keeps the file URL out of later tests.
        System.clearProperty("push.url");
    }

    private Intent nextStartedActivity() throws InterruptedException {
        Intent next = null;
        // Up to 100 tries of 50 ms, about 5 s in all; returns null if nothing started, and the
        // caller then fails on getComponent.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void splashOpensHomeWithPlayServicesAndHandsOnTheNotification() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Installing the Play Services package is what lets the splash screen move on.
        shadowOf(app.getPackageManager()).installPackage(gms);
        Intent tapped = new Intent(app, SplashActivity.class).putExtra("notification", "Les gaat niet door");
        Robolectric.buildActivity(SplashActivity.class, tapped).setup();

        Intent next = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the very intent the splash started, so the dialog text proves that the extra
        // was carried across.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Les gaat niet door", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void splashWithoutPlayServicesShowsTheErrorDialog() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Play-services ontbreekt"));
        // Waits 3 s, so that a delayed start would have happened by now, then checks that none
        // did.
        Thread.sleep(3000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup starts the push service; reading it here also takes it off the queue before the
        // clicks.
        assertEquals(PushNotService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // buttons and screens are paired by index, so their orders must match.
        int[] buttons = { R.id.bt_Plannen, R.id.bt_Volgen, R.id.bt_Tarieven, R.id.bt_Info,
                R.id.bt_Contact, R.id.bt_Spaarpunten, R.id.btAboutMain };
        Class<?>[] screens = { PlanActivity.class, RijlesDelenActivity.class, TarievenActivity.class,
                InformatieActivity.class, ContactActivity.class, SparenActivity.class, AboutActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each read takes one intent off the queue, so every click is checked on its own.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        Activity tarieven = Robolectric.buildActivity(TarievenActivity.class).setup().get();
        tarieven.findViewById(R.id.btPrijzen).performClick();
        assertEquals(PrijzenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tarieven.findViewById(R.id.btPakketten).performClick();
        assertEquals(PakketActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tvAbout)).getText().toString().contains("contact@mail.example"));
    }

    private Notification startPushService(int id) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fresh instance on each call, with start id 1.
        Robolectric.buildService(PushNotService.class).create().startCommand(0, 1);
        Notification posted = null;
        // The service's Timer polls 3 s after it is created
        for (int i = 0; i < 100 && posted == null; i++) {
            Thread.sleep(50);
            // Looked up by id; the test passes the number before the colon of the push line it
            // expects, 2 here.
            posted = shadowOf(nm).getNotification(id);
        }
        // Null after about 5 s with no notification under that id.
        return posted;
    }

    @Test
    public void pushServicePostsANewMessageOnce() throws Exception {
        File push = File.createTempFile("push", ".txt");
        try (FileWriter w = new FileWriter(push)) {
            // The first line has an older number and the second has no number and colon; message 2
            // must still be posted under id 2 after both.
            w.write("1:Oude melding\nonleesbaar\n2:Examen verplaatst naar 10:30\n");
        }
        // A file URI, so the service reads these lines without a network.
        System.setProperty("push.url", push.toURI().toString());

        Notification posted = startPushService(2);
        assertEquals("Examen verplaatst naar 10:30", shadowOf(posted).getContentText().toString());
        // The tap intent leads back to the splash screen with the text as its extra, which the
        // first test follows on to MainActivity's dialog.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Examen verplaatst naar 10:30", tap.getStringExtra("notification"));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelAll a new instance still posts nothing for 2, so what was already shown is
        // remembered outside the service object; this check waits the full 5 s.
        assertNull(startPushService(2));
    }
}
