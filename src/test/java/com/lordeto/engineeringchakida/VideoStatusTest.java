/*
 * Drives the video tab, index 2, through the player's states and the next and previous buttons
 * with their end-of-list toasts. It also covers the like, share and download toggles with the
 * counts they store, and the position the tab opens on. Uploads are seeded through the database
 * and storage stubs. idle() runs work posted to the main thread before results are read.
 */
package com.lordeto.engineeringchakida;

import static com.lordeto.engineeringchakida.CardsTest.chosen;
import static com.lordeto.engineeringchakida.CardsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.google.firebase.database.FirebaseDatabase;
import com.lordeto.engineeringchakida.TabFragments.VideoStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/** Job 7: the video tab. */
public class VideoStatusTest extends AppTest {

    @Test
    public void showsOneVideoAtATimeWithNextAndPrevious() throws Exception {
        upload("v1", "VIDEO", "01-01-2020", "lab_tour.mp4");
        upload("v2", "VIDEO", "01-01-2020", "workshop_demo.mp4");
        Logo logo = startLogo();
        // Tab 1 is shown first so that switching back to it at the end leaves the video tab, which
        // must pause the player.
        tab(logo, 1);
        View tab = tab(logo, 2);
        VideoView video = tab.findViewById(R.id.videoView);
        ShadowVideoView player = shadowOf(video);

        assertEquals("title v1", text(tab, R.id.tv_vs_title));
        assertEquals("info v1", text(tab, R.id.tv_vs_info));
        // Counts show as a label, a newline, then the number; v1 starts at 5 likes and 2 shares.
        assertEquals("Likes\n5", text(tab, R.id.dialog_tv_likes));
        assertEquals("Share\n2", text(tab, R.id.dialog_tv_share));
        // The player is handed the stored file as a file URI.
        assertEquals(Uri.fromFile(new File(storage, "uploads/v1.mp4")).toString(), player.getVideoURIString());
        // The progress bar stays until the player reports it is prepared. Firing onPrepared by
        // hand hides the bar and starts playback.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.vs_progressBar).getVisibility());
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.vs_progressBar).getVisibility());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        tab.findViewById(R.id.btn_vs_next).performClick();
        // Runs any queued main-thread work before the new title and URI are read.
        idle();
        assertEquals("title v2", text(tab, R.id.tv_vs_title));
        assertTrue(player.getVideoURIString().endsWith("v2.mp4"));
        tab.findViewById(R.id.btn_vs_next).performClick();
        // At either end a tap only shows a toast, and the current video stays.
        assertEquals("No more videos!!", ShadowToast.getTextOfLatestToast());
        assertEquals("title v2", text(tab, R.id.tv_vs_title));
        tab.findViewById(R.id.btn_vs_previous).performClick();
        assertEquals("title v1", text(tab, R.id.tv_vs_title));
        tab.findViewById(R.id.btn_vs_previous).performClick();
        assertEquals("Click on next!!", ShadowToast.getTextOfLatestToast());
        assertEquals("title v1", text(tab, R.id.tv_vs_title));

        tab(logo, 1);
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
    }

    @Test
    public void theTogglesCountAndShareOrOpenTheCurrentVideo() throws Exception {
        upload("v1", "VIDEO", "01-01-2020", "lab_tour.mp4");
        upload("v2", "VIDEO", "01-01-2020", "workshop_demo.mp4");
        Logo logo = startLogo();
        View tab = tab(logo, 2);

        // Another user likes the video after the list was read: that like is kept.
        FirebaseDatabase.getInstance().getReference("uploads/v1/likes").setValue(6);
        // The like adds one to the stored 6, giving 7, while the label adds one to the 5 read with
        // the list, giving 6. The second tap takes one off both.
        tab.findViewById(R.id.dialog_btn_like).performClick();
        assertEquals(7, stored("uploads/v1", Upload.class).getLikes());
        assertEquals("Likes\n6", text(tab, R.id.dialog_tv_likes));
        tab.findViewById(R.id.dialog_btn_like).performClick();
        assertEquals(6, stored("uploads/v1", Upload.class).getLikes());
        assertEquals("Likes\n5", text(tab, R.id.dialog_tv_likes));

        // Share first downloads the video to Download/Engineering_cha_kida, so idle lets that
        // finish before the chooser is read. The stored share count goes from 2 to 3.
        tab.findViewById(R.id.dialog_btn_share).performClick();
        idle();
        File first = new File(sdcard, "Download/Engineering_cha_kida/v1.mp4");
        Intent share = chosen(logo);
        assertEquals(Uri.fromFile(first), share.getData());
        assertEquals(Uri.fromFile(first), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(logo.getString(R.string.app_link)));
        assertEquals(3, stored("uploads/v1", Upload.class).getShareCount());
        assertEquals("Share\n3", text(tab, R.id.dialog_tv_share));

        tab.findViewById(R.id.btn_vs_next).performClick();
        tab.findViewById(R.id.dialog_btn_download).performClick();
        idle();
        // Download on v2 opens the downloaded file with ACTION_VIEW rather than through a chooser.
        Intent view = shadowOf(logo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File second = new File(sdcard, "Download/Engineering_cha_kida/v2.mp4");
        assertEquals(Uri.fromFile(second), view.getData());
        assertEquals("video/*", view.getType());
        // v2's share count is 3 after the download, before any share tap.
        assertEquals(3, stored("uploads/v2", Upload.class).getShareCount());

        // The share toggle is off again on the next video: a tap shares that video once more.
        tab.findViewById(R.id.dialog_btn_share).performClick();
        assertEquals(Uri.fromFile(second), chosen(logo).getData());
        assertEquals(4, stored("uploads/v2", Upload.class).getShareCount());
    }

    @Test
    public void opensWithNoVideoAndOnTheLastOneAfterTheListShrank() throws Exception {
        upload("p1", "PHOTO", "01-01-2020", CardsTest.PNG);
        // With only a photo uploaded, the video tab opens with no title.
        assertEquals("", text(tab(startLogo(), 2), R.id.tv_vs_title));

        upload("v1", "VIDEO", "01-01-2020", "lab_tour.mp4");
        // count is static, so it outlives the earlier Logo. It is set past the end of a one-video
        // list, and the tab must still open on v1, the last video.
        VideoStatus.count = 3;
        assertEquals("title v1", text(tab(startLogo(), 2), R.id.tv_vs_title));
    }
}
