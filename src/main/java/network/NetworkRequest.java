package network;

/**
 * Marker argument of MigrationWorker's latch constructor: it only selects that constructor (the
 * one whose value is a CountDownLatch of 1 released by the first task callback) and carries no
 * data.
 */
public final class NetworkRequest {
}
