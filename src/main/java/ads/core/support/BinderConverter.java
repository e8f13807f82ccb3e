package ads.core.support;

import android.os.IBinder;

/** Converts a binder into an object. */
public interface BinderConverter {
    Object fromBinder(IBinder binder);
}
