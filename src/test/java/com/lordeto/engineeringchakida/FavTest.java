/*
 * Checks the Fav tab, index 7. Liking cards on the all tab and on the video tab adds them to Fav,
 * and a second like on the same card takes it off again. Each Fav card shows its URL and a
 * thumbnail. A second test deletes a video's stored file and checks that the failure shows as a
 * toast on the video tab and as the card's text on Fav.
 */
package com.lordeto.engineeringchakida;

import static com.lordeto.engineeringchakida.CardsTest.text;
import static com.lordeto.engineeringchakida.CardsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/** Job 6: the Fav tab lists what the like toggles liked. */
public class FavTest extends AppTest {

    @Test
    public void listsTheUploadsLikedAndNotUnliked() throws Exception {
        upload("p1", "PHOTO", "01-01-2020", CardsTest.PNG);
        upload("p2", "PHOTO", "01-01-2020", CardsTest.PNG);
        upload("v1", "VIDEO", "01-01-2020", "lab_tour.mp4");
        // The card's URL is the file URI of the stored video. Registering a frame under that same
        // string lets the shadow retriever return a known 4x3 bitmap for the thumbnail.
        String url = "file://" + new File(storage, "uploads/v1.mp4").getPath();
        Bitmap frame = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(url, new HashMap<String, String>(), 1, frame);
        Logo logo = startLogo();
        RecyclerView all = tab(logo, 0).findViewById(R.id.recycler_view_photo_status);
        // Likes go p1, p2, the video from its own tab, then p1 again. The repeat tap takes p1 back
        // off, so Fav should hold p2 and v1 in that order.
        all.getChildAt(0).findViewById(R.id.dialog_btn_like).performClick();
        all.getChildAt(1).findViewById(R.id.dialog_btn_like).performClick();
        tab(logo, 2).findViewById(R.id.dialog_btn_like).performClick();
        all.getChildAt(0).findViewById(R.id.dialog_btn_like).performClick();

        View fav = tab(logo, 7);
        assertEquals(Arrays.asList("title p2", "title v1"), titles(fav));
        View video = ((RecyclerView) fav.findViewById(R.id.recycler_view_photo_status)).getChildAt(1);
        assertEquals(url, text(video, R.id.dialog_tv_web));
        final ImageView image = video.findViewById(R.id.dialog_iv_photo);
        // The thumbnail is set asynchronously, so the test waits for a drawable before comparing
        // pixels with sameAs.
        idleUntil(() -> image.getDrawable() != null, 5000);
        assertTrue(frame.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    @Test
    public void aVideoMissingFromStorageIsToldOnItsTabAndCard() throws Exception {
        upload("v1", "VIDEO", "01-01-2020", "lab_tour.mp4");
        // Deleting the file makes every storage lookup for v1 fail with an "Object does not exist"
        // message.
        new File(storage, "uploads/v1.mp4").delete();
        Logo logo = startLogo();
        View tab = tab(logo, 2);
        // The tab toasts the failure with Exception put in front of it, and it still hides its
        // progress bar.
        assertEquals("ExceptionObject does not exist at location uploads/v1.mp4", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.vs_progressBar).getVisibility());

        tab.findViewById(R.id.dialog_btn_like).performClick();
        View card = ((RecyclerView) tab(logo, 7).findViewById(R.id.recycler_view_photo_status)).getChildAt(0);
        // On Fav the failure message stands where the URL would be.
        assertEquals("Object does not exist at location uploads/v1.mp4", text(card, R.id.dialog_tv_web));
    }
}
