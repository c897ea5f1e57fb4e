/*
 * Opens the download web page from Earn's menu and checks its web view client: the page's start
 * and finish show and hide a progress dialog, links to media files are handed to the system
 * download manager instead of loading, and any other link loads in the same web view. Each case
 * returns true from shouldOverrideUrlLoading, so the web view never loads a link on its own.
 */
package com.lordeto.engineeringchakida;

import static com.lordeto.engineeringchakida.CardsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/** Job 18: the download web page, opened from Earn's menu. */
public class DownloadInstaVideoTest extends AppTest {

    @Test
    public void mediaLinksGoToTheDownloadManagerAndPagesLoadInTheWebView() {
        Earn earn = EarnTest.earn(0, 0);
        shadowOf(earn).clickMenuItem(R.id.action_download_insta);
        // Built from the intent Earn started, as the system would launch it.
        Download_insta_video screen = Robolectric.buildActivity(Download_insta_video.class, EarnTest.next(earn)).setup().get();
        // Each ad slot is read as a TextView and must show "Ad".
        assertEquals("Ad", text(screen.getWindow().getDecorView(), R.id.d_adView));
        assertEquals("Ad", text(screen.getWindow().getDecorView(), R.id.d_adView_bottom));
        WebView web = screen.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(screen.open_url, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadow.getWebViewClient();
        assertTrue(client instanceof Download_insta_video.ChildBrowserClient);

        // The client's callbacks are called directly; page start shows the dialog and page finish
        // dismisses it.
        client.onPageStarted(web, screen.open_url, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onPageFinished(web, screen.open_url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Taken before the downloads so the timestamp in the file name can be checked against it.
        long before = System.currentTimeMillis();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://cdn.example.com/v/clip.mp4"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://cdn.example.com/a/song.mp3"));
        // Media links are not loaded: the last loaded url is still the opening one.
        assertEquals(screen.open_url, shadow.getLastLoadedUrl());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(2, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest clip = shadowOf(downloads.getRequest(0));
        assertEquals("https://cdn.example.com/v/clip.mp4", clip.getUri().toString());
        // Each request carries this description and a notification that stays after completion.
        assertEquals("Downloading via Engineering cha kida...", clip.getDescription());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, clip.getNotificationVisibility());
        String name = new File(clip.getDestination().getPath()).getName();
        // The file goes straight into the external storage root, which AppTest set to sdcard.
        assertEquals(new File(sdcard, name), new File(clip.getDestination().getPath()));
        assertTrue(name.matches("Engineering cha kida\\d+\\.mp4"));
        // "Engineering cha kida" holds no digits, so stripping non-digits leaves just the time in
        // millis; for example, "Engineering cha kida1005.mp4" gives 1005, which must not be before
        // the start time.
        assertTrue(Long.parseLong(name.replaceAll("\\D", "")) >= before);
        assertEquals(Uri.parse("https://cdn.example.com/a/song.mp3"), shadowOf(downloads.getRequest(1)).getUri());

        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.instagram.com/p/abc/"));
        assertEquals("https://www.instagram.com/p/abc/", shadow.getLastLoadedUrl());
        // A page link is loaded in the web view and adds no download: the count stays at 2.
        assertEquals(2, downloads.getRequestCount());
    }
}
