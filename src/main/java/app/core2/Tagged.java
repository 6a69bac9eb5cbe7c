/*
 * Generic marker interface declaring no methods.
 */
package app.core2;

public interface Tagged<T> {}
