/*
 * Builds a single-column list of the uploads in the shared Logo.mUploads collection whose category
 * is exactly "PHOTO". onCreateView inflates the layout, copies the matching uploads into a new
 * list that this fragment owns, and gives that list to a RecyclerPhotoStatusAdapter. The filter
 * runs only when the view is created, so uploads added to Logo.mUploads later appear only after
 * the view is built again.
 */
package com.lordeto.engineeringchakida.TabFragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.lordeto.engineeringchakida.Logo;
import com.lordeto.engineeringchakida.R;
import com.lordeto.engineeringchakida.RecyclerPhotoStatusAdapter;
import com.lordeto.engineeringchakida.Upload;

import java.util.ArrayList;
import java.util.List;

public class All extends Fragment {
    View view;
    ProgressDialog progressDialog;
    private RecyclerView mRecyclerView;
    private ValueEventListener mDBListener;
    private RecyclerPhotoStatusAdapter mAdapter;
    private List<Upload> mUploads_photo;
    private DatabaseReference mDatabaseRef;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        view = inflater.inflate(R.layout.activity_all, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view_photo_status);
        mUploads_photo = new ArrayList<>();

        // Entries keep their order from Logo.mUploads. The match is case-sensitive, so a category
        // of "photo" is left out, and an empty source gives an empty list.
        for (int i=0; i<Logo.mUploads.size(); i++) {
            if(Logo.mUploads.get(i).getCatagory().equals("PHOTO"))
                mUploads_photo.add(Logo.mUploads.get(i));
        }
        // A span count of 1 makes the grid a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(),1));
        mAdapter = new RecyclerPhotoStatusAdapter(view.getContext(), mUploads_photo);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }
}
