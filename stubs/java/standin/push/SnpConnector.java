// Stand-in for the SNP connector, the server the push agent keeps a socket open to
// (com.yahoo.platform.mobile.push.connection): a plain server socket on loopback (the config names
// it as not SSL: the agent's SSL socket trusts only the certificate bundled in res/raw, whose key
// no stand-in holds). Each frame, both ways, is a 4-byte big-endian length (counting the type
// byte), a type byte and a protobuf PDU: 1 ConnectReq, 2 ConnectRsp, 3 KeepAliveReq,
// 4 KeepAliveRsp, 5 NotificationInd, 7 NotificationIndAck.
package standin.push;

import com.squareup.wire.ByteString;
import com.yahoo.platform.mobile.push.pdu.ConnectReq;
import com.yahoo.platform.mobile.push.pdu.ConnectRsp$Builder;
import com.yahoo.platform.mobile.push.pdu.KeepAliveReq;
import com.yahoo.platform.mobile.push.pdu.KeepAliveRsp$Builder;
import com.yahoo.platform.mobile.push.pdu.NotificationInd$Builder;
import com.yahoo.platform.mobile.push.pdu.NotificationIndAck;
import com.yahoo.platform.mobile.push.pdu.WireHolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accepts agent sockets on a free loopback port and reads each connection's length-prefixed, typed
 * frames on its own daemon thread; a body longer than 2048 bytes, a negative length or an unknown
 * type ends that connection. A ConnectReq binds the connection to a device id the service knows
 * and closes any older connection held for that id; keep-alives are echoed only after this
 * binding. send() numbers NotificationInd messages from one counter shared by all connections and
 * records them as unacknowledged. An ack moves its id into the acked list, or the oldest
 * unacknowledged id when the ack names none.
 */
final class SnpConnector {

    /** How many older message ids an agent keeps to drop repeats (ConnectRsp.msgWindow). */
    private static final int MESSAGE_WINDOW = 16;

    private final SnpService service;
    private final ServerSocket server;
    /** Device id -> its open connection. */
    private final Map<String, Connection> connections = new HashMap<>();
    private final List<Integer> acked = Collections.synchronizedList(new ArrayList<>());
    private int lastMessageId;

    SnpConnector(SnpService service) throws IOException {
        this.service = service;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "snp-connector");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    synchronized boolean isConnected(String deviceId) {
        return connections.containsKey(deviceId);
    }

    List<Integer> acked() {
        synchronized (acked) {
            return new ArrayList<>(acked);
        }
    }

    /** Sends a NotificationInd to the device's connection; the message id, or -1 if not connected. */
    int send(String deviceId, String appId, String payload) {
        Connection connection;
        int id;
        synchronized (this) {
            connection = connections.get(deviceId);
            if (connection == null) {
                return -1;
            }
            id = ++lastMessageId;
        }
        byte[] msgId = {(byte) (id >>> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id};
        byte[] body = new NotificationInd$Builder().appID(appId)
                .content(ByteString.of(payload.getBytes(StandardCharsets.UTF_8)))
                .msgID(ByteString.of(msgId)).build().toByteArray();
        return connection.send(5, body, id) ? id : -1;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread reader = new Thread(() -> new Connection(socket).run(), "snp-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Connection {
        private final Socket socket;
        private final DataOutputStream out;
        /** Ids of the notifications sent and not acknowledged yet, oldest first. */
        private final Deque<Integer> unacked = new ArrayDeque<>();
        private String deviceId;

        Connection(Socket socket) {
            this.socket = socket;
            DataOutputStream o = null;
            try {
                o = new DataOutputStream(socket.getOutputStream());
            } catch (IOException e) {
                close();
            }
            this.out = o;
        }

        void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int length = in.readInt() - 1;
                    int type = in.readUnsignedByte();
                    if (length < 0 || length > 2048) {
                        break;
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if (!handle(type, body)) {
                        break;
                    }
                }
            } catch (IOException e) {
                // the agent closed the connection
            } finally {
                close();
            }
        }

        private boolean handle(int type, byte[] body) throws IOException {
            switch (type) {
                case 1: {
                    ConnectReq request = WireHolder.getWire().parseFrom(body, ConnectReq.class);
                    if (deviceId != null || !service.isDevice(request.deviceID)) {
                        send(2, new ConnectRsp$Builder().retcode(401).errMsg("unknown device")
                                .build().toByteArray(), 0);
                        return false;
                    }
                    deviceId = request.deviceID;
                    Connection old;
                    synchronized (SnpConnector.this) {
                        old = connections.put(deviceId, this);
                    }
                    if (old != null) {
                        old.close();
                    }
                    return send(2, new ConnectRsp$Builder().retcode(200).msgWindow(MESSAGE_WINDOW)
                            .build().toByteArray(), 0);
                }
                case 3: {
                    KeepAliveReq request = WireHolder.getWire().parseFrom(body, KeepAliveReq.class);
                    return deviceId != null && send(4, new KeepAliveRsp$Builder()
                            .keepAliveInterval(request.keepAliveInterval).build().toByteArray(), 0);
                }
                case 7: {
                    NotificationIndAck ack = WireHolder.getWire().parseFrom(body, NotificationIndAck.class);
                    Integer id;
                    synchronized (this) {
                        // the agent's ack may leave the id out: it acks the oldest one sent
                        id = ack.msgID != null ? Integer.valueOf(ack.msgID) : unacked.peekFirst();
                        unacked.remove(id);
                    }
                    if (id != null) {
                        acked.add(id);
                    }
                    return true;
                }
                default:
                    return false;
            }
        }

        synchronized boolean send(int type, byte[] body, int messageId) {
            try {
                out.writeInt(body.length + 1);
                out.writeByte(type);
                out.write(body);
                out.flush();
                if (messageId > 0) {
                    unacked.addLast(messageId);
                }
                return true;
            } catch (IOException | NullPointerException e) {
                close();
                return false;
            }
        }

        void close() {
            synchronized (SnpConnector.this) {
                if (deviceId != null && connections.get(deviceId) == this) {
                    connections.remove(deviceId);
                }
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
