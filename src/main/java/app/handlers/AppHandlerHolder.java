package app.handlers;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the Handler of the main thread that background tasks post their UI work to
 * (AppState.lock.handler).
 */
public class AppHandlerHolder {

    /** Bound to the main looper, so every posted Runnable runs on the UI thread. */
    public final Handler handler;

    /** The kind the holder was created with (AppState creates it with 12). */
    public final int kind;

    public AppHandlerHolder(int kind) {
        this.kind = kind;
        this.handler = new Handler(Looper.getMainLooper());
    }
}
