/*
 * Runs the app's start screen on the sample data kept under stubs. It loads the seed file's
 * uploads into the shared in-memory database, starts Logo, and checks the loaded list, the eight
 * tabs and how many cards each tab holds. The cards helper is package-visible, so other tests can
 * count a tab's cards the same way.
 */
package com.lordeto.engineeringchakida;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** The start: Logo on the sample data of stubs/. */
public class LogoTest extends AppTest {

    @Test
    public void startsWithTheTabsListingTheUploadsByCategory() throws Exception {
        // StorageReference reads this property on every call, so setting it here points storage at
        // the sample files for this run.
        System.setProperty("stubs.storage", "stubs/storage");
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/database.json"))));
        // Replaces the whole uploads node of the process-wide tree with the seed's, so anything an
        // earlier test stored there is gone.
        FirebaseDatabase.getInstance().getReference("uploads").setValue(map(seed.getJSONObject("uploads")));

        Logo logo = startLogo();

        // There are seven uploads, the first keyed -sample01; the LinkedHashMaps keep the keys in
        // the order they came in.
        assertEquals(7, Logo.mUploads.size());
        assertEquals("-sample01", Logo.mUploads.get(0).getKey());
        TabLayout tabs = logo.findViewById(R.id.tabs);
        assertEquals(8, tabs.getTabCount());
        assertEquals(2, cards(tab(logo, 0)));
        assertEquals("Lab tour", ((TextView) tab(logo, 2).findViewById(R.id.tv_vs_title)).getText().toString());
        assertEquals(1, cards(tab(logo, 3)));
        assertEquals(1, cards(tab(logo, 4)));
        assertEquals(1, cards(tab(logo, 5)));
        // Nothing is liked yet, so Fav, the last of the eight tabs, is empty.
        assertEquals(0, cards(tab(logo, 7)));
    }

    /**
     * Counts the adapter's items, not the child views, so cards that are not laid out still count.
     */
    static int cards(View tab) {
        return ((RecyclerView) tab.findViewById(R.id.recycler_view_photo_status)).getAdapter().getItemCount();
    }

    /**
     * Turns nested JSONObjects into LinkedHashMaps so that setValue stores them as child nodes.
     * Other values, arrays included, go in unchanged.
     */
    private static Map<String, Object> map(JSONObject json) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? map((JSONObject) value) : value);
        }
        return map;
    }
}
