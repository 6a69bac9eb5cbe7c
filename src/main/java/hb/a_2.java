package hb;

import java.util.Objects;
import java.util.concurrent.Callable;

import xa.b_2;

import za.d_2;

public final class a_2 {

    /**
     * Calls the Callable once and returns the scheduler it produced, which must not be null.
     * Any failure is passed through gb.a_2.a and thrown.
     */
    public static b_2 a(Callable<b_2> run) {
        try {
            return Objects.requireNonNull(run.call(), "Scheduler Callable result can't be null");
        } catch (Throwable ex) {
            throw gb.a_2.a(ex);
        }
    }

    /**
     * Wraps errors not of the listed kinds and hands them to the current thread's
     * uncaught exception handler.
     */
    public static void b(Throwable e) {
        // A null argument is replaced so the handler never receives a null throwable.
        if (e == null) {
            e = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else if (!((e instanceof za.b_2) || (e instanceof IllegalStateException) || (e instanceof NullPointerException) || (e instanceof IllegalArgumentException) || (e instanceof za.a_2))) {
            // The listed kinds pass unchanged; any other throwable is wrapped in d_2.
            e = new d_2(e);
        }
        // Следуем стандартному поведению при ошибке
        e.printStackTrace();
        Thread currentThread = Thread.currentThread();
        // With no handler set on the thread, Java returns its thread group instead.
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, e);
    }
}
