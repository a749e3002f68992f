package com.jxry.gbs.quote.listener;

import com.jxry.gbs.quote.model.Quote;
import com.jxry.gbs.quote.network.Command;

/**
 * Hears the quote feed: every pushed quote, on the connection's thread, and the loss of the
 * connection.
 */
public interface QuoteListener {
    void onProcess(Command command, Quote quote);

    void onFailure();
}
