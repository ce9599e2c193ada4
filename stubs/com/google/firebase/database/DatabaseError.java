// Stand-in for the Firebase Realtime Database (see FirebaseDatabase): why a read was cancelled.
package com.google.firebase.database;

/**
 * Carries no code or message, unlike Firebase's.
 */
public class DatabaseError {
}
