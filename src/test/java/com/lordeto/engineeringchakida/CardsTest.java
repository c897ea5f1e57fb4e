/*
 * Drives the list tabs end to end: each test stores a few uploads with their files, starts Logo,
 * selects a tab by its index and then checks either which titles it lists or what one card shows
 * and does when its buttons are clicked. Results are checked in three places: the database node of
 * the upload, the card's text, and the intents the activity started, read one by one in order.
 * Downloads land under sdcard/Download/Engineering_cha_kida/<key>.<ext>, and a second action on a
 * file already there reuses it.
 */
package com.lordeto.engineeringchakida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Jobs 1-5 and 9-13: the list tabs and what a card does. */
public class CardsTest extends AppTest {

    static final String PNG = "campus_fest.png";

    @Test
    public void listTabsShowTheUploadsOfTheirCategory() throws Exception {
        // Today's date in the same dd-MM-yyyy form as stored dates, so only p1 is listed under
        // Today.
        upload("p1", "PHOTO", new SimpleDateFormat("dd-MM-yyyy").format(new Date()), PNG);
        upload("p2", "PHOTO", "01-01-2020", PNG);
        upload("j1", "JOB", "01-01-2020", PNG);
        upload("r1", "RESULT", "01-01-2020", PNG);
        upload("s1", "STUDY", "01-01-2020", "strength_of_materials.pdf");
        upload("v1", "VIDEO", "01-01-2020", "lab_tour.mp4");
        Logo logo = startLogo();

        // All lists only the PHOTO uploads, in key order: p1 before p2; the JOB, RESULT, STUDY and
        // VIDEO uploads stay out.
        assertEquals(Arrays.asList("title p1", "title p2"), titles(tab(logo, 0)));
        assertEquals(Arrays.asList("title p1"), titles(tab(logo, 1)));
        assertEquals(Arrays.asList("title j1"), titles(tab(logo, 3)));
        assertEquals(Arrays.asList("title r1"), titles(tab(logo, 4)));
        assertEquals(Arrays.asList("title s1"), titles(tab(logo, 5)));
    }

    @Test
    public void aCardShowsItsUploadLoadsItsImageAndOpensItsLink() throws Exception {
        upload("p1", "PHOTO", "01-01-2020", PNG);
        upload("v1", "VIDEO", "01-01-2020", "lab_tour.mp4");
        Logo logo = startLogo();
        RecyclerView list = tab(logo, 0).findViewById(R.id.recycler_view_photo_status);
        final View card = list.getChildAt(0);

        assertEquals("info p1", text(card, R.id.dialog_tv_info));
        // upload() stores 5 likes and 2 shares, so the card shows "Likes\n5" and "Share\n2".
        assertEquals("Likes\n5", text(card, R.id.dialog_tv_likes));
        assertEquals("Share\n2", text(card, R.id.dialog_tv_share));
        final RecyclerPhotoStatusAdapter adapter = (RecyclerPhotoStatusAdapter) list.getAdapter();
        // The image loads off the main thread; the loop waits up to 10 s for the bitmap to be
        // cached under the key p1, then the progress bar must be hidden.
        idleUntil(() -> adapter.bitmapHashMap.containsKey("p1"), 10000);
        assertEquals(View.INVISIBLE, card.findViewById(R.id.dialog_progressBar).getVisibility());
        assertNotNull(adapter.bitmapHashMap.get("p1"));

        card.findViewById(R.id.dialog_tv_web).performClick();
        Intent link = shadowOf(logo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.example.com/p1", link.getDataString());
    }

    @Test
    public void theLikeToggleCountsUpAndDown() throws Exception {
        upload("p1", "PHOTO", "01-01-2020", PNG);
        upload("v1", "VIDEO", "01-01-2020", "lab_tour.mp4");
        View card = firstCard(startLogo(), 0);

        // Like works as a toggle: the first click takes 5 to 6 in the database and on the card,
        // the second takes it back to 5.
        card.findViewById(R.id.dialog_btn_like).performClick();
        assertEquals(6, stored("uploads/p1", Upload.class).getLikes());
        assertEquals("Likes\n6", text(card, R.id.dialog_tv_likes));
        card.findViewById(R.id.dialog_btn_like).performClick();
        assertEquals(5, stored("uploads/p1", Upload.class).getLikes());
        assertEquals("Likes\n5", text(card, R.id.dialog_tv_likes));
    }

    @Test
    public void theShareToggleDownloadsAndSharesItsOwnFile() throws Exception {
        upload("j1", "JOB", "01-01-2020", PNG);
        upload("j2", "JOB", "01-01-2020", "bridge_model.png");
        upload("v1", "VIDEO", "01-01-2020", "lab_tour.mp4");
        Logo logo = startLogo();
        RecyclerView list = tab(logo, 3).findViewById(R.id.recycler_view_photo_status);
        // j2 is the second card; sharing it proves the card downloads and shares its own file, not
        // the first card's.
        View first = list.getChildAt(0), second = list.getChildAt(1);

        second.findViewById(R.id.dialog_btn_share).performClick();
        // A progress dialog shows while the file downloads and is gone once the looper has run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File downloaded = new File(sdcard, "Download/Engineering_cha_kida/j2.png");
        assertTrue(Arrays.equals(Files.readAllBytes(new File(storage, "uploads/j2.png").toPath()), Files.readAllBytes(downloaded.toPath())));
        Intent share = chosen(logo);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(downloaded), share.getData());
        assertEquals(Uri.fromFile(downloaded), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("info j2\n"));
        // Sharing adds one to shareCount, taking 2 to 3, both stored and shown.
        assertEquals(3, stored("uploads/j2", Upload.class).getShareCount());
        assertEquals("Share\n3", text(second, R.id.dialog_tv_share));

        first.findViewById(R.id.dialog_btn_share).performClick();
        idle();
        // Takes the first card's chooser off the queue so the next one read is j2's.
        chosen(logo);
        second.findViewById(R.id.dialog_btn_share).performClick();
        // No idle is needed here: j2's file is already in the Download folder, so the chooser
        // opens at once with the same uri, and this second share takes the count back from 3 to 2.
        assertEquals(Uri.fromFile(downloaded), chosen(logo).getData());
        assertEquals(2, stored("uploads/j2", Upload.class).getShareCount());
    }

