/*
 * Receives a SocketConnection's state changes on its reading thread.
 */
package com.nortevio.socketConnection.listener;

import com.nortevio.socketConnection.network.SocketConnection;

/**
 * Hears the state of a SocketConnection.
 */
public interface ConnectionListener {
    void connected(SocketConnection socketConnection);

    /**
     * Comes after every close or error; seconds double from 1 up to 16.
     */
    void reconnectingIn(int seconds);

    void connectionClosed();

    void connectionError(Exception e);
}
