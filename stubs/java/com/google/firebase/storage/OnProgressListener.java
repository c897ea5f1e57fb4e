// Stand-in for the Firebase Storage client: progress of a download.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT state);
}
