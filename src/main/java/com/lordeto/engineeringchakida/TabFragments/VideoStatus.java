/*
 * Shows the VIDEO-category uploads from Logo.mUploads one at a time, with next and previous
 * buttons moving a static index through a filtered copy of that list. loadVideo turns the upload's
 * storage path into a download URL and plays it in a looping VideoView. It also rebinds the like,
 * share and download toggles to that upload, and their handlers change counters both on the
 * in-memory Upload and in the database. Share and download first save the video under the public
 * Download folder, and reuse a file already saved there. The lifecycle callbacks and the pager
 * visibility hint pause or resume playback.
 */
package com.lordeto.engineeringchakida.TabFragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.lordeto.engineeringchakida.Logo;
import com.lordeto.engineeringchakida.R;
import com.lordeto.engineeringchakida.RecyclerPhotoStatusAdapter;
import com.lordeto.engineeringchakida.RuntimePermission;
import com.lordeto.engineeringchakida.Upload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoStatus extends Fragment {

    /**
     * Root view inflated in onCreateView. Every listener and callback gets its Context from it, so
     * loadVideo must not run before it is set.
     */
    View itemView;
    CardView cardView;
    ImageView iv_photo;
    VideoView videoView;
    TextView dialog_tv_share,dialog_tv_info,dialog_tv_title,dialog_tv_web, dialog_tv_likes;
    LikeButton dialog_btn_like,dialog_btn_share,dialog_btn_download;
    ProgressBar dialog_progressCircle;
    Button btn_next,btn_prev;
    /**
     * Last target path chosen by the share or download toggle. The download success callbacks read
     * this field, not a local copy.
     */
    File file;
    public VideoStatus() {
    }
    /**
     * Rebuilt in onCreateView from Logo.mUploads. It is static, so the list this fragment steps
     * through can be read from outside the instance.
     */
    public static List<Upload> mUploads_video;
    private RecyclerPhotoStatusAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Index into mUploads_video of the upload on screen. Because it is static it survives a new
     * fragment view, which is why onCreateView clamps it before use.
     */
    public static int count=0;
    private DatabaseReference mDatabaseRef;
    private ValueEventListener mDBListener;
    public MediaController ctlr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        itemView= inflater.inflate(R.layout.video_status, container, false);
        cardView =  itemView.findViewById(R.id.photoStatusView);
        videoView = itemView.findViewById(R.id.videoView);
        dialog_tv_info= itemView.findViewById(R.id.tv_vs_info);
        dialog_tv_title = itemView.findViewById(R.id.tv_vs_title);
        dialog_tv_web = itemView.findViewById(R.id.tv_vs_web);
        dialog_tv_likes = itemView.findViewById(R.id.dialog_tv_likes);
        dialog_tv_share = itemView.findViewById(R.id.dialog_tv_share);
        dialog_btn_like = itemView.findViewById(R.id.dialog_btn_like);
        dialog_btn_share = itemView.findViewById(R.id.dialog_btn_share);
        dialog_btn_download = itemView.findViewById(R.id.dialog_btn_download);
        dialog_progressCircle = itemView.findViewById(R.id.vs_progressBar);
        btn_next = itemView.findViewById(R.id.btn_vs_next);
        btn_prev=itemView.findViewById(R.id.btn_vs_previous);

        // The copy keeps Logo's order, so next and previous walk the VIDEO uploads in the order
        // they appear there. The match on "VIDEO" is exact and case-sensitive.
        mUploads_video = new ArrayList<>();
        for(int i=0;i<Logo.mUploads.size();i++){
            if(Logo.mUploads.get(i).getCatagory().equals("VIDEO")){
                mUploads_video.add(Logo.mUploads.get(i));
            }
        }

        // A count carried over from an earlier, longer list stays on the last video. With no
        // VIDEO upload nothing is loaded.
        count = Math.max(0, Math.min(count, mUploads_video.size() - 1));
        // For example, count 7 with 3 videos becomes 2. With an empty list, min gives -1 and max
        // lifts it to 0, so only this isEmpty check stops get(0) from running.
        if (!mUploads_video.isEmpty()) {
            loadVideo(mUploads_video.get(count));
        }

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is raised first and checked after. From index 2 in a list of 3, count
                // becomes 3, fails the bound and is pulled back to 2, so the video on screen stays
                // loaded.
                count++;
                if(count < mUploads_video.size()) {
                    loadVideo(mUploads_video.get(count));
                } else {
                    // stay on the last video
                    count = mUploads_video.size() - 1;
                    Toast.makeText(itemView.getContext(), "No more videos!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern going down: from 0, count becomes -1 and is reset to 0 without
                // reloading anything.
                count--;
                if(count>=0) {
                    loadVideo(mUploads_video.get(count));
                } else {
                    // stay on the first video
                    count = 0;
                    Toast.makeText(itemView.getContext(), "Click on next!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return itemView;
    }

    /**
     * Called for the first video and on each step. It starts the asynchronous URL lookup and then
     * at once fills the labels and rebinds the three toggles for current, so the text changes
     * before the video does. Each call replaces the toggles' listeners, so only the latest
     * upload's closures stay attached.
     */
    public void loadVideo(final Upload current){
        // Stays visible until the player reports prepared or the lookup fails. A stale lookup that
        // is dropped leaves the circle to the newer load.
        dialog_progressCircle.setVisibility(View.VISIBLE);
        // getDataUrl is used as a storage path, not a URL; getDownloadUrl turns it into a URI that
        // the VideoView can stream.
        FirebaseStorage.getInstance().getReference(current.getDataUrl()).getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                // A lookup that ends after the user moved on to another video is dropped.
                if (current != mUploads_video.get(count)) {
                    return;
                }
                if (!task.isSuccessful()) {
                    dialog_progressCircle.setVisibility(View.INVISIBLE);
                    Toast.makeText(itemView.getContext(), "Exception" + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri uri = task.getResult();
                videoView.setVideoURI(uri);
                // A new controller is made on each load and tied to this VideoView, so its play,
                // pause and seek bar drive this player.
                ctlr=new MediaController(itemView.getContext());
                ctlr.setMediaPlayer(videoView);
                videoView.setMediaController(ctlr);
                videoView.requestFocus();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Looping replays the clip, and seekTo puts the position 1000 ms in.
                        // Nothing here calls start: playback comes from the controller or from
                        // setUserVisibleHint.
                        mp.setLooping(true);
                        videoView.seekTo(1000);
                        dialog_progressCircle.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });

        // The toggles are shared by every video, so they are set anew on each load: like from the
        // keys liked while the app runs, share and download off.
        dialog_btn_like.setLiked(RecyclerPhotoStatusAdapter.key_list.contains(current.getKey()));
        dialog_btn_share.setLiked(false);
        dialog_btn_download.setLiked(false);
        // The counts come from the in-memory Upload, which the toggles below change. Going back to
        // a video therefore shows the counts as changed in this session.
        dialog_tv_likes.setText("Likes\n"+current.getLikes());
        dialog_tv_share.setText("Share\n"+current.getShareCount());
        dialog_tv_title.setText(current.getTitle());
        dialog_tv_info.setText(current.getInfo());
        // The try covers only the link binding. If it fails, the exception is printed and the rest
        // of loadVideo still runs.
        try {
            if (current.getExtraUrl() != null) {
                // The link is held in a final local, so the click listener keeps this upload's
                // link. The else branch clears both the text and the listener, so a later upload
                // without a link does not keep the previous one's.
                final String URL = current.getExtraUrl();
                dialog_tv_web.setText(current.getExtraUrl());
                dialog_tv_web.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (URL.toLowerCase().startsWith("http")) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                            itemView.getContext().startActivity(browserIntent);
                        } else {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + URL));
                            itemView.getContext().startActivity(browserIntent);
                        }
                    }
                });
            } else {
                dialog_tv_web.setText("");
                dialog_tv_web.setOnClickListener(null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // filename keeps the leading slash: a dataUrl of "videos/clip.mp4" gives "/clip.mp4". A
        // path with no "/" gives -1, substring throws, and loadVideo ends before any toggle
        // listener is set.
        final int ind = current.getDataUrl().lastIndexOf("/");
        final String  filename = current.getDataUrl().substring(ind);

        // Likes change the in-memory copy for the label, and the stored count by one on the server,
        // so likes of other users in the meantime are kept.
        dialog_btn_like.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child(itemView.getContext().getString(R.string.Firebase_uploads)).child(current.getKey());
                current.setLikes(current.getLikes() + 1);
                mDatabase.child("likes").setValue(ServerValue.increment(1));
                // key_list holds the keys liked in this run and is shared with
                // RecyclerPhotoStatusAdapter. The next loadVideo of this upload reads it to
                // restore the toggle's state.
                RecyclerPhotoStatusAdapter.key_list.add(current.getKey());
                dialog_tv_likes.setText("Likes\n"+current.getLikes());
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child(itemView.getContext().getString(R.string.Firebase_uploads)).child(current.getKey());
                current.setLikes(current.getLikes() - 1);
                mDatabase.child("likes").setValue(ServerValue.increment(-1));
                RecyclerPhotoStatusAdapter.key_list.remove(current.getKey());
                dialog_tv_likes.setText("Likes\n"+current.getLikes());
            }
        });

        dialog_btn_share.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                RuntimePermission.verifyStoragePermissions((Activity) itemView.getContext());
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                // The app folder under the public Download directory is created if it is missing,
                // before a path inside it is used as the download target.
                File dir = new File(path + "/Engineering_cha_kida");
                if(!dir.exists()){
                    dir.mkdirs();
                }
                // The local name comes from the storage path, so each upload maps to one file. If
                // that file exists it is shared directly and not fetched again.
                file = new File(Environment.getExternalStorageDirectory() + "/Download/Engineering_cha_kida/" + filename);

                if(!file.exists()) {
                    final ProgressDialog progressDialog = new ProgressDialog(itemView.getContext());
                    progressDialog.setTitle("Downloading");
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                    StorageReference photoRef = storageRef.child(current.getDataUrl());

                    // getFile writes into file. On success a share chooser opens with the video as
                    // EXTRA_STREAM and the app link as EXTRA_TEXT. On failure the dialog, which
                    // cannot be cancelled, is dismissed and the error message is shown.
                    photoRef.getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                            progressDialog.dismiss();
                            try {
                                Uri path1 = Uri.fromFile(file);
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, path1);
                                shareIntent.setDataAndType(Uri.fromFile(file),"video/*");
                                shareIntent.putExtra(Intent.EXTRA_TEXT,
                                        "\n**Download Engineering cha kida app from play store**\n\n" +
                                                itemView.getContext().getResources().getString(R.string.app_link));

                                itemView.getContext().startActivity(Intent.createChooser(shareIntent, "Share"));
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            progressDialog.dismiss();
                            Toast.makeText(itemView.getContext(),"Exception"+exception.getMessage()
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(FileDownloadTask.TaskSnapshot snapshot) {
                            // The product and the division are done in whole-number long
                            // arithmetic before the result becomes a double: 333 of 1000 bytes
                            // gives 33.0, not 33.3.
                            double progress = 100 * snapshot.getBytesTransferred()/snapshot.getTotalByteCount();
                            progressDialog.setMessage("Downloading...\n" +
                                    progress + "%");
                        }
                    });
                } else {
                    Uri path1 = Uri.fromFile(file);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setDataAndType(Uri.fromFile(file),"video/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "\n**Download Engineering cha kida app from play store**\n\n" +
                                    itemView.getContext().getResources().getString(R.string.app_link));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, path1);
                    itemView.getContext().startActivity(Intent.createChooser(shareIntent, "Share"));
                }

                // This runs right after the download starts, not in its callbacks, so the share
                // count goes up on each tap whether or not the download or the share completes.
                // keepSynced keeps this node's local cache current.
                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child(itemView.getContext().getString(R.string.Firebase_uploads)).child(current.getKey());
                mDatabase.keepSynced(true);
                current.setShareCount(current.getShareCount() + 1);
                mDatabase.child("shareCount").setValue(ServerValue.increment(1));
                dialog_tv_share.setText("Share\n"+current.getShareCount());
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Turning the toggle off shares the same local path again and takes one off the
                // share count, so on and then off brings the count back to where it started. This
                // branch does not check that the file exists.
                RuntimePermission.verifyStoragePermissions((Activity) itemView.getContext());
                File file = new File(Environment.getExternalStorageDirectory() + "/Download/Engineering_cha_kida/" + filename);
                Uri path1 = Uri.fromFile(file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, path1);
                shareIntent.setDataAndType(Uri.fromFile(file),"video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        "\n**Download Engineering cha kida app from play store**\n\n" +
                                itemView.getContext().getResources().getString(R.string.app_link));

                itemView.getContext().startActivity(Intent.createChooser(shareIntent, "Share"));

                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child(itemView.getContext().getString(R.string.Firebase_uploads)).child(current.getKey());
                mDatabase.keepSynced(true);
                current.setShareCount(current.getShareCount()-1);
                mDatabase.child("shareCount").setValue(ServerValue.increment(-1));
                dialog_tv_share.setText("Share\n"+current.getShareCount());
            }
        });
        // Same save-then-act flow as share, but the saved video is opened in a viewer with
        // ACTION_VIEW. FLAG_ACTIVITY_NO_HISTORY keeps that viewer out of the back stack once the
        // user leaves it.
        dialog_btn_download.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                RuntimePermission.verifyStoragePermissions((Activity) itemView.getContext());
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                File dir = new File(path + "/Engineering_cha_kida");
                if(!dir.exists()){
                    dir.mkdirs();
                }
                file = new File(Environment.getExternalStorageDirectory() + "/Download/Engineering_cha_kida/" + filename);
                if(!file.exists()) {
                    final ProgressDialog progressDialog = new ProgressDialog(itemView.getContext());
                    progressDialog.setTitle("Downloading");
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                    StorageReference photoRef = storageRef.child(current.getDataUrl());

                    // After a successful download the file is opened. Any exception while starting
                    // the viewer, for example when no app handles video, is printed and shown as a
                    // toast.
                    photoRef.getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                            progressDialog.dismiss();
                            try {
                                File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Engineering_cha_kida/" + filename);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                String mimeType = "video/*";
                                intent.setDataAndType(Uri.fromFile(path),mimeType);
                                intent.putExtra(Intent.EXTRA_TEXT,
                                        "\n**Download Engineering cha kida app from play store**\n\n" +
                                                itemView.getContext().getResources().getString(R.string.app_link));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                itemView.getContext().startActivity(intent);
                            } catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(itemView.getContext(), "Exception" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            progressDialog.dismiss();
                            Toast.makeText(itemView.getContext(),"Exception" +exception.getMessage()
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(FileDownloadTask.TaskSnapshot snapshot) {
                            double progress = 100* snapshot.getBytesTransferred()/snapshot.getTotalByteCount();
                            progressDialog.setMessage("Downloading...\n" +
                                    progress + "%");
                        }
                    });
                } else {
                    File videoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Engineering_cha_kida/" + filename);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String mimeType = "video/*";
                    intent.setDataAndType(Uri.fromFile(videoFile),mimeType);
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "\n**Download Engineering cha kida app from play store**\n\n" +
                                    itemView.getContext().getResources().getString(R.string.app_link));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    itemView.getContext().startActivity(intent);
                }

                // Downloads are counted in shareCount as well. The node here is addressed by the
                // literal "uploads" root.
                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("uploads").child(current.getKey());
                mDatabase.keepSynced(true);
                current.setShareCount(current.getShareCount() + 1);
                mDatabase.child("shareCount").setValue(ServerValue.increment(1));
                dialog_tv_share.setText("Share\n"+current.getShareCount());
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Unchecking download takes the count back down by one. It does not delete the
                // saved file.
                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("uploads").child(current.getKey());
                mDatabase.keepSynced(true);
                current.setShareCount(current.getShareCount() - 1);
                mDatabase.child("shareCount").setValue(ServerValue.increment(-1));
                dialog_tv_share.setText("Share\n"+current.getShareCount());
            }
        });
    }

    /**
     * onStop, onPause, onDestroy and onDetach all pause the same player. The try means a callback
     * that runs while videoView is still null prints the exception and does not crash.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            videoView.pause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            videoView.pause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            videoView.pause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            videoView.pause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() stays false until the fragment is added and its view is shown, so a hint
        // that arrives before onCreateView never touches videoView. Leaving the tab pauses the
        // video. Coming back calls start, which plays from the current position, so a loaded video
        // plays once its tab is shown.
        super.setUserVisibleHint(isVisibleToUser);
        if (this.isVisible()) {
            if (!isVisibleToUser) {
                try {
                    videoView.pause();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if (isVisibleToUser) {
                try {
                    videoView.start();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
