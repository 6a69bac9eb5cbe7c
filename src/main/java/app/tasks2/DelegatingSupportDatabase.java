/*
 * Wraps another d1.b_2 held in delegate: getDatabaseName and setWriteAheadLoggingEnabled forward
 * to it, getDelegate hands it back, and t() first requires statementDelegate to be set.
 */
package app.tasks2;

import java.util.Objects;

public final class DelegatingSupportDatabase implements d1.b_2, DelegatingHelper {
    /**
     * Must be assigned before any forwarding call, because each forwarding method dereferences it
     * directly.
     */
    public d1.b_2 delegate;
    public ProgramDelegate statementDelegate;

    public static final class ProgramDelegate implements d1.a_2 {
    }

    @Override // d1.b_2
    public void close() {
        throw null;
    }

    @Override // d1.b_2
    public String getDatabaseName() {
        return this.delegate.getDatabaseName();
    }

    @Override // d1.b_2
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        this.delegate.setWriteAheadLoggingEnabled(enabled);
    }

    @Override // d1.b_2
    public d1.a_2 t() {
        Objects.requireNonNull(this.statementDelegate);
        throw null;
    }

    @Override // DelegatingHelper
    public d1.b_2 getDelegate() {
        return this.delegate;
    }
}
