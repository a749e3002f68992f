package com.jxry.gbs.quote.network;

/**
 * The quote feed's packet commands and their ids on the wire (SocketConnection's framing).
 * SUBSCRIBE_QUOTE carries {"SubAry":"101,102"} and/or {"UnSubAry":"..."}; QUOTE is a pushed Quote.
 */
public enum Command {
    SUBSCRIBE_QUOTE(1001),
    QUOTE(1002);

    public final int id;

    Command(int id) {
        this.id = id;
    }
}
