// Stand-in for the Firebase Realtime Database (see FirebaseDatabase): names a generic value type.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
