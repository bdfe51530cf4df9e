package dorlato.acc.pool;

import static org.junit.Assert.*;

import dorlato.acc.Accelerators;

import java.io.IOException;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

public class SocketManagerTest {
    @BeforeClass
    public static void up() throws Exception {
        Accelerators.start();
    }

    @Test
    public void dropsAClosedSocketAndStillHandsOutMaxconn() throws IOException {
        SocketManager m = SocketManager.getInstance();
        Socket closed = m.getSocket();
        closed.close();
        m.freeSocket(closed);
        Socket[] s = new Socket[Accelerators.MAXCONN];
        for (int i = 0; i < s.length; i++) {
            s[i] = m.getSocket();
            assertTrue(s[i] != null && !s[i].isClosed());
        }
        assertNull(m.getSocket());
        for (Socket x : s) m.freeSocket(x);
    }
}
