package com.nortevio.socketConnection.network;

import com.nortevio.socketConnection.listener.ConnectionListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A persistent socket to a quote or trade server. Every packet, both ways, is framed as a 4-byte
 * command id, a 4-byte body length and the body, a UTF-8 JSON text (all integers big-endian).
 * When the connection drops it reconnects after a delay that grows up to MAX_DELAY_SECONDS, and
 * tells its listeners so.
 */
public class SocketConnection {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int MAX_DELAY_SECONDS = 16;
    private static final int MAX_BODY = 16 * 1024 * 1024;

    /**
     * Receives each packet the server sends, on the connection's reading thread.
     */
    public interface PacketHandler {
        void onPacket(int command, String body);
    }

    private final String host;
    private final int port;
    private final PacketHandler packetHandler;
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    private volatile Socket socket;
    private volatile DataOutputStream output;
    private Thread thread;

    public SocketConnection(String host, int port, PacketHandler packetHandler) {
        this.host = host;
        this.port = port;
        this.packetHandler = packetHandler;
    }

    /**
     * A connection to the client's own host and port, or, when the setting efs.server=host:port
     * is given (README), to that host at port + settingPortOffset.
     */
    public static SocketConnection create(int settingPortOffset, String ownHost, int ownPort,
                                          PacketHandler packetHandler) {
        String setting = System.getProperty("efs.server");
        if (setting != null && setting.contains(":")) {
            int colon = setting.lastIndexOf(':');
            return new SocketConnection(setting.substring(0, colon),
                    Integer.parseInt(setting.substring(colon + 1)) + settingPortOffset, packetHandler);
        }
        return new SocketConnection(ownHost, ownPort, packetHandler);
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        return output != null;
    }

    /**
     * Starts connecting in the background; does nothing when already started.
     */
    public synchronized void connect() {
        if (thread != null) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "socket-" + host + ":" + port);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Sends one packet; false when the connection is not up or the write failed.
     */
    public boolean send(int command, String body) {
        DataOutputStream out = output;
        if (out == null) {
            return false;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(UTF_8);
        try {
            synchronized (out) {
                out.writeInt(command);
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            closeSocket();
            return false;
        }
    }

    private void loop() {
        int delay = 1;
        while (true) {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                socket = s;
                output = new DataOutputStream(s.getOutputStream());
                delay = 1;
                for (ConnectionListener listener : listeners) {
                    listener.connected(this);
                }
                read(new DataInputStream(s.getInputStream()));
                for (ConnectionListener listener : listeners) {
                    listener.connectionClosed();
                }
            } catch (IOException e) {
                for (ConnectionListener listener : listeners) {
                    listener.connectionError(e);
                }
            } finally {
                closeSocket();
            }
            for (ConnectionListener listener : listeners) {
                listener.reconnectingIn(delay);
            }
            try {
                Thread.sleep(delay * 1000L);
            } catch (InterruptedException e) {
                break;
            }
            delay = Math.min(delay * 2, MAX_DELAY_SECONDS);
        }
    }

    private void read(DataInputStream in) throws IOException {
        while (true) {
            int command;
            try {
                command = in.readInt();
            } catch (java.io.EOFException e) {
                return;
            }
            int length = in.readInt();
            if (length < 0 || length > MAX_BODY) {
                throw new IOException("bad packet length " + length);
            }
            byte[] body = new byte[length];
            in.readFully(body);
            packetHandler.onPacket(command, new String(body, UTF_8));
        }
    }

    private void closeSocket() {
        output = null;
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
