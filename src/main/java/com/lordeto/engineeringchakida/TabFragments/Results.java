/*
 * Builds a single-column list of the uploads in Logo.mUploads whose category is exactly "RESULT".
 * The list is filtered once, when the view is created, and shown through a
 * RecyclerPhotoStatusAdapter.
 */
package com.lordeto.engineeringchakida.TabFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeto.engineeringchakida.Logo;
import com.lordeto.engineeringchakida.R;
import com.lordeto.engineeringchakida.RecyclerPhotoStatusAdapter;
import com.lordeto.engineeringchakida.Upload;

import java.util.ArrayList;
import java.util.List;

public class Results extends Fragment {
    View view;
    private RecyclerView mRecyclerView;
    private RecyclerPhotoStatusAdapter mAdapter;
    private List<Upload> mUploads_result;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

        view = inflater.inflate(R.layout.activity_results, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view_photo_status);
        mUploads_result = new ArrayList<>();

        // The new list holds references to the same Upload objects as Logo.mUploads, not copies.
        // Only the category "RESULT", in exactly that case, matches.
        for (int i=0; i<Logo.mUploads.size(); i++) {
            if(Logo.mUploads.get(i).getCatagory().equals("RESULT"))
                mUploads_result.add(Logo.mUploads.get(i));
        }
        // A span count of 1 gives one item per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(),1));
        mAdapter = new RecyclerPhotoStatusAdapter(view.getContext(), mUploads_result);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }
}
