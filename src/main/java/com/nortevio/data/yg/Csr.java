package com.nortevio.data.yg;

/**
 * The customer-service representative the chat talks to.
 */
public class Csr {
    public String hxId;

    public String getHXID() {
        return hxId;
    }
}
