/*
 * Implements ThrowableHandler by passing each call straight to the matching Throwable method:
 * adding a suppressed exception, or printing the stack trace to standard error or to a given
 * PrintWriter.
 */
package app.core;

import java.io.PrintWriter;

public final class ThrowableReporter extends ThrowableHandler {
    @Override
    public final void addSuppressed(Throwable th, Throwable th2) {
        th.addSuppressed(th2);
    }

    @Override
    public final void printStackTrace(Throwable th) {
        th.printStackTrace();
    }

    @Override
    public final void printStackTraceTo(Throwable th, PrintWriter printWriter) {
        th.printStackTrace(printWriter);
    }
}
