/*
 * Builds a single-column list of the entries in Logo.mUploads whose key appears in
 * RecyclerPhotoStatusAdapter.key_list. The key list is taken when the fragment object is
 * constructed. The matching runs once in onCreateView, so keys added after the view is built show
 * up only after it is built again.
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

public class Fav extends Fragment {
    View view;
    ProgressDialog progressDialog;
    private RecyclerView mRecyclerView;
    private ValueEventListener mDBListener;
    private RecyclerPhotoStatusAdapter mAdapter;
    private List<Upload> mUploads_fav;
    private DatabaseReference mDatabaseRef;
    /**
     * This holds the same list object as the adapter's static field, so later additions to that
     * list are seen here. If the static field is later pointed at a new list, this fragment keeps
     * the old one.
     */
    List<String> key_list = RecyclerPhotoStatusAdapter.key_list;
    @Nullable


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        view = inflater.inflate(R.layout.activity_fav, container, false);

        mRecyclerView = view.findViewById(R.id.recycler_view_photo_status);
        mUploads_fav = new ArrayList<>();

        // The loop scans the uploads rather than the keys, so results follow Logo.mUploads order.
        // Each upload is added at most once, even if its key is listed twice.
        for (int i=0; i<Logo.mUploads.size(); i++) {
            Upload upload = Logo.mUploads.get(i);
            if (key_list.contains(upload.getKey())) {
                mUploads_fav.add(upload);
            }
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(),1));
        mAdapter = new RecyclerPhotoStatusAdapter(view.getContext(), mUploads_fav);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }
}
