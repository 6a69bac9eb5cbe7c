/*
 * Stand-in for the Near P2P library's UDP NearDiscovery (not served by any registry), under the
 * obfuscated name the app builds. A discoverable device broadcasts a ping on the LAN every
 * pingInterval ms: "NEAR", its instance id, its host name and its filter text, one per line. A
 * discovering device listens on the same UDP port and keeps as peers the other instances whose
 * filter text the regex matches; a peer not heard for three ping intervals is dropped. Each side
 * stops by itself after its timeout. Callbacks are posted to the given looper.
 */
package c2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.text.Regex;

public final class b_2 implements a_2 {
    private static final String MAGIC = "NEAR";

    private final long discoverableTimeout;
    private final long discoveryTimeout;
    private final long pingInterval;
    private final a_3 listener;
    private final Handler handler;
    private final int port;
    private final Regex filter;
    private final String id = UUID.randomUUID().toString();
    private final Set<f2.a_2> peers = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Map<f2.a_2, Long> lastSeen = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "near-discovery-timer");
        t.setDaemon(true);
        return t;
    });
    private DatagramSocket socket;
    private ScheduledFuture<?> pinging;
    private ScheduledFuture<?> discoverableEnd;
    private ScheduledFuture<?> discoveryEnd;
    private ScheduledFuture<?> pruning;
    private volatile boolean discovering;
    /** counts the discovery runs, so a listener thread of an earlier run stops */
    private volatile int generation;

    public b_2(long discoverableTimeout, long discoveryTimeout, long pingInterval, a_3 listener,
            Looper looper, Context context, int port, Regex filter) {
        this.discoverableTimeout = discoverableTimeout;
        this.discoveryTimeout = discoveryTimeout;
        this.pingInterval = pingInterval;
        this.listener = listener;
        this.handler = new Handler(looper);
        this.port = port;
        this.filter = filter;
    }

    @Override
    public synchronized void a(String hostName, String mustMatch) {
        b();
        final byte[] ping = (MAGIC + "\n" + id + "\n" + hostName + "\n" + mustMatch).getBytes(StandardCharsets.UTF_8);
        pinging = timer.scheduleAtFixedRate(() -> broadcast(ping), 0, pingInterval, TimeUnit.MILLISECONDS);
        discoverableEnd = timer.schedule(() -> {
            b();
            handler.post(listener::onDiscoverableTimeout);
        }, discoverableTimeout, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void b() {
        if (pinging != null) {
            pinging.cancel(false);
            discoverableEnd.cancel(false);
            pinging = null;
        }
        closeIfIdle();
    }

    @Override
    public Set<f2.a_2> c() {
        return peers;
    }

    @Override
    public synchronized void d() {
        if (discovering) {
            discovering = false;
            discoveryEnd.cancel(false);
            pruning.cancel(false);
        }
        closeIfIdle();
    }

    @Override
    public synchronized void e() {
        if (discovering) {
            return;
        }
        final DatagramSocket s;
        try {
            s = open();
        } catch (IOException e) {
            handler.post(() -> listener.onDiscoveryFailure(e));
            return;
        }
        discovering = true;
        final int run = ++generation;
        Thread receiver = new Thread(() -> listen(s, run), "near-discovery-" + port);
        receiver.setDaemon(true);
        receiver.start();
        pruning = timer.scheduleAtFixedRate(this::prune, pingInterval, pingInterval, TimeUnit.MILLISECONDS);
        discoveryEnd = timer.schedule(() -> {
            d();
            handler.post(listener::onDiscoveryTimeout);
        }, discoveryTimeout, TimeUnit.MILLISECONDS);
    }

    private synchronized DatagramSocket open() throws IOException {
        if (socket == null || socket.isClosed()) {
            DatagramSocket s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.setBroadcast(true);
            s.bind(new InetSocketAddress(localAddress(), port));
            socket = s;
        }
        return socket;
    }

    private synchronized void closeIfIdle() {
        if (!discovering && pinging == null && socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void broadcast(byte[] ping) {
        try {
            DatagramSocket s = open();
            for (InetAddress target : broadcastAddresses()) {
                s.send(new DatagramPacket(ping, ping.length, target, port));
            }
        } catch (IOException e) {
            // a network that is down now may be up at the next ping
        }
    }

    /** System property naming the one address that discovery pings (a run on one machine: 127.0.0.1). */
    public static final String ADDRESS_SETTING = "sync.discovery.address";
    /** System property naming the address this device's discovery and transfers use (unset: all of its addresses). */
    public static final String LOCAL_ADDRESS_SETTING = "sync.local.address";

    /** The address of LOCAL_ADDRESS_SETTING, or null for all of this device's addresses. */
    public static InetAddress localAddress() throws IOException {
        String local = System.getProperty(LOCAL_ADDRESS_SETTING);
        return local == null ? null : InetAddress.getByName(local);
    }

    private static List<InetAddress> broadcastAddresses() throws IOException {
        List<InetAddress> targets = new ArrayList<>();
        String fixed = System.getProperty(ADDRESS_SETTING);
        if (fixed != null) {
            targets.add(InetAddress.getByName(fixed));
            return targets;
        }
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface nic = interfaces.nextElement();
            if (!nic.isUp() || nic.isLoopback()) {
                continue;
            }
            for (InterfaceAddress address : nic.getInterfaceAddresses()) {
                if (address.getBroadcast() != null) {
                    targets.add(address.getBroadcast());
                }
            }
        }
        if (targets.isEmpty()) {
            targets.add(InetAddress.getByName("255.255.255.255"));
        }
        return targets;
    }

    private void listen(DatagramSocket s, int run) {
        byte[] buffer = new byte[1024];
        while (discovering && run == generation && !s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                if (discovering && !s.isClosed()) {
                    handler.post(() -> listener.onDiscoveryFailure(e));
                }
                return;
            }
            String[] parts = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\n", -1);
            if (parts.length != 4 || !MAGIC.equals(parts[0]) || id.equals(parts[1]) || !filter.matches(parts[3])) {
                continue;
            }
            f2.a_2 host = new f2.a_2(parts[2], packet.getAddress());
            boolean added;
            synchronized (lastSeen) {
                lastSeen.put(host, System.currentTimeMillis());
                added = peers.add(host);
            }
            if (added) {
                notifyPeers();
            }
        }
    }

    private void prune() {
        long oldest = System.currentTimeMillis() - 3 * pingInterval;
        boolean removed = false;
        synchronized (lastSeen) {
            for (Iterator<Map.Entry<f2.a_2, Long>> it = lastSeen.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<f2.a_2, Long> seen = it.next();
                if (seen.getValue() < oldest) {
                    peers.remove(seen.getKey());
                    it.remove();
                    removed = true;
                }
            }
        }
        if (removed) {
            notifyPeers();
        }
    }

    private void notifyPeers() {
        final Set<f2.a_2> copy;
        synchronized (peers) {
            copy = new HashSet<>(peers);
        }
        handler.post(() -> listener.onPeersUpdate(copy));
    }
}
