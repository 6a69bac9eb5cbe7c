package it.dv.pocket.engine.adapter.synch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The LAN sync's transfer (MascheraSynch's NearConnect) over loopback: messages arrive whole, in order, from the known peer. */
@RunWith(RobolectricTestRunner.class)
public class SynchTransferTest {

    static class Recorder implements z1.a_2.a_3 {
        final List<byte[]> received = new ArrayList<>();
        final List<f2.a_2> senders = new ArrayList<>();
        int sent;
        Throwable failure;

        @Override public void onReceive(byte[] bytes, f2.a_2 sender) { received.add(bytes); senders.add(sender); }
        @Override public void onSendComplete(long jobId) { sent++; }
        @Override public void onSendFailure(Throwable e, long jobId) { failure = e; }
        @Override public void onStartListenFailure(Throwable e) { failure = e; }
    }

    @Test
    public void databaseChunksReachThePeerInOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        f2.a_2 desk = new f2.a_2("desk", InetAddress.getLoopbackAddress());
        Set<f2.a_2> known = Collections.synchronizedSet(new HashSet<>(Collections.singleton(desk)));
        Recorder receiving = new Recorder();
        Recorder sending = new Recorder();
        z1.a_2 receiver = new z1.b_2(context, receiving, Looper.getMainLooper(), known, port);
        z1.a_2 sender = new z1.b_2(context, sending, Looper.getMainLooper(), new HashSet<>(), port);
        receiver.d();
        assertTrue(receiver.b());

        byte[] chunk = new byte[64 * 1024];
        for (int i = 0; i < chunk.length; i++) chunk[i] = (byte) i;
        sender.a("SIZE:65536".getBytes(), desk);
        sender.a(chunk, desk);
        sender.a("END".getBytes(), desk);

        long end = System.currentTimeMillis() + 10000;
        while ((receiving.received.size() < 3 || sending.sent < 3) && sending.failure == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        receiver.c(true);

        assertEquals(null, sending.failure);
        assertEquals(3, sending.sent);
        assertEquals(3, receiving.received.size());
        assertEquals("SIZE:65536", new String(receiving.received.get(0)));
        assertArrayEquals(chunk, receiving.received.get(1));
        assertEquals("END", new String(receiving.received.get(2)));
        assertSame(desk, receiving.senders.get(0));
        assertFalse(receiver.b());
    }
}
