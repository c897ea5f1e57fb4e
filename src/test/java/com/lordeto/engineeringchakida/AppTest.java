/*
 * Base for the screen tests: before each test it builds a fresh file tree for uploaded files and
 * for external storage, empties the database nodes the app uses and resets static state that would
 * leak between tests. Helpers then put uploads in place, start Logo, switch tabs and read the
 * database back, each one running the main looper so queued callbacks have run before the test
 * looks.
 */
package com.lordeto.engineeringchakida;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lordeto.engineeringchakida.TabFragments.VideoStatus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * The host set up like a device: external storage with its Download folder inside, storage and
 * database stand-ins holding only the uploads that a test puts there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A new folder per test, so files downloaded by one test are never seen by the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File storage, sdcard;

    @Before
    public void host() throws Exception {
        storage = tmp.newFolder("storage");
        // Code that reads the stubs.storage property finds uploaded files under this folder, which
        // is where upload() copies them.
        System.setProperty("stubs.storage", storage.getPath());
        sdcard = tmp.newFolder("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        // Both roots point at sdcard, so the public Download folder resolves to sdcard/Download,
        // which is where the tests look for downloaded files.
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
        // Granted up front so verifyStoragePermissions sends no request and the download flows run
        // straight through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The database instance is shared by every test in the process, so both nodes are emptied
        // first.
        FirebaseDatabase.getInstance().getReference("uploads").setValue(null);
        FirebaseDatabase.getInstance().getReference("Claim").setValue(null);
        // Static state survives between tests in one process and is reset here.
        RecyclerPhotoStatusAdapter.key_list.clear();
        VideoStatus.count = 0;
    }

    /** Puts an upload into the database and its file, a copy of a sample one, into storage. */
    Upload upload(String key, String category, String date, String sample) throws Exception {
        Upload upload = new Upload();
        upload.setTitle("title " + key);
        upload.setInfo("info " + key);
        upload.setCatagory(category);
        upload.setDate(date);
        // Keeps the sample's extension: "campus_fest.png" gives lastIndexOf('.') at the dot, so
        // key p1 becomes "uploads/p1.png". A sample name without a dot makes substring(-1) throw.
        upload.setDataUrl("uploads/" + key + sample.substring(sample.lastIndexOf('.')));
        upload.setExtraUrl("www.example.com/" + key);
        upload.setLikes(5);
        upload.setShareCount(2);
        // Written under child(key), so Logo's setKey restores the same key the test used.
        FirebaseDatabase.getInstance().getReference("uploads").child(key).setValue(upload);
        File file = new File(storage, upload.getDataUrl());
        file.getParentFile().mkdirs();
        // The sample path is relative to the working directory; Files.copy throws if the target
        // already exists, so each key is used once per test.
        Files.copy(Paths.get("stubs/storage/uploads", sample), file.toPath());
        return upload;
    }

    Logo startLogo() {
        Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
        // Runs the queued database callback, so the tabs exist once this returns.
        idle();
        return logo;
    }

    /** Selects a tab as a click on it does and returns its fragment's view. */
    View tab(Logo logo, int index) {
        ViewPager pager = logo.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        // Lets the pager attach the selected fragment so getView below is not null.
        idle();
        // getItem returns the very fragment instance Logo built, so this is the view on screen.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** What the database holds at the path, read as the app reads it. */
    <T> T stored(String path, Class<T> type) {
        return snapshot(path).getValue(type);
    }

    static DataSnapshot snapshot(String path) {
        // An array so the anonymous listener can store the snapshot; it stays null if the callback
        // has not run by the time idle returns.
        final DataSnapshot[] value = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    static void idle() {
        // Runs only tasks already due on the main looper; delayed posts wait, which is what
        // idleUntil is for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until work of other threads (Glide's, a timer's) makes it true. */
    static void idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        // Each round sleeps 20 ms of real time and moves the looper clock 20 ms, so timers and
        // other threads both advance; with 3000 ms that is at most about 150 rounds. The final
        // assert fails the test if the condition never held.
        long end = System.currentTimeMillis() + millis;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(condition.call());
    }
}
