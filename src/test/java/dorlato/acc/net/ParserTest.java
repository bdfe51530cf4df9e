package dorlato.acc.net;

import static org.junit.Assert.*;

import dorlato.acc.Accelerators;
import dorlato.acc.pool.SocketChannelManager;
import dorlato.acc.pool.SocketManager;
import dorlato.acc.pool.SocketManager2;
import dorlato.acc.pool.SocketManager3;
import dorlato.acc.pool.SocketManager4;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.channels.SocketChannel;

import org.junit.BeforeClass;
import org.junit.Test;

public class ParserTest {
    private static final int SLOT = Accelerators.SLOT;
    private static final byte[] DATA = "transfer 1,000,000 KRW to 123-456".getBytes();

    @BeforeClass
    public static void up() throws Exception {
        Accelerators.start();
    }

    @Test
    public void everyOperationOverSocketManager() throws IOException {
        Socket s = SocketManager.getInstance().getSocket();
        try {
            everyOperation(s.getInputStream(), s.getOutputStream());
        } finally {
            SocketManager.getInstance().freeSocket(s);
        }
    }

    @Test
    public void everyOperationOverSocketManager2() throws IOException {
        Socket s = SocketManager2.getInstance().getSocket();
        try {
            everyOperation(s.getInputStream(), s.getOutputStream());
        } finally {
            SocketManager2.getInstance().freeSocket(s);
        }
        assertTrue(s.isClosed());
    }

    @Test
    public void everyOperationOverSocketManager3() throws IOException {
        Socket s = SocketManager3.getInstance().getSocket(1000);
        try {
            everyOperation(s.getInputStream(), s.getOutputStream());
        } finally {
            SocketManager3.getInstance().freeSocket(s);
        }
    }

    @Test
    public void everyOperationOverSocketManager4() throws IOException {
        Socket s = SocketManager4.getInstance().getSocket();
        try {
            everyOperation(s.getInputStream(), s.getOutputStream());
        } finally {
            SocketManager4.getInstance().freeSocket(s);
        }
    }

    @Test
    public void everyOperationOverSocketChannelManager() throws IOException {
        SocketChannel sc = SocketChannelManager.getInstance().getSocketChannel();
        try {
            everyOperation(sc.socket().getInputStream(), sc.socket().getOutputStream());
        } finally {
            SocketChannelManager.getInstance().freeSocketChannel(sc);
        }
    }

    @Test
    public void failureStatusForBadSignatureAndMissingKey() throws IOException {
        Socket s = SocketManager4.getInstance().getSocket();
        try {
            byte[] sig = call(s.getInputStream(), s.getOutputStream(), OperationCode.RSA_SIGN_SHA1, SLOT, 0, DATA).getResult();
            sig[7] ^= 1;
            Parser bad = call(s.getInputStream(), s.getOutputStream(), OperationCode.RSA_VERIFY_SHA1, 0, 0,
                    Accelerators.rsa.getPublic().getEncoded(), DATA, sig);
            assertFalse(bad.getStatus());
            assertFalse(call(s.getInputStream(), s.getOutputStream(), OperationCode.SEED_ENCRYPT, SLOT + 1, 0, DATA).getStatus());
        } finally {
            SocketManager4.getInstance().freeSocket(s);
        }
    }

    /** Sign then verify, encrypt then decrypt, for each opcode family, over one connection. */
    private static void everyOperation(InputStream in, OutputStream out) throws IOException {
        byte[] pub = Accelerators.rsa.getPublic().getEncoded();
        byte[] iv = "0123456789abcdef".getBytes();
        byte[] blocks = new byte[48];

        byte[] sig = ok(in, out, OperationCode.RSA_SIGN_SHA1, SLOT, 0, DATA);
        assertEquals(256, sig.length);
        ok(in, out, OperationCode.RSA_VERIFY_SHA1, 0, 0, pub, DATA, sig);
        ok(in, out, OperationCode.RSA_VERIFY, 0, 0, pub, DATA, ok(in, out, OperationCode.RSA_SIGN, SLOT, 0, DATA));

        byte[] enc = ok(in, out, OperationCode.RSA_PUBLIC_ENCRYPT, 0, 0, pub, DATA);
        assertArrayEquals(DATA, ok(in, out, OperationCode.RSA_PRIVATE_DECRYPT, SLOT, 0, enc));

        enc = ok(in, out, OperationCode.SEED_ENCRYPT, SLOT, 0, DATA);
        assertEquals(48, enc.length);
        assertArrayEquals(DATA, ok(in, out, OperationCode.SEED_DECRYPT, SLOT, 0, enc));
        enc = ok(in, out, OperationCode.SEED_ENCRYPT_update, SLOT, 1, blocks, iv);
        assertEquals(48, enc.length);
        assertArrayEquals(blocks, ok(in, out, OperationCode.SEED_DECRYPT_update, SLOT, 1, enc, iv));

        enc = ok(in, out, OperationCode.AES_ENCRYPT, SLOT, 1, DATA, iv);
        assertArrayEquals(DATA, ok(in, out, OperationCode.AES_DECRYPT, SLOT, 1, enc, iv));
    }

    private static byte[] ok(InputStream in, OutputStream out, int op, int h1, int h2, byte[]... elements) throws IOException {
        Parser reply = call(in, out, op, h1, h2, elements);
        assertTrue("status of opcode " + op, reply.getStatus());
        return reply.getResult();
    }

    private static Parser call(InputStream in, OutputStream out, int op, int h1, int h2, byte[]... elements) throws IOException {
        Parser request = new Parser(op);
        request.setHeader1(h1);
        request.setHeader2(h2);
        for (byte[] e : elements) request.addElement(e);
        out.write(request.encode());
        out.flush();
        Parser reply = new Parser();
        reply.decode(in);
        return reply;
    }
}
