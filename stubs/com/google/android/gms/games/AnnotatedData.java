// Stand-in for com.google.android.gms.games.AnnotatedData (Play Games Services v2, not served by the
// registry): a loaded value.
package com.google.android.gms.games;

public interface AnnotatedData<T> {
    T get();
}
