package camera.core;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Performs logging to all the available listeners.
 */
public final class Logger {

    /**
     * Every log call iterates these sinks, and the copy-on-write set lets sinks be added or
     * removed while a message is being delivered.
     */
    public static Set<LogSink> listeners = new CopyOnWriteArraySet<>();
    public static LogSink defaultSink = new LogSink() {
        @Override
        public void write(int level, String tag, String message, Throwable throwable) {
            // Levels outside 0 to 3 are dropped silently by the default sink.
            switch (level) {
                case 0:
                    Log.v(tag, message, throwable);
                    break;
                case 1:
                    Log.i(tag, message, throwable);
                    break;
                case 2:
                    Log.w(tag, message, throwable);
                    break;
                case 3:
                    Log.e(tag, message, throwable);
                    break;
            }
        }
    };
    public String mTag;

    static {
        listeners.add(defaultSink);
    }

    public Logger(String tag) {
        mTag = tag;
    }

    /**
     * Messages with a level below this are skipped, so the default of 3 lets only errors through.
     */
    public static int logLevel = 3;

    public final String log(int level, Object... message) {
        // Returns null when the message is filtered out or no sink is registered.
        if (logLevel > level || listeners.size() <= 0) return null;

        StringBuilder stringBuilder = new StringBuilder();
        Throwable throwable = null;
        for (Object object : message) {
            // If several Throwables are passed, only the last one reaches the sinks, and each is
            // also appended as text.
            if (object instanceof Throwable) throwable = (Throwable) object;
            stringBuilder.append(object).append(" ");
        }

        String result = stringBuilder.toString().trim();
        for (LogSink listener : listeners) {
            listener.write(level, mTag, result, throwable);
        }
        return result;
    }

    /**
     * A LogSink is an interface for all the components that
     * want to receive messages coming from the framework.
     */
    public interface LogSink {

        /**
         * Writes a message.
         *
         * @param level   0 (verbose), 1 (info), 2 (warning) or 3 (error)
         * @param tag     logging tag
         * @param message log message
         * @param throwable an optional throwable
         */
        void write(int level,
                   String tag,
                   String message,
                   Throwable throwable);
    }
}
