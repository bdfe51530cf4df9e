package dorlato.acc.pool;

import static org.junit.Assert.*;

import dorlato.acc.Accelerators;

import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

public class SocketManager3Test {
    @BeforeClass
    public static void up() throws Exception {
        Accelerators.start();
    }

    @Test
    public void handsOutAtMostMaxconnAndReusesFreedOnes() {
        SocketManager3 m = SocketManager3.getInstance();
        Socket[] s = new Socket[Accelerators.MAXCONN];
        for (int i = 0; i < s.length; i++) assertNotNull(s[i] = m.getSocket());
        assertEquals(Accelerators.MAXCONN, m.getCheckedOut());
        assertNull(m.getSocket(50));
        m.freeSocket(s[1]);
        assertSame(s[1], m.getSocket());
        for (Socket x : s) m.freeSocket(x);
        assertEquals(0, m.getCheckedOut());
    }
}
