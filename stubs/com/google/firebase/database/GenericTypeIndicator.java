// Stand-in for Firebase Realtime Database's GenericTypeIndicator (firebase-database is not served
// here): subclassed to name the generic type DataSnapshot.getValue returns.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
