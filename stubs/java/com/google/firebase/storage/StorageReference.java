// Stand-in for the Firebase Storage client: a path in the storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Copies the stored file to the destination; the task reports on the main thread. */
    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(getLocalFile(), destinationFile);
    }

    /** The file's URL, or a failed task where nothing is stored at this path. */
    public Task<Uri> getDownloadUrl() {
        File file = getLocalFile();
        // Answers at once with a file URI rather than an HTTPS download URL.
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file)) : Tasks.<Uri>forException(new FileNotFoundException("Object does not exist at location " + path));
    }

    /** Stand-in only: where the stored file lies on this machine. */
    public File getLocalFile() {
        return new File(System.getProperty("stubs.storage", "stubs/storage"), path);
    }
}
