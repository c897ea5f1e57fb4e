/*
 * Starts the app by loading every upload once from the database into a shared static list, then
 * builds the tab pager only after that list is filled. Tab fragments are created here and read
 * that list to pick what they show. The tab index order of the fragment array is what the tests
 * rely on: 0 All, 1 Today, 3 Job Notification, 4 Results, 5 Study Material, 6 Yesterday.
 */
package com.lordeto.engineeringchakida;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lordeto.engineeringchakida.TabFragments.All;
import com.lordeto.engineeringchakida.TabFragments.Fav;
import com.lordeto.engineeringchakida.TabFragments.JobNotification;
import com.lordeto.engineeringchakida.TabFragments.Results;
import com.lordeto.engineeringchakida.TabFragments.StudyMaterial;
import com.lordeto.engineeringchakida.TabFragments.Today;
import com.lordeto.engineeringchakida.TabFragments.VideoStatus;
import com.lordeto.engineeringchakida.TabFragments.Yesterday;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher. Reads the uploads once into mUploads, which every tab filters, then shows the tabs.
 */
public class Logo extends AppCompatActivity {

    /**
     * Static, so it outlives any one Logo and is shared with every tab and with test code that
     * reads it by index, such as Logo.mUploads.get(1).
     */
    public static List<Upload> mUploads = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);

        // A one-time read, not a live listener: changes made later (likes, shares) are not
        // reloaded here, and the tabs appear only once this callback has run.
        FirebaseDatabase.getInstance().getReference(getString(R.string.Firebase_uploads)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared first because the list is static: a second Logo, as in the countdown
                // test, would otherwise append every upload again.
                mUploads.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Upload upload = postSnapshot.getValue(Upload.class);
                    // The node key is not part of the stored value, so it is copied in here; later
                    // writes to uploads/<key> depend on it.
                    upload.setKey(postSnapshot.getKey());
                    mUploads.add(upload);
                }
                // Called only after the loop, so every fragment sees the full list when its view
                // is created.
                showTabs();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private void showTabs() {
        // titles must stay parallel to this array: getItem and getPageTitle both index by the same
        // position, and the adapter hands back these same instances.
        final Fragment[] fragments = {new All(), new Today(), new VideoStatus(), new JobNotification(),
                new Results(), new StudyMaterial(), new Yesterday(), new Fav()};
        final String[] titles = {"All", "Today", "Video Status", "Job Notification",
                "Results", "Study Material", "Yesterday", "Fav"};
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tab labels come from getPageTitle, so they follow the titles array.
        tabLayout.setupWithViewPager(viewPager);
    }
}
