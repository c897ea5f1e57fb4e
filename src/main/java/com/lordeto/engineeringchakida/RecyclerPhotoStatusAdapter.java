/*
 * Binds each Upload in the list to a card showing its title, info, optional web link, like and
 * share counts, a banner ad and a preview. The preview is an image that Glide fetches from
 * Firebase Storage for PHOTO, JOB and RESULT, or a frame read from the download URL for VIDEO.
 * onBindViewHolder fills the views and sets every listener; the listeners capture the bound
 * position and read the upload from the list when tapped. The like toggle changes likes in the
 * Upload, on the Realtime Database and in key_list. The share toggle, the download toggle and a
 * preview tap each download the file into a folder under Downloads when it is missing, hand it to
 * another app and change shareCount.
 */
package com.lordeto.engineeringchakida;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter keeps the caller's list object as its data rather than a copy, so a caller changes
 * rows by editing that list and notifying the adapter; getItemCount and every listener read it
 * live at the moment they run.
 */
public class RecyclerPhotoStatusAdapter extends RecyclerView.Adapter<RecyclerPhotoStatusAdapter.MyViewHolder> {

    /**
     * Used to inflate rows, read string resources and start activities, and cast to Activity for
     * the storage permission check, so it must be an Activity for the share, download and preview
     * taps to work.
     */
    private Context mContext;
    /**
     * Rows in display order; the position passed to onBindViewHolder indexes it at bind time, and
     * each listener indexes it again with that captured position when tapped.
     */
    private List<Upload> mData;
    /**
     * Keys of the uploads liked with a card's or the video tab's like toggle while the app runs;
     * the Fav tab lists them.
     */
    public static List<String> key_list = new ArrayList<>();
    /**
     * Set to the tapped upload when the preview image is clicked, before its file is opened; being
     * static, it keeps the last tapped upload across adapter instances.
     */
    public static Upload selected_story;
    /**
     * Replaced by a newly created interstitial that starts loading on every bind, so after
     * scrolling it holds the one from the most recent bind; nothing in this adapter shows it.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * One field for the whole adapter: the share toggle, the download toggle and a preview tap
     * each point it at the tapped row's local copy, and the share download's success listener
     * reads it when that download ends.
     */
    File file;
    Snackbar snackbar ;

    /**
     * Bitmaps of loaded photo previews, keyed by upload key, added when Glide delivers the full
     * image for a PHOTO, JOB or RESULT row; a rebind of the same row puts the same key again and
     * replaces the entry.
     */
    Map<String,Bitmap> bitmapHashMap=new HashMap<>();


    /**
     * Stores both references as given; nothing is loaded until rows are bound.
     */
    public RecyclerPhotoStatusAdapter(Context mContext, List<Upload> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * Inflates photo_status_view with the parent so its layout params apply, but with attachToRoot
     * false, since RecyclerView attaches the view itself; the holder then looks up the child views
     * once.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        v = inflater.inflate(R.layout.photo_status_view, parent, false);
        return new MyViewHolder(v);

    }

