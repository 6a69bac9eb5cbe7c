/*
 * Stand-in for the Near P2P library's TCP NearConnect (not served by any registry), under the
 * obfuscated name the app builds. Each message travels over its own TCP connection to the peer's
 * port: a 4-byte length, then the bytes. Messages are sent one after the other from one thread and
 * received one connection at a time, so a peer gets them in the order they were sent. Callbacks
 * are posted to the given looper.
 */
package z1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class b_2 implements a_2 {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 60000;

    private final a_3 listener;
    private final Handler handler;
    private final Set<f2.a_2> peers;
    private final int port;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "near-send");
        t.setDaemon(true);
        return t;
    });
    private final AtomicLong jobs = new AtomicLong();
    private volatile ServerSocket server;
    private volatile Socket current;

    public b_2(Context context, a_3 listener, Looper looper, Set<f2.a_2> peers, int port) {
        this.listener = listener;
        this.handler = new Handler(looper);
        this.peers = peers;
        this.port = port;
    }

    @Override
    public long a(final byte[] bytes, final f2.a_2 peer) {
        final long job = jobs.incrementAndGet();
        sender.execute(() -> {
            try (Socket socket = new Socket()) {
                socket.bind(new InetSocketAddress(c2.b_2.localAddress(), 0));
                socket.connect(new InetSocketAddress(peer.address, port), CONNECT_TIMEOUT_MS);
                socket.setSoTimeout(READ_TIMEOUT_MS);
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
                socket.shutdownOutput();
                // waits for the peer to close, so the next message starts after this one is read
                socket.getInputStream().read();
                handler.post(() -> listener.onSendComplete(job));
            } catch (IOException e) {
                handler.post(() -> listener.onSendFailure(e, job));
            }
        });
        return job;
    }

    @Override
    public boolean b() {
        return server != null;
    }

    @Override
    public synchronized void c(boolean abortCurrentTransfers) {
        ServerSocket s = server;
        server = null;
        closeQuietly(s);
        if (abortCurrentTransfers) {
            Socket c = current;
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }
    }

    @Override
    public synchronized void d() {
        if (server != null) {
            return;
        }
        final ServerSocket s;
        try {
            s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(c2.b_2.localAddress(), port));
        } catch (IOException e) {
            handler.post(() -> listener.onStartListenFailure(e));
            return;
        }
        server = s;
        Thread receiver = new Thread(() -> receive(s), "near-receive-" + port);
        receiver.setDaemon(true);
        receiver.start();
    }

    private void receive(ServerSocket s) {
        while (!s.isClosed()) {
            try (Socket socket = s.accept()) {
                current = socket;
                socket.setSoTimeout(READ_TIMEOUT_MS);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                final byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                final f2.a_2 from = senderOf(socket);
                handler.post(() -> listener.onReceive(bytes, from));
            } catch (IOException e) {
                if (s.isClosed()) {
                    return;
                }
                // a broken connection loses that message only; the next one is accepted
            } finally {
                current = null;
            }
        }
    }

    /** the discovered peer with the connection's address, or a host named by its address */
    private f2.a_2 senderOf(Socket socket) {
        synchronized (peers) {
            for (f2.a_2 peer : peers) {
                if (peer.address.equals(socket.getInetAddress())) {
                    return peer;
                }
            }
        }
        return new f2.a_2(socket.getInetAddress().getHostAddress(), socket.getInetAddress());
    }

    private static void closeQuietly(ServerSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
