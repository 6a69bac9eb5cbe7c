/*
 * Stand-in for the Near P2P library's NearDiscovery (not served by any registry), under the
 * obfuscated name the app imports: makes this device discoverable on the LAN and discovers the
 * other devices that are. Only the members the app calls.
 */
package c2;

import java.util.Set;

public interface a_2 {
    /** makeDiscoverable: announces this device under hostName with the text peers filter on */
    void a(String hostName, String mustMatch);

    /** makeNonDiscoverable */
    void b();

    /** getAllAvailablePeers: the live set of the peers found so far */
    Set<f2.a_2> c();

    /** stopDiscovery */
    void d();

    /** startDiscovery */
    void e();

    /** NearDiscovery.Listener; its callbacks run on the looper given to the discovery */
    interface a_3 {
        void onPeersUpdate(Set<f2.a_2> hosts);

        void onDiscoveryTimeout();

        void onDiscoveryFailure(Throwable e);

        void onDiscoverableTimeout();
    }
}
