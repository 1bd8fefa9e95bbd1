/*
 * Drives the route sharing screen. startRecording signs in, starts recording and feeds three GPS
 * fixes, and share confirms a post. The tests then read the posted feed entries, the points stored
 * on the users API for id 42, the logs and the toasts. The last test checks PolylineEncoder
 * directly on the same fixes, which ties the expected link in the first test to the encoder's
 * output.
 */
package com.alrotia.notebornrijschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.alrotia.notebornrijschool.activititties.RijlesDelenActivity;
import com.alrotia.notebornrijschool.activititties.SparenActivity;
import com.alrotia.notebornrijschool.objectclasses.Track;
import com.alrotia.notebornrijschool.objectclasses.Trackpoint;
import com.alrotia.notebornrijschool.stubs.UsersApiServer;
import com.alrotia.notebornrijschool.utils.Database;
import com.alrotia.notebornrijschool.utils.PolylineEncoder;
import com.facebook.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    /**
     * With step 1 these encode to _p~iF~ps|U_ulLnnqC_mqNvxq`@, and the link test expects the same
     * string percent-encoded.
     */
    private static final double[][] FIXES = { { 38.5, -120.2 }, { 40.7, -120.95 }, { 43.252, -126.453 } };
    private static final String FAIL = "Je route kan niet worden gedeeld, excuses voor dit ongemak.";
    private UsersApiServer api;

    @Before
    public void setUp() throws Exception {
        // Static sign-ins and the posted feed survive between tests in this class, so both are
        // reset before and after each test.
        RijlesDelenActivity.loggedInUser = null;
        SparenActivity.loggedInUser = null;
        Request.feed.clear();
        api = UsersApiServer.start(0);
        System.setProperty("api.url", api.url());
        // The id under which points() reads the user.
        System.setProperty("facebook.user.id", "42");
        System.setProperty("facebook.user.name", "Jan Jansen");
    }

    @After
    public void tearDown() {
        api.stop();
        System.clearProperty("api.url");
        System.clearProperty("facebook.user.id");
        System.clearProperty("facebook.user.name");
        System.clearProperty("facebook.feed.error");
        RijlesDelenActivity.loggedInUser = null;
        Request.feed.clear();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of 20 ms, about 4 s, idling the main looper so that posted callbacks
        // run; the final call fails the test if the condition is still false.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    // Signs in through the login dialog, taps the overlay and drives along FIXES.
    private RijlesDelenActivity startRecording() throws Exception {
        RijlesDelenActivity a = Robolectric.buildActivity(RijlesDelenActivity.class).setup().get();
        // The positive button of the login dialog signs in as the user the properties in setUp
        // describe.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> RijlesDelenActivity.loggedInUser != null);
        a.findViewById(R.id.overlay).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.overlay).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btShare).getVisibility());
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < FIXES.length; i++) {
            Location loc = new Location(LocationManager.GPS_PROVIDER);
            loc.setLatitude(FIXES[i][0]);
            loc.setLongitude(FIXES[i][1]);
            // Fix times of 1, 2 and 3 s rise with each fix; idling after each one delivers it to
            // the screen's listener.
            loc.setTime(1000L * (i + 1));
            shadowOf(lm).simulateLocation(loc);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    // Taps share and answers OK; returns the confirmation's message.
    private static String share(RijlesDelenActivity a) {
        a.findViewById(R.id.btShare).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String msg = shadowOf(d).getMessage().toString();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return msg;
    }

    private static int points() {
        return new Database().getUser("42").getPoints();
    }

    @Test
    public void sharedRoutePostsStaticMapLinkAndEarnsPoint() throws Exception {
        RijlesDelenActivity a = startRecording();
        String msg = share(a);
        assertFalse(msg, msg.contains("geen punten"));
        await(a::isFinishing);
        assertEquals(1, Request.feed.size());
        assertEquals("http://maps.googleapis.com/maps/api/staticmap?size=500x350&path=enc:"
                + "_p%7EiF%7Eps%7CU_ulLnnqC_mqNvxq%60%40&sensor=true", Request.feed.get(0).getString("link"));
        assertEquals(1, points());
    }

    @Test
    public void secondShareWithin24HoursEarnsNoPoint() throws Exception {
        RijlesDelenActivity first = startRecording();
        share(first);
        await(first::isFinishing);
        assertEquals(1, points());

        // No sign-in and no fixes: the first screen's static loggedInUser is still set, and the
        // share goes through anyway.
        RijlesDelenActivity second = Robolectric.buildActivity(RijlesDelenActivity.class).setup().get();
        String msg = share(second);
        assertTrue(msg, msg.contains("geen punten") && msg.contains("minder dan 24 uur"));
        await(second::isFinishing);
        // Both shares are posted, but the point count stays at 1.
        assertEquals(2, Request.feed.size());
        assertEquals(1, points());
    }

    @Test
    public void failingPostIsTriedFiveTimesThenApologises() throws Exception {
        // Makes every feed post fail with this message.
        System.setProperty("facebook.feed.error", "network down");
        RijlesDelenActivity a = startRecording();
        share(a);
        await(() -> FAIL.equals(ShadowToast.getTextOfLatestToast()));
        // Lets any sixth attempt show up before counting, so exactly 5 error logs means the
        // retries stopped.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ShadowLog.getLogsForTag("error").size());
        assertTrue(Request.feed.isEmpty());
        // On failure the screen stays open and no point is given.
        assertFalse(a.isFinishing());
        assertEquals(0, points());
    }

    @Test
    public void encoderGivesDocumentedPolylineAndHonoursStep() {
        Track t = new Track();
        for (double[] f : FIXES) {
            t.addTrackpoint(new Trackpoint(f[0], f[1]));
        }
        // Level 16 has no effect, and step 1 keeps all three fixes.
        assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", PolylineEncoder.createEncodings(t, 16, 1).get("encodedPoints"));
        // Step 2 keeps fixes 0 and 2, so the second pair encodes the whole jump from the first fix
        // to the third; the Java literal holds a single backslash.
        assertEquals("_p~iF~ps|U_c_\\fhde@", PolylineEncoder.createEncodings(t, 16, 2).get("encodedPoints"));
    }
}