    @Test
    public void downloadAndATapOnTheImageOpenTheFileInAViewer() throws Exception {
        upload("p1", "PHOTO", "01-01-2020", PNG);
        upload("s1", "STUDY", "01-01-2020", "strength_of_materials.pdf");
        upload("v1", "VIDEO", "01-01-2020", "lab_tour.mp4");
        Logo logo = startLogo();
        View photo = firstCard(logo, 0);

        photo.findViewById(R.id.dialog_btn_download).performClick();
        idle();
        File downloaded = new File(sdcard, "Download/Engineering_cha_kida/p1.png");
        assertTrue(downloaded.isFile());
        Intent view = shadowOf(logo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(downloaded), view.getData());
        // Download also counts as a share: 2 becomes 3.
        assertEquals("image/*", view.getType());
        assertEquals(3, stored("uploads/p1", Upload.class).getShareCount());

        // Already downloaded: no new download, the viewer opens at once.
        File pdf = new File(sdcard, "Download/Engineering_cha_kida/s1.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), new byte[]{1});
        // Index 5 is the Study Material tab; a tap on the image opens the viewer just as download
        // does.
        firstCard(logo, 5).findViewById(R.id.dialog_iv_photo).performClick();
        view = shadowOf(logo).getNextStartedActivity();
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());
        // Still the 1-byte file written above, so the existing file was opened, not downloaded
        // again.
        assertEquals(1, pdf.length());
        // Keys sort as p1, s1, v1, so s1 is at index 1 of the shared list and must be the very
        // object the adapter selected.
        assertSame(Logo.mUploads.get(1), RecyclerPhotoStatusAdapter.selected_story);
        assertEquals(3, stored("uploads/s1", Upload.class).getShareCount());
    }

    @Test
    public void aMissingFileIsToldAndACategoryWithNoPreviewLoadsNone() throws Exception {
        upload("s1", "STUDY", "01-01-2020", "strength_of_materials.pdf");
        upload("v1", "VIDEO", "01-01-2020", "lab_tour.mp4");
        new File(storage, "uploads/s1.pdf").delete();
        Logo logo = startLogo();
        View card = firstCard(logo, 5);
        assertEquals(View.INVISIBLE, card.findViewById(R.id.dialog_progressBar).getVisibility());
        // A STUDY card loads no preview: no drawable, and the progress bar is already hidden.
        assertNull(((ImageView) card.findViewById(R.id.dialog_iv_photo)).getDrawable());

        card.findViewById(R.id.dialog_btn_download).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // When the stored file is missing, the dialog closes, a toast shows the error and no
        // viewer is started.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ExceptionObject does not exist"));
        assertNull(shadowOf(logo).getNextStartedActivity());
    }

    View firstCard(Logo logo, int tab) {
        // Only the first laid-out row of the tab's list.
        return ((RecyclerView) tab(logo, tab).findViewById(R.id.recycler_view_photo_status)).getChildAt(0);
    }

    static Intent chosen(Activity activity) {
        // Takes the next started intent, checks that it is a chooser and returns the intent it
        // wraps.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads the rows the list has laid out; with the few uploads these tests store, every row is
     * present.
     */
    static List<String> titles(View tab) {
        RecyclerView list = tab.findViewById(R.id.recycler_view_photo_status);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.dialog_tv_title));
        }
        return titles;
    }
}
