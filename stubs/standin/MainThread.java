// Stand-in helper (not a vendor class): the Firebase and Play Games stand-ins deliver every result
// and event later on the main looper, the way the real SDKs hand results to the app's main thread.
package standin;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class MainThread {
    private MainThread() {
    }

    /** Runs the action later on the main looper, never from inside the caller's own call. */
    public static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /** A task that succeeds with the value once the main looper runs. */
    public static <T> Task<T> succeed(T value) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> source.setResult(value));
        return source.getTask();
    }

    /** A task that fails with the exception once the main looper runs. */
    public static <T> Task<T> fail(Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> source.setException(error));
        return source.getTask();
    }
}
