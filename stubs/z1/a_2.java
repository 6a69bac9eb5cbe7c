/*
 * Stand-in for the Near P2P library's NearConnect (not served by any registry), under the
 * obfuscated name the app imports: sends byte arrays to a peer and receives the ones peers send.
 * Only the members the app calls.
 */
package z1;

public interface a_2 {
    /** send: queues bytes for the peer; returns the job id reported to the listener */
    long a(byte[] bytes, f2.a_2 peer);

    /** isReceiving */
    boolean b();

    /** stopReceiving(abortCurrentTransfers) */
    void c(boolean abortCurrentTransfers);

    /** startReceiving */
    void d();

    /** NearConnect.Listener; its callbacks run on the looper given to the connection */
    interface a_3 {
        void onReceive(byte[] bytes, f2.a_2 sender);

        void onSendComplete(long jobId);

        void onSendFailure(Throwable e, long jobId);

        void onStartListenFailure(Throwable e);
    }
}
