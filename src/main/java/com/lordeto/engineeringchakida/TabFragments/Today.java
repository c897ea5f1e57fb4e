/*
 * Builds a single-column list of the uploads with category "PHOTO" whose stored date string equals
 * today's date. Today's date is formatted with the device's default time zone. onCreateView
 * filters Logo.mUploads on both conditions and passes the result to a RecyclerPhotoStatusAdapter.
 * Any exception thrown during this work is caught and printed, and the view field is returned
 * either way.
 */
package com.lordeto.engineeringchakida.TabFragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.lordeto.engineeringchakida.Logo;
import com.lordeto.engineeringchakida.R;
import com.lordeto.engineeringchakida.RecyclerPhotoStatusAdapter;
import com.lordeto.engineeringchakida.Upload;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Today extends Fragment {
    View view;
    ProgressDialog progressDialog;
    private RecyclerView mRecyclerView;
    private ValueEventListener mDBListener;
    private RecyclerPhotoStatusAdapter mAdapter;
    private List<Upload> mUploads_today;
    private DatabaseReference mDatabaseRef;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        try {
            view = inflater.inflate(R.layout.activity_today, container, false);
            mRecyclerView = view.findViewById(R.id.recycler_view_photo_status);
            mUploads_today = new ArrayList<>();

            // keep only photo uploads dated today
            for (int i = 0; i < Logo.mUploads.size(); i++) {
                Upload upload = Logo.mUploads.get(i);
                // The pattern gives a two-digit day, a two-digit month and a four-digit year
                // joined by hyphens. An upload matches only if its date was stored in exactly this
                // form, so a date written with a single-digit day never matches.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String Date = simpleDateFormat.format(Calendar.getInstance().getTime());
                // TextUtils.equals returns false rather than throwing when the upload's date is
                // null. The category test is case-sensitive.
                if (TextUtils.equals(upload.getDate(), Date) && upload.getCatagory().equals("PHOTO")) {
                    mUploads_today.add(upload);
                }
            }
            mRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 1));
            mAdapter = new RecyclerPhotoStatusAdapter(view.getContext(), mUploads_today);
            mRecyclerView.setAdapter(mAdapter);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return view;
    }
}