    /**
     * Fills a possibly recycled holder for the upload at position and replaces all its listeners.
     * Each listener captures position and holder, so a later bind of the holder to another row
     * installs new listeners for that row. Network work also starts here on every bind: a banner
     * ad, an interstitial and the preview load.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // A new ad request goes to the card's banner every time the holder is bound, including
        // rebinds of the same row.
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        AdRequest request=adBuilder.build();
        holder.adView1.loadAd(request);

        // Reads the interstitial unit id from resources and starts loading; the ad is only loaded
        // here, not shown.
        mInterstitialAd=new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getResources().getString(R.string.INTERSTETIAL_ID));
        AdRequest.Builder iad=new AdRequest.Builder();
        mInterstitialAd.loadAd(iad.build());

        // Holders are recycled, so the toggles are set anew on every bind: like from the keys liked
        // while the app runs, share and download off.
        holder.dialog_btn_like.setLiked(key_list.contains(mData.get(position).getKey()));
        holder.dialog_btn_share.setLiked(false);
        holder.dialog_btn_download.setLiked(false);
        // The counts come from the Upload object, and the toggles below change that same object,
        // so a later rebind shows the changed numbers without a reload from the server.
        holder.dialog_tv_likes.setText("Likes\n"+mData.get(position).getLikes());
        holder.dialog_tv_share.setText("Share\n"+mData.get(position).getShareCount());
        holder.dialog_tv_title.setText(mData.get(position).getTitle());
        holder.dialog_tv_info.setText(mData.get(position).getInfo());

        int e;
        // getDataUrl must contain a slash; with none, lastIndexOf gives -1 and substring throws.
        // The name keeps the slash: for a data url "uploads/a.jpg", e is 7 and filename is
        // "/a.jpg", so the paths below hold a doubled separator, which java.io.File collapses into
        // one.
        e = mData.get(position).getDataUrl().lastIndexOf("/");
        final String filename=mData.get(position).getDataUrl().substring(e);
        // An exception while reading or setting up the link is printed, and binding goes on to the
        // preview.
        try {
            if (mData.get(position).getExtraUrl() != null) {
                final String URL=mData.get(position).getExtraUrl();
                holder.dialog_tv_web.setText(mData.get(position).getExtraUrl());
                holder.dialog_tv_web.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (URL.toLowerCase().startsWith("http")){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                            mContext.startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+URL));
                            mContext.startActivity(intent);
                        }

                    }
                });
            } else {
                // Clearing both the text and the listener stops a recycled holder from showing or
                // opening the previous row's link.
                holder.dialog_tv_web.setText("");
                holder.dialog_tv_web.setOnClickListener(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The category picks the preview source and, in the listeners, the MIME type and share
        // text; it must not be null, since a switch on a String dereferences it.
        final String type = mData.get(position).getCatagory();
        switch (type) {
            case "PHOTO":
            case "JOB":
            case "RESULT":
                // The data url is treated as a path inside the default Firebase Storage bucket.
                StorageReference photoRef = FirebaseStorage.getInstance().getReference(mData.get(position).getDataUrl());
                // FirebaseImageLoader lets Glide load straight from the StorageReference. A
                // half-size thumbnail shows first, the downloaded original is cached on disk
                // (SOURCE), and the memory cache is skipped, so each bind decodes from disk again.
                // The listener hides the spinner and records the bitmap.
                Glide.with(mContext).using(new FirebaseImageLoader()).load(photoRef).thumbnail(0.5f).fitCenter().priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true).listener(new RequestListener<StorageReference, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, StorageReference model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves Glide to handle the failure on the target as it
                        // normally would; the spinner is hidden either way.
                        holder.dialog_progressCircle.setVisibility(View.INVISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, StorageReference model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        holder.dialog_progressCircle.setVisibility(View.INVISIBLE);
                        // The cast requires the delivered drawable to be a GlideBitmapDrawable;
                        // any other drawable type throws ClassCastException here. Returning false
                        // lets Glide still put the image into the view.
                        bitmapHashMap.put(mData.get(position).getKey(),((GlideBitmapDrawable)resource.getCurrent()).getBitmap());

                        return false;
                    }
                }).into(holder.dialog_iv_photo);
                break;
            // A video has no image for Glide, so its download URL is fetched first and a frame is
            // read from that URL; the spinner stays up until the lookup completes.
            case "VIDEO": {
                StorageReference videoRef = FirebaseStorage.getInstance().getReference(mData.get(position).getDataUrl());
                videoRef.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(@NonNull Task<Uri> task) {
                        // A holder bound to another row since then is left to that row. A failed
                        // lookup is shown by the failure listener below.
                        if (holder.getAdapterPosition() != position) {
                            return;
                        }
                        holder.dialog_progressCircle.setVisibility(View.INVISIBLE);
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // The download URL replaces the extra link text set above, though the web
                        // link's click listener stays as it was set.
                        final String url = task.getResult().toString();
                        holder.dialog_tv_web.setText(url);
                        Toast.makeText(mContext, "URL", Toast.LENGTH_SHORT).show();
                        // The frame is read from the remote video on a worker thread and shown on
                        // the main thread. Any failure is only printed, and the image view keeps
                        // whatever it showed before.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // This blocks the worker thread while the video is reached
                                    // over the network; the frame goes back through post because
                                    // views may only change on the main thread.
                                    final Bitmap frame = retriveVideoFrameFromVideo(url);
                                    holder.dialog_iv_photo.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Checked again on the main thread, because the holder
                                            // may have been bound to another row while the frame
                                            // was being read.
                                            if (holder.getAdapterPosition() == position) {
                                                holder.dialog_iv_photo.setImageBitmap(frame);
                                            }
                                        }
                                    });
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The exception message replaces the web text only while the holder still
                        // shows this row.
                        if (holder.getAdapterPosition() == position) {
                            holder.dialog_tv_web.setText(e.getMessage());
                        }
                    }
                });
            }
            break;
            // Other categories, such as STUDY, load no preview here, so only the spinner is
            // hidden.
            default:
                holder.dialog_progressCircle.setVisibility(View.INVISIBLE);
                break;
        }




        // Liking and unliking change three things together: the Upload's in-memory count, the
        // count on the server and key_list. Binding restores the toggle from key_list, so the list
        // must hold the key exactly while the upload is liked.
        holder.dialog_btn_like.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                DatabaseReference databaseReference2 = FirebaseDatabase.getInstance().getReference().child(mContext.getString(R.string.Firebase_uploads)).child(mData.get(position).getKey());
                Upload upload = mData.get(position);
                upload.setLikes(upload.getLikes() + 1);
                // ServerValue.increment adds on the server, so likes from other users in the
                // meantime are kept; the local count is changed separately, and nothing here reads
                // the server value back.
                databaseReference2.child("likes").setValue(ServerValue.increment(1));
                // List.add appends without checking for duplicates, and remove in unLiked drops
                // only the first match.
                key_list.add(upload.getKey());
                holder.dialog_tv_likes.setText("Likes\n"+upload.getLikes());
            }

        @Override
        public void unLiked(LikeButton likeButton) {
            DatabaseReference databaseReference2 = FirebaseDatabase.getInstance().getReference().child(mContext.getString(R.string.Firebase_uploads)).child(mData.get(position).getKey());
            Upload upload = mData.get(position);
            // This mirrors liked: one fewer like, taken off the stored count on the server.
            upload.setLikes(upload.getLikes() - 1);
            databaseReference2.child("likes").setValue(ServerValue.increment(-1));
            key_list.remove(upload.getKey());
            holder.dialog_tv_likes.setText("Likes\n"+upload.getLikes());

        }
    });

        // Both states of this toggle send the file and change shareCount. Turning it on downloads
        // the file if it is missing, then offers it through a chooser and adds one; turning it off
        // sends the local path right away and takes one off.
        holder.dialog_btn_share.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {

                // The cast requires mContext to be an Activity; the download steps follow directly
                // after this call.
                RuntimePermission.verifyStoragePermissions((Activity) mContext);
                String path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).toString();
                // getFile writes into this folder, so it is created first; mkdirs also creates any
                // missing parent folders.
                File dir = new File(path + "/Engineering_cha_kida");
                if (!dir.exists())
                    dir.mkdirs();
                // The file path is the storage root plus "/Download", taken to be the same folder
                // as the public Downloads directory made above.
                file = new File(Environment.getExternalStorageDirectory() + "/Download/Engineering_cha_kida/" + filename);

                // Any file already at the path is shared as it stands; only a missing file starts
                // a download.
                if (!file.exists()) {  // If file not exists in directory

                    // Not cancelable, so the back key cannot close it; only the success or failure
                    // listener dismisses it.
                    final ProgressDialog progressDialog = new ProgressDialog(mContext);
                    progressDialog.setTitle("Downloading");
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The download is asynchronous: this call returns at once, and the share count
                    // below is changed before the download finishes or fails.
                    FirebaseStorage.getInstance().getReference().child(mData.get(position).getDataUrl()).getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                            progressDialog.dismiss();
                            try {
                                // Reads the adapter-wide file field as it stands when the download
                                // finishes.
                                final Uri path = Uri.fromFile(file);
                                Intent share123 = new Intent(Intent.ACTION_SEND);

                                share123.putExtra(Intent.EXTRA_STREAM, path);
                                // JOB and RESULT put the upload's info before the app-link text; a
                                // category with no case leaves the intent with no type and no
                                // text.
                                switch (type) {
                                    case "PHOTO":
                                        share123.setDataAndType(Uri.fromFile(file), "image/*");

                                        share123.putExtra(
                                                Intent.EXTRA_TEXT,
                                                "\n**Download Engineering cha kida app from play store**\n\n"
                                                        + mContext.getResources().getString(R.string.app_link));
                                        break;
                                    case "JOB":
                                        share123.setDataAndType(Uri.fromFile(file), "image/*");
                                        share123.putExtra(
                                                Intent.EXTRA_TEXT,
                                                mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                                        + mContext.getResources().getString(R.string.app_link));
                                        break;
                                    case "RESULT":
                                        share123.setDataAndType(Uri.fromFile(file), "image/*");
                                        share123.putExtra(
                                                Intent.EXTRA_TEXT,
                                                mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                                        + mContext.getResources().getString(R.string.app_link));
                                        break;
                                    case "VIDEO":
                                        share123.setDataAndType(Uri.fromFile(file), "video/*");
                                        share123.putExtra(
                                                Intent.EXTRA_TEXT,
                                                "\n**Download Engineering cha kida app from play store**\n\n"
                                                        + mContext.getResources().getString(R.string.app_link));
                                        break;
                                    case "STUDY":
                                        share123.setDataAndType(Uri.fromFile(file), "application/pdf");
                                        share123.putExtra(
                                                Intent.EXTRA_TEXT,
                                                "\n**Download Engineering cha kida app from play store**\n\n"
                                                        + mContext.getResources().getString(R.string.app_link));
                                        break;
                                }

                                // The chooser lists the apps that accept the intent every time,
                                // even when a default app is set.
                                mContext.startActivity(Intent.createChooser(share123, "Share"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "Exception" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // Handle any errors
                            progressDialog.dismiss();
                            // The message is shown with an "Exception" prefix, and no share is
                            // sent for this tap.
                            Toast.makeText(mContext, "Exception" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                            // The product is divided as whole numbers before being widened to
                            // double, so it truncates: 512 of 2048 bytes gives 51200 / 2048 = 25,
                            // shown as "25.0%", and 1 of 3 bytes gives 100 / 3 = 33, shown as
                            // "33.0%".
                            double progress = (100 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                            progressDialog.setMessage("Downloading...\n" + progress + "%");
                        }
                    });


                } else {
                    Uri uriPath = Uri.fromFile(file);
                    Intent share123 = new Intent(Intent.ACTION_SEND);
                    share123.putExtra(Intent.EXTRA_STREAM, uriPath);
                    switch (type) {
                        case "PHOTO":
                            share123.setDataAndType(Uri.fromFile(file), "image/*");
                            share123.putExtra(
                                    Intent.EXTRA_TEXT,
                                    "\n**Download Engineering cha kida app from play store**\n\n"
                                            + mContext.getResources().getString(R.string.app_link));
                            break;
                        case "JOB":
                            share123.setDataAndType(Uri.fromFile(file), "image/*");
                            share123.putExtra(
                                    Intent.EXTRA_TEXT,
                                    mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                            + mContext.getResources().getString(R.string.app_link));
                            break;
                        case "RESULT":
                            share123.setDataAndType(Uri.fromFile(file), "image/*");
                            share123.putExtra(
                                    Intent.EXTRA_TEXT,
                                    mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                            + mContext.getResources().getString(R.string.app_link));
                            break;
                        case "VIDEO":
                            share123.setDataAndType(Uri.fromFile(file), "video/*");
                            share123.putExtra(
                                    Intent.EXTRA_TEXT,
                                    "\n**Download Engineering cha kida app from play store**\n\n"
                                            + mContext.getResources().getString(R.string.app_link));
                            break;
                        case "STUDY":
                            share123.setDataAndType(Uri.fromFile(file), "application/pdf");
                            share123.putExtra(
                                    Intent.EXTRA_TEXT,
                                    "\n**Download Engineering cha kida app from play store**\n\n"
                                            + mContext.getResources().getString(R.string.app_link));
                            break;
                    }


                    mContext.
                            startActivity(Intent.createChooser(share123,
                                    "Share"));
                }
                DatabaseReference databaseReference2 = FirebaseDatabase.getInstance().getReference().child(mContext.getString(R.string.Firebase_uploads)).child(mData.get(position).getKey());
                // keepSynced keeps this upload's node cached and kept current on the device while
                // the app runs.
                databaseReference2.keepSynced(true);
                Upload upload = mData.get(position);
                // Runs on every turn-on of the toggle, whether the file was found locally, is
                // still downloading or later fails to download.
                upload.setShareCount(upload.getShareCount() + 1);
                // The stored count rises by one on the server, so shares of other users since this
                // list was loaded are kept.
                databaseReference2.child("shareCount").setValue(ServerValue.increment(1));
                holder.dialog_tv_share.setText("Share\n"+upload.getShareCount());
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                RuntimePermission.verifyStoragePermissions((Activity) mContext);
                File file = new File(Environment.getExternalStorageDirectory() + "/Download/Engineering_cha_kida/" + filename);
                Uri path = Uri.fromFile(file);
                Intent share123 = new Intent(Intent.ACTION_SEND);
                share123.putExtra(Intent.EXTRA_STREAM, path);
                switch (type) {
                    case "PHOTO":
                        share123.setDataAndType(Uri.fromFile(file), "image/*");
                        share123.putExtra(
                                Intent.EXTRA_TEXT,
                                "\n**Download Engineering cha kida app from play store**\n\n"
                                        + mContext.getResources().getString(R.string.app_link));
                        break;
                    case "JOB":
                        share123.setDataAndType(Uri.fromFile(file), "image/*");
                        share123.putExtra(
                                Intent.EXTRA_TEXT,
                                mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                        + mContext.getResources().getString(R.string.app_link));
                        break;
                    case "RESULT":
                        share123.setDataAndType(Uri.fromFile(file), "image/*");
                        share123.putExtra(
                                Intent.EXTRA_TEXT,
                                mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                        + mContext.getResources().getString(R.string.app_link));
                        break;
                    case "VIDEO":
                        share123.setDataAndType(Uri.fromFile(file), "video/*");
                        share123.putExtra(
                                Intent.EXTRA_TEXT,
                                "\n**Download Engineering cha kida app from play store**\n\n"
                                        + mContext.getResources().getString(R.string.app_link));
                        break;
                    case "STUDY":
                        share123.setDataAndType(Uri.fromFile(file), "application/pdf");
                        share123.putExtra(
                                Intent.EXTRA_TEXT,
                                "\n**Download Engineering cha kida app from play store**\n\n"
                                        + mContext.getResources().getString(R.string.app_link));
                        break;
                }


                mContext.
                        startActivity(Intent.createChooser(share123,
                                "Share"));

                DatabaseReference databaseReference2 = FirebaseDatabase.getInstance().getReference().child(mContext.getString(R.string.Firebase_uploads)).child(mData.get(position).getKey());
                databaseReference2.keepSynced(true);
                Upload upload = mData.get(position);
                // Takes one off the count locally and on the server, mirroring the increment in
                // liked.
                upload.setShareCount(upload.getShareCount()-1);
                databaseReference2.child("shareCount").setValue(ServerValue.increment(-1));
                holder.dialog_tv_share.setText("Share\n"+upload.getShareCount());
            }
        });

        // Turning this toggle on downloads the file when needed and opens it in a viewer, adding
        // one to shareCount; turning it off takes one off without touching the file.
        holder.dialog_btn_download.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {

                // Same Activity requirement and folder setup as the share toggle.
                RuntimePermission.verifyStoragePermissions((Activity) mContext);
                String path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).toString();
                File dir = new File(path + "/Engineering_cha_kida");
                if (!dir.exists())
                    dir.mkdirs();
                    // Sets the adapter-wide file field, the same one the share toggle and preview
                    // tap use.
                    file = new File(Environment.getExternalStorageDirectory() + "/Download/Engineering_cha_kida/" + filename);
                    if (!file.exists()) {  // If file not exists in directory

                        final ProgressDialog progressDialog = new ProgressDialog(mContext);
                        progressDialog.setTitle("Downloading");
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        FirebaseStorage.getInstance().getReference().child(mData.get(position).getDataUrl()).getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                progressDialog.dismiss();
                                try {
                                    // Rebuilt from the same path instead of reading the field, so
                                    // a tap on another row before the download ends cannot change
                                    // which file is opened.
                                    File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Engineering_cha_kida/" + filename);

                                    // ACTION_VIEW opens the file in an app that handles the MIME
                                    // type, with no chooser, unlike the share toggle.
                                    Intent share123 = new Intent(Intent.ACTION_VIEW);
                                    switch (type) {
                                        case "PHOTO":
                                            share123.setDataAndType(Uri.fromFile(f), "image/*");

                                            share123.putExtra(
                                                    Intent.EXTRA_TEXT,
                                                    "\n**Download Engineering cha kida app from play store**\n\n"
                                                            + mContext.getResources().getString(R.string.app_link));
                                            break;
                                        case "JOB":
                                            share123.setDataAndType(Uri.fromFile(f), "image/*");
                                            share123.putExtra(
                                                    Intent.EXTRA_TEXT,
                                                    mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                                            + mContext.getResources().getString(R.string.app_link));
                                            break;
                                        case "RESULT":
                                            share123.setDataAndType(Uri.fromFile(f), "image/*");
                                            share123.putExtra(
                                                    Intent.EXTRA_TEXT,
                                                    mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                                            + mContext.getResources().getString(R.string.app_link));
                                            break;
                                        case "VIDEO":
                                            share123.setDataAndType(Uri.fromFile(f), "video/*");
                                            share123.putExtra(
                                                    Intent.EXTRA_TEXT,
                                                    "\n**Download Engineering cha kida app from play store**\n\n"
                                                            + mContext.getResources().getString(R.string.app_link));
                                            break;
                                        case "STUDY":
                                            share123.setDataAndType(Uri.fromFile(f), "application/pdf");
                                            share123.putExtra(
                                                    Intent.EXTRA_TEXT,
                                                    "\n**Download Engineering cha kida app from play store**\n\n"
                                                            + mContext.getResources().getString(R.string.app_link));
                                            break;
                                    }
                                    // setFlags replaces any flags with this single one, which
                                    // grants the viewer read access to the data Uri.
                                    share123.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    mContext.startActivity(share123);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                // Handle any errors
                                progressDialog.dismiss();
                                Toast.makeText(mContext, "Exception" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                double progress = (100 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                                progressDialog.setMessage("Downloading...\n" + progress + "%");
                            }
                        });
                    } else {
                        // The file is already on disk, so it opens at once, with no progress
                        // dialog.
                        try {
                            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Engineering_cha_kida/" + filename);

                            Intent share123 = new Intent(Intent.ACTION_VIEW);
                            switch (type) {
                                case "PHOTO":
                                    share123.setDataAndType(Uri.fromFile(f), "image/*");

                                    share123.putExtra(
                                            Intent.EXTRA_TEXT,
                                            "\n**Download Engineering cha kida app from play store**\n\n"
                                                    + mContext.getResources().getString(R.string.app_link));
                                    break;
                                case "JOB":
                                    share123.setDataAndType(Uri.fromFile(f), "image/*");
                                    share123.putExtra(
                                            Intent.EXTRA_TEXT,
                                            mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                                    + mContext.getResources().getString(R.string.app_link));
                                    break;
                                case "RESULT":
                                    share123.setDataAndType(Uri.fromFile(f), "image/*");
                                    share123.putExtra(
                                            Intent.EXTRA_TEXT,
                                            mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                                    + mContext.getResources().getString(R.string.app_link));
                                    break;
                                case "VIDEO":
                                    share123.setDataAndType(Uri.fromFile(f), "video/*");
                                    share123.putExtra(
                                            Intent.EXTRA_TEXT,
                                            "\n**Download Engineering cha kida app from play store**\n\n"
                                                    + mContext.getResources().getString(R.string.app_link));
                                    break;
                                case "STUDY":
                                    share123.setDataAndType(Uri.fromFile(f), "application/pdf");
                                    share123.putExtra(
                                            Intent.EXTRA_TEXT,
                                            "\n**Download Engineering cha kida app from play store**\n\n"
                                                    + mContext.getResources().getString(R.string.app_link));
                                    break;
                            }
                            share123.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mContext.startActivity(share123);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Opening or downloading here raises shareCount; there is no separate download
                    // count.
                    DatabaseReference databaseReference2 = FirebaseDatabase.getInstance().getReference().child(mContext.getString(R.string.Firebase_uploads)).child(mData.get(position).getKey());
                    databaseReference2.keepSynced(true);
                    Upload upload = mData.get(position);
                    upload.setShareCount(upload.getShareCount() + 1);
                    databaseReference2.child("shareCount").setValue(ServerValue.increment(1));
                    holder.dialog_tv_share.setText("Share\n" + upload.getShareCount());


            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Only the counter changes; the downloaded file stays on disk.
                DatabaseReference databaseReference2 = FirebaseDatabase.getInstance().getReference().child(mContext.getString(R.string.Firebase_uploads)).child(mData.get(position).getKey());
                databaseReference2.keepSynced(true);
                Upload upload = mData.get(position);
                upload.setShareCount(upload.getShareCount()-1);
                databaseReference2.child("shareCount").setValue(ServerValue.increment(-1));
                holder.dialog_tv_share.setText("Share\n"+upload.getShareCount());
            }
        });

        // Tapping the preview behaves like turning on the download toggle: download the file if
        // missing, open it with ACTION_VIEW and add one to shareCount, with the dialog titled
        // Loading.
        holder.dialog_iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selected_story = mData.get(position);


                RuntimePermission.verifyStoragePermissions((Activity) mContext);
                String path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).toString();
                File dir = new File(path + "/Engineering_cha_kida");
                if (!dir.exists())
                    dir.mkdirs();
                    file = new File(Environment.getExternalStorageDirectory() + "/Download/Engineering_cha_kida/" + filename);
                    if (!file.exists()) {  // If file not exists in directory

                        final ProgressDialog progressDialog = new ProgressDialog(mContext);
                        // The message is replaced by the progress listener as bytes arrive.
                        progressDialog.setTitle("Loading");
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        FirebaseStorage.getInstance().getReference().child(mData.get(position).getDataUrl()).getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                progressDialog.dismiss();
                                try {
                                    File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Engineering_cha_kida/" + filename);

                                    Intent share123 = new Intent(Intent.ACTION_VIEW);
                                    switch (type) {
                                        case "PHOTO":
                                            share123.setDataAndType(Uri.fromFile(f), "image/*");

                                            share123.putExtra(
                                                    Intent.EXTRA_TEXT,
                                                    "\n**Download Engineering cha kida app from play store**\n\n"
                                                            + mContext.getResources().getString(R.string.app_link));
                                            break;
                                        case "JOB":
                                            share123.setDataAndType(Uri.fromFile(f), "image/*");
                                            share123.putExtra(
                                                    Intent.EXTRA_TEXT,
                                                    mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                                            + mContext.getResources().getString(R.string.app_link));
                                            break;
                                        case "RESULT":
                                            share123.setDataAndType(Uri.fromFile(f), "image/*");
                                            share123.putExtra(
                                                    Intent.EXTRA_TEXT,
                                                    mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                                            + mContext.getResources().getString(R.string.app_link));
                                            break;
                                        case "VIDEO":
                                            share123.setDataAndType(Uri.fromFile(f), "video/*");
                                            share123.putExtra(
                                                    Intent.EXTRA_TEXT,
                                                    "\n**Download Engineering cha kida app from play store**\n\n"
                                                            + mContext.getResources().getString(R.string.app_link));
                                            break;
                                        // In this branch, STUDY puts the upload's info before the
                                        // app-link text, as JOB and RESULT do.
                                        case "STUDY":
                                            share123.setDataAndType(Uri.fromFile(f), "application/pdf");
                                            share123.putExtra(
                                                    Intent.EXTRA_TEXT,
                                                    mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                                            + mContext.getResources().getString(R.string.app_link));
                                            break;
                                    }
                                    share123.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    mContext.startActivity(share123);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                // Handle any errors
                                progressDialog.dismiss();
                                Toast.makeText(mContext, "Exception" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                double progress = (100 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                                progressDialog.setMessage("Downloading...\n" + progress + "%");
                            }
                        });
                    } else {
                        try {
                            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Engineering_cha_kida/" + filename);

                            Intent share123 = new Intent(Intent.ACTION_VIEW);
                            switch (type) {
                                case "PHOTO":
                                    share123.setDataAndType(Uri.fromFile(f), "image/*");

                                    share123.putExtra(
                                            Intent.EXTRA_TEXT,
                                            "\n**Download Engineering cha kida app from play store**\n\n"
                                                    + mContext.getResources().getString(R.string.app_link));
                                    break;
                                case "JOB":
                                    share123.setDataAndType(Uri.fromFile(f), "image/*");
                                    share123.putExtra(
                                            Intent.EXTRA_TEXT,
                                            mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                                    + mContext.getResources().getString(R.string.app_link));
                                    break;
                                case "RESULT":
                                    share123.setDataAndType(Uri.fromFile(f), "image/*");
                                    share123.putExtra(
                                            Intent.EXTRA_TEXT,
                                            mData.get(position).getInfo() + "\n\n**Download Engineering cha kida app from play store**\n\n"
                                                    + mContext.getResources().getString(R.string.app_link));
                                    break;
                                case "VIDEO":
                                    share123.setDataAndType(Uri.fromFile(f), "video/*");
                                    share123.putExtra(
                                            Intent.EXTRA_TEXT,
                                            "\n**Download Engineering cha kida app from play store**\n\n"
                                                    + mContext.getResources().getString(R.string.app_link));
                                    break;
                                case "STUDY":
                                    share123.setDataAndType(Uri.fromFile(f), "application/pdf");
                                    share123.putExtra(
                                            Intent.EXTRA_TEXT,
                                            "\n**Download Engineering cha kida app from play store**\n\n"
                                                    + mContext.getResources().getString(R.string.app_link));
                                    break;
                            }
                            share123.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mContext.startActivity(share123);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Every tap adds one to shareCount, and no action here takes it off again.
                    DatabaseReference databaseReference2 = FirebaseDatabase.getInstance().getReference().child(mContext.getString(R.string.Firebase_uploads)).child(mData.get(position).getKey());
                    databaseReference2.keepSynced(true);
                    Upload upload = mData.get(position);
                    upload.setShareCount(upload.getShareCount() + 1);
                    databaseReference2.child("shareCount").setValue(ServerValue.increment(1));
                    holder.dialog_tv_share.setText("Share\n" + upload.getShareCount());



            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list as it is now, so its size when RecyclerView lays out decides
        // how many rows exist.
        return mData.size();
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse these references.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        ImageView iv_photo,dialog_iv_photo,dialog_iv_page_logo;
        TextView dialog_tv_title, dialog_tv_info,dialog_tv_web,dialog_tv_likes,dialog_tv_share;
        LikeButton dialog_btn_like,dialog_btn_share,dialog_btn_download;
        ProgressBar dialog_progressCircle;
        AdView adView1;


        /**
         * Finds the child views by id in photo_status_view; an id missing from that layout leaves
         * the field null until binding uses it.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            adView1 = itemView.findViewById(R.id.psv_adView);
            cardView = itemView.findViewById(R.id.photoStatusView);
            dialog_iv_photo=itemView.findViewById(R.id.dialog_iv_photo);
            dialog_tv_info=itemView.findViewById(R.id.dialog_tv_info);
            dialog_tv_title=itemView.findViewById(R.id.dialog_tv_title);
            dialog_tv_web=itemView.findViewById(R.id.dialog_tv_web);
            dialog_tv_likes=itemView.findViewById(R.id.dialog_tv_likes);
            dialog_tv_share=itemView.findViewById(R.id.dialog_tv_share);
            dialog_btn_like=itemView.findViewById(R.id.dialog_btn_like);
            dialog_btn_share=itemView.findViewById(R.id.dialog_btn_share);
            dialog_btn_download=itemView.findViewById(R.id.dialog_btn_download);
            dialog_progressCircle=itemView.findViewById(R.id.dialog_progressBar);

        }
    }
    /**
     * Reads one frame from a video at a local path or remote URL. Any exception is printed and
     * rethrown wrapped in a Throwable whose message ends with the cause's message, so callers must
     * catch Throwable, as the bind code's worker thread does. The retriever is released in every
     * case. The returned bitmap is null when no frame is found.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable
    {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try
        {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // From API 14 the overload with a header map accepts remote URLs; the empty map adds
            // no request headers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            // With no time given, the retriever returns a representative frame from anywhere in
            // the video, not necessarily the first one.
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)"+ e.getMessage());

        }
        finally
        {
            // Null only when creating the retriever itself threw.
            if (mediaMetadataRetriever != null)
            {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }
}
