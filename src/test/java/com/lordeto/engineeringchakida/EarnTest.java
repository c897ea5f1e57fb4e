/*
 * Covers the points flow: Yesterday's countdown that opens Earn, then Earn's own screen. Earn
 * keeps My_points and My_total_points in the preferences file "Earn"; the earn() helper writes
 * both before the activity is created so its first screen shows them. Watching an ad adds its
 * reward to My_points, and a claim pushes one node under Claim, then moves the points into the
 * total and resets them to zero. The menu and dialog tests follow each click to the intent it
 * starts, read in order with next() or chosen().
 */
package com.lordeto.engineeringchakida;

import static com.lordeto.engineeringchakida.CardsTest.chosen;
import static com.lordeto.engineeringchakida.CardsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

/** Jobs 8 and 14-17: Yesterday's countdown and the Earn screen. */
public class EarnTest extends AppTest {

    /**
     * The store page that the rate dialog and the rate menu item both open.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.lordeto.advertisementapp";

    @Test
    public void yesterdayCountsDownOnceAndOpensEarnUnlessTheUserLeft() throws Exception {
        upload("v1", "VIDEO", "01-01-2020", "lab_tour.mp4");
        // A first Logo starts the countdown and is destroyed before it ends; the checks below then
        // run on a second Logo.
        ActivityController<Logo> left = Robolectric.buildActivity(Logo.class).setup();
        idle();
        tab(left.get(), 6).findViewById(R.id.btn_start).performClick();
        left.pause().stop().destroy();
        Logo logo = startLogo();
        final View tab = tab(logo, 6);
        assertEquals("Ad", text(tab, R.id.adView20));

        tab.findViewById(R.id.btn_start).performClick();
        // The button stays disabled while the countdown runs and is enabled again once Earn has
        // been opened.
        assertFalse(tab.findViewById(R.id.btn_start).isEnabled());
        idleUntil(() -> text(tab, R.id.btn_start).equals(" wait 5 sec... "), 3000);
        // Reaching 0 does not open Earn by itself; Earn opens within the next 3 s.
        idleUntil(() -> text(tab, R.id.btn_start).equals(" wait 0 sec... "), 15000);
        assertEquals(null, shadowOf(logo).peekNextStartedActivity());
        idleUntil(() -> shadowOf(logo).peekNextStartedActivity() != null, 3000);
        assertEquals(Earn.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tab.findViewById(R.id.btn_start).isEnabled());
    }

    @Test
    public void watchingAnAdAddsItsRewardAndEnablesClaimAtAHundred() {
        // With 95 points, Claim is disabled; one ad adds 10, giving 105, saved and shown, and
        // Claim becomes enabled.
        Earn earn = earn(95, 200);
        assertEquals("My points:  95", text(earn.getWindow().getDecorView(), R.id.tv_points));
        assertEquals("My Total points: 200", text(earn.getWindow().getDecorView(), R.id.tv_total_points));
        Button claim = earn.findViewById(R.id.btn_claim);
        assertFalse(claim.isEnabled());

        earn.findViewById(R.id.btn_watch).performClick();
        // The dialog shows while the ad loads and closes after the looper runs.
        assertTrue(earn.progressDialog.isShowing());
        idle();
        assertFalse(earn.progressDialog.isShowing());
        assertEquals("My points:  105", ((TextView) earn.findViewById(R.id.tv_points)).getText().toString());
        assertEquals(105, preferences().getInt("My_points", 0));
        assertTrue(claim.isEnabled());
    }

    @Test
    public void aClaimIsPushedAndMovesThePointsIntoTheTotal() {
        Earn earn = earn(120, 30);
        claim(earn, "Jane Doe 9000000000");

        // The push key is not known ahead, so the only child is read and its key used to build the
        // path.
        Iterator<DataSnapshot> claims = snapshot("Claim").getChildren().iterator();
        String path = "Claim/" + claims.next().getKey();
        assertFalse(claims.hasNext());
        assertEquals(120, (int) stored(path + "/points", Integer.class));
        assertEquals(30, (int) stored(path + "/total_points", Integer.class));
        assertEquals("Jane Doe 9000000000", stored(path + "/name", String.class));
        assertEquals("Jane Doe 9000000000", stored(path + "/mobile", String.class));
        // The claim's Date is stored as a nested object whose time field holds the epoch millis.
        assertTrue(System.currentTimeMillis() - stored(path + "/date/time", Long.class) < 60000);
        assertEquals(0, preferences().getInt("My_points", -1));
        // The total becomes 30 + 120 = 150 and the points drop to 0, so Claim is disabled again.
        assertEquals(150, preferences().getInt("My_total_points", -1));
        assertEquals("My Total points: 150", ((TextView) earn.findViewById(R.id.tv_total_points)).getText().toString());
        assertFalse(earn.findViewById(R.id.btn_claim).isEnabled());
        assertEquals("Claim request registred successfully.", ShadowToast.getTextOfLatestToast());

        android.app.AlertDialog rate = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Confirming the rate dialog opens the store page.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STORE, next(earn).getDataString());
    }

    @Test
    public void aClaimWithoutNameOrNumberWritesNothing() {
        Earn earn = earn(120, 30);
        // An empty entry shows a toast and changes nothing: no Claim node, points still 120, Claim
        // still enabled.
        claim(earn, "");
        assertEquals("please enter the name and paytm number", ShadowToast.getTextOfLatestToast());
        assertFalse(snapshot("Claim").getChildren().iterator().hasNext());
        assertEquals(120, preferences().getInt("My_points", -1));
        assertTrue(earn.findViewById(R.id.btn_claim).isEnabled());
    }

    @Test
    public void checkWinnerAndTheMenuOpenWhatTheyName() {
        Earn earn = earn(0, 0);
        earn.findViewById(R.id.btn_check_winner).performClick();
        // Check winner opens the same page as the about dialog's Instagram link.
        assertEquals(earn.getString(R.string.insta_link), next(earn).getDataString());

        shadowOf(earn).clickMenuItem(R.id.action_privacy_policy);
        assertEquals(earn.getString(R.string.privacy_policy), next(earn).getDataString());
        shadowOf(earn).clickMenuItem(R.id.action_rate_us);
        assertEquals(STORE, next(earn).getDataString());
        shadowOf(earn).clickMenuItem(R.id.action_share_app);
        assertEquals(earn.getString(R.string.share_text), chosen(earn).getStringExtra(Intent.EXTRA_TEXT));

        // Suggestion and complaint each start a chooser for a mailto intent with the app name and
        // their own subject, and close the feedback dialog.
        String[] subjects = {" : Suggestions", " : Complaints"};
        int[] items = {R.id.tv_suggestion, R.id.tv_complaint};
        for (int i = 0; i < 2; i++) {
            shadowOf(earn).clickMenuItem(R.id.action_feedback);
            Dialog feedback = ShadowDialog.getLatestDialog();
            feedback.findViewById(items[i]).performClick();
            Intent email = chosen(earn);
            assertEquals("feedback@app.example", email.getData().getSchemeSpecificPart());
            assertEquals(earn.getString(R.string.app_name) + subjects[i], email.getStringExtra(Intent.EXTRA_SUBJECT));
            assertFalse(feedback.isShowing());
        }
        shadowOf(earn).clickMenuItem(R.id.action_feedback);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(earn).clickMenuItem(R.id.action_about_us);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_insta).performClick();
        assertEquals(earn.getString(R.string.insta_link), next(earn).getDataString());
        shadowOf(earn).clickMenuItem(R.id.action_about_us);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Denied here so the download menu item starts the screen and then asks for the
        // permission, which shows up as a second started intent.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(earn).clickMenuItem(R.id.action_download_insta);
        assertEquals(Download_insta_video.class.getName(), next(earn).getComponent().getClassName());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(earn).getAction());

        shadowOf(earn).clickMenuItem(R.id.action_settings);
        // The settings item finishes Earn.
        assertTrue(earn.isFinishing());
    }

    /** Earn as Yesterday starts it, with the points it has saved. */
    static Earn earn(int points, int total) {
        // commit, not apply, so the values are on disk before Earn reads them while it is created.
        preferences().edit().putInt("My_points", points).putInt("My_total_points", total).commit();
        return Robolectric.buildActivity(Earn.class, new Intent(RuntimeEnvironment.getApplication(), Earn.class)).setup().get();
    }

    static SharedPreferences preferences() {
        // The same preferences file Earn reads and writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Earn", Context.MODE_PRIVATE);
    }

    static Intent next(Earn earn) {
        return shadowOf(earn).getNextStartedActivity();
    }

    static void claim(Earn earn, String text) {
        // Opens the claim dialog, types one text into the first child of its custom view, confirms
        // it, then idles so the database write and toast have happened.
        earn.findViewById(R.id.btn_claim).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) alert.findViewById(R.id.custom)).getChildAt(0)).setText(text);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
