// Stand-in for the Firebase Realtime Database client: a failed read. The in-memory tree never
// fails one, so nothing makes these.
package com.google.firebase.database;

/**
 * Carries no code or message, unlike the SDK's.
 */
public class DatabaseError {
}
