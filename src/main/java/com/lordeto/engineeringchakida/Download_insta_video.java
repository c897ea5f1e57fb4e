/*
 * Shows a web page inside a WebView with two banner ads, and intercepts link clicks so that video
 * and MP3 links are saved with the system DownloadManager instead of being opened. onCreate sets
 * up the ads and the WebView and attaches ChildBrowserClient, which shows a "Please Wait" progress
 * dialog between page start and page finish. Download file names come from getFileName, and the
 * file is written to the root of external storage.
 */
package com.lordeto.engineeringchakida;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class Download_insta_video extends AppCompatActivity {

    String open_url = "https://downloadgram.com//";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_insta_video);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdRequest adRequest_bottom = new AdRequest.Builder()
                .build();


        AdView adView = findViewById(R.id.d_adView);
        AdView adViewBottom = findViewById(R.id.d_adView_bottom);
        adView.loadAd(adRequest);
        adViewBottom.loadAd(adRequest_bottom);

        WebView view = findViewById(R.id.webview);
        view.setWebChromeClient(new WebChromeClient());

        view.setWebViewClient(new ChildBrowserClient());

        WebSettings webSettings = view.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // A scale of 1 percent together with the wide viewport makes the first layout fit the
        // whole page width on screen.
        view.setInitialScale(1);
        view.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);

        view.loadUrl(open_url);

        // A value of 0 asks the WebView for its default initial scale, replacing the value of 1
        // set above.
        view.setInitialScale(0);
        view.requestFocus();
        view.requestFocusFromTouch();

    }
    public String getFileName(String url) {
        // The url is not used, so the name depends only on the app name and the current
        // millisecond, for example app name plus 1700000000000 plus ".mp4", even for MOV or MP3
        // links.
        return getString(R.string.app_name) + System.currentTimeMillis() + ".mp4";
    }

    public class ChildBrowserClient extends WebViewClient {
        /**
         * Holds the dialog of the page that is loading now, so that a new page start can close the
         * previous one.
         */
        ProgressDialog pd = null;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A redirect starts the page again before it finished; one dialog is shown at a time.
            if (pd != null) {
                pd.dismiss();
            }
            pd = new ProgressDialog(Download_insta_video.this);
            pd.setTitle("Please Wait");
            pd.setMessage("Loading..");
            pd.show();
            super.onPageStarted(view, url, favicon);
        }

        // media links are handed to the DownloadManager instead of being opened in the webview
        @Override
        @SuppressLint("InlinedApi")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // True means the link is a normal page that the WebView should load itself.
            boolean result = true;
            // For a url ending in ".mp4" this gives "mp4", whose MIME type "video/mp4" contains
            // "video", so it is downloaded; ".mp3" maps to an audio type, but its extension
            // contains "mp3", so it is downloaded too; ".html" gives "text/html" and is loaded as
            // a page.
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension != null) {
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (mime != null &&(mime.toLowerCase().contains("video") || extension.toLowerCase().contains("mov") ||
                                extension.toLowerCase().contains("mp3"))) {
                    result = false;
                    DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri source = Uri.parse(url);

                    // Make a new request pointing to the media url
                    DownloadManager.Request request = new DownloadManager.Request(source);

                    // The target is the root of external storage, so the app needs storage write
                    // permission; Earn requests it before it opens this screen.
                    File destinationFile = new File(Environment.getExternalStorageDirectory(),getFileName(url));

                    // appears the same in Notification bar while downloading
                    request.setDescription("Downloading via "+getString(R.string.app_name)+"...");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationUri(Uri.fromFile(destinationFile));

                    // start the download
                    manager.enqueue(request);
                }
                if(result){
                    view.loadUrl(url);
                }
            }
            // Always true, so the WebView never follows a link by itself; pages are loaded only
            // through the loadUrl call above.
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {


            pd.dismiss();
            super.onPageFinished(view, url);
        }

    }

    private class MyWebviewClient extends WebViewClient {
        ProgressDialog pd = null;
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A redirect starts the page again before it finished; one dialog is shown at a time.
            if (pd != null) {
                pd.dismiss();
            }
            pd = new ProgressDialog(Download_insta_video.this);
            pd.setTitle("Please Wait");
            pd.setMessage("Loading..");
            pd.show();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pd.dismiss();
            super.onPageFinished(view, url);
        }

    }
}
