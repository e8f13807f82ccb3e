// Stand-in for com.google.firebase.database.ServerValue (Firebase Realtime Database, not served by
// the registry): the placeholder the database replaces with the time of the write.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    /** Written as System.currentTimeMillis() (a java.lang.Long) when the write is applied. */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
