package ads.network;

import android.util.Log;

import it.dv.pocket.engine.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.model.Book;
import app.ui.tasks.AppState;
import app.db.Database;

public class AdsLog {

  /**
   * Rethrows only VM errors, ThreadDeath and LinkageError; any other throwable returns normally
   * for the caller to handle.
   */
  public static void rethrowFatal(Throwable t) {
    if (t instanceof VirtualMachineError) {
      throw (VirtualMachineError) t;
    }
    if (t instanceof ThreadDeath) {
      throw (ThreadDeath) t;
    }
    if (t instanceof LinkageError) {
      throw (LinkageError) t;
    }
  }

  public static List<Book> getBookList() {
    Objects.requireNonNull(AppState.database);
    List<Book> books = Database.instance.getCollectionDao().getAll();
    // An empty table gets a default book with id 1 and the localised name, saved before sorting.
    // This needs a mutable list.
    if (books.isEmpty()) {
      String name = AppState.app.getBaseContext().getString(R.string.conf_def_books);
      Book book = new Book(1, name, 0, 0, Book.defaultSections());
      books.add(book);
      Objects.requireNonNull(AppState.database);
      Database.instance.getCollectionDao().insertAll(book);
    }
    Collections.sort(books);
    return books;
  }

  public static void saveBooks(Book... books) {
    Objects.requireNonNull(AppState.database);
    Database.instance.getCollectionDao().insertAll(books);
  }

  /* Out of the build: Google Mobile Ads verbose logging behind the ads flag (only the ads code, out of the build, calls it); it stays in the tree as it was.
  public static void logVerbose(String message) {
    if (isLoggingEnabled()) {
      Log.v("Ads", message);
    }
  }

  public static void logVerboseThrowable(String message, Throwable e) {
    if (isLoggingEnabled()) {
      Log.v("Ads", message, e);
    }
  }

  /**
   * Verbose output needs both the tag's VERBOSE level and LogFlags.
   */
  /*
  public static boolean isLoggingEnabled() {
    return isLoggable(Log.VERBOSE) && (Boolean) LogFlags.enabled.get();
  }
  */

  public static void logDebug(String message) {
    if (isLoggable(Log.DEBUG)) {
      Log.d("Ads", message);
    }
  }

  public static void logDebugThrowable(String message, Throwable e) {
    if (isLoggable(Log.DEBUG)) {
      Log.d("Ads", message, e);
    }
  }

  public static void logInfo(String message) {
    if (isLoggable(Log.INFO)) {
      Log.i("Ads", message);
    }
  }

  public static void logWarning(String message) {
    if (isLoggable(Log.WARN)) {
      Log.w("Ads", message);
    }
  }

  public static void logWarningThrowable(String message, Throwable e) {
    if (isLoggable(Log.WARN)) {
      Log.w("Ads", message, e);
    }
  }

  /**
   * Appends the line number of stack frame 3; a stack shorter than four frames leaves the message
   * unchanged.
   */
  public static String appendCallerLine(String message) {
    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    if (stack.length >= 4) {
      int line = stack[3].getLineNumber();
      message = message + " @" + line;
    }
    return message;
  }

  public static void logWarningWithCaller(String message, Throwable e) {
    if (isLoggable(Log.WARN)) {
      message = appendCallerLine(message);
      if (e != null) {
        logWarningThrowable(message, e);
      } else {
        logWarning(message);
      }
    }
  }

  public static void logError(String message) {
    if (isLoggable(Log.ERROR)) {
      Log.e("Ads", message);
    }
  }

  public static void logErrorThrowable(String message, Throwable e) {
    if (isLoggable(Log.ERROR)) {
      Log.e("Ads", message, e);
    }
  }

  /**
   * WARN and ERROR are always logged; lower levels need the "Ads" tag to be loggable at that
   * level.
   */
  public static boolean isLoggable(int level) {
    return level >= Log.WARN || Log.isLoggable("Ads", level);
  }

  /* Out of the build: Google Mobile Ads internals (no app code calls them); they stay in the tree as they were.
  /**
   * Patterns are fixed US-style, with FULL and LONG sharing one time pattern. For example, MEDIUM
   * with SHORT gives "MMM d, yyyy h:mm a".
   */
  /*
  public static DateFormat createDateFormat(int dateStyle, int timeStyle) {
    String datePattern;
    switch (dateStyle) {
      case DateFormat.FULL:
        datePattern = "EEEE, MMMM d, yyyy";
        break;
      case DateFormat.LONG:
        datePattern = "MMMM d, yyyy";
        break;
      case DateFormat.MEDIUM:
        datePattern = "MMM d, yyyy";
        break;
      case DateFormat.SHORT:
        datePattern = "M/d/yy";
        break;
      default:
        throw new IllegalArgumentException(
            DateFormatter.formatMessage("Unknown DateFormat style: ", dateStyle));
    }

    String timePattern;
    switch (timeStyle) {
      case DateFormat.FULL:
      case DateFormat.LONG:
        timePattern = "h:mm:ss a z";
        break;
      case DateFormat.MEDIUM:
        timePattern = "h:mm:ss a";
        break;
      case DateFormat.SHORT:
        timePattern = "h:mm a";
        break;
      default:
        throw new IllegalArgumentException(
            DateFormatter.formatMessage("Unknown DateFormat style: ", timeStyle));
    }

    String pattern = new StringBuilder().append(datePattern).append(" ").append(timePattern).toString();
    return new SimpleDateFormat(pattern, Locale.US);
  }
  */
}
