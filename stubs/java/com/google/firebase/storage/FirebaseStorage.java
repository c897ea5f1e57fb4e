// Stand-in for the Firebase Storage client (the server can't be had here): a storage path names a
// file under the folder given by the system property stubs.storage (default stubs/storage).
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        // The root is a local folder, with no bucket or server.
        return new StorageReference("");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }
}
