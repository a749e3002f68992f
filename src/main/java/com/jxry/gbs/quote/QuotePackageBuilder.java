/*
 * Pairs a quote command with its JSON body; because the constructor is package-private, code
 * outside this package gets packets only from buildPacket.
 */
package com.jxry.gbs.quote;

import com.jxry.gbs.quote.network.Command;

/**
 * Builds the packets QuoteProxy.sendRequest sends.
 */
public class QuotePackageBuilder {

    public static Packet buildPacket(Command command, String json) {
        return new Packet(command, json);
    }

    public static class Packet {
        public final Command command;
        public final String body;

        Packet(Command command, String body) {
            this.command = command;
            this.body = body;
        }
    }
}
