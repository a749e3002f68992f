/*
 * Fills HomeView with the published activities and with the custom quotes read from the database.
 * While subscribed, it also passes each quote the feed pushes on to the view. The subscription
 * state is kept in the subscribed flag and in the ids sent at subscribe time. Reloading the custom
 * quotes drops the subscription, reads the list again and subscribes again if it was subscribed
 * before, so the feed always carries the current list. onDestroy unsubscribes first and then lets
 * go of the view.
 */
package com.dx168.efsmobile.home.presenter;

import com.dx168.efsmobile.home.view.HomeView;
import com.dx168.efsmobile.quote.db.DBManager;
import com.dx168.efsmobile.utils.Util;
import com.jxry.gbs.quote.QuotePackageBuilder;
import com.jxry.gbs.quote.QuoteProxy;
import com.jxry.gbs.quote.listener.QuoteListener;
import com.jxry.gbs.quote.model.Quote;
import com.jxry.gbs.quote.network.Command;
import com.nortevio.data.GSubArray;
import com.nortevio.data.customequote.CustomeQuote;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the home screen: the published activities DxService cached, the custom quotes from the
 * database and, while subscribed, their live quotes from the quote feed.
 */
public class HomePresenter implements QuoteListener {
    private HomeView view;
    private List<CustomeQuote> customQuotes = new ArrayList<>();
    /**
     * Lets onSubscribeChanged ignore repeated calls, so the feed never gets the same request
     * twice.
     */
    private boolean subscribed;
    /**
     * The ids sent when subscribing, kept so that unsubscribing sends the same ids even after
     * customQuotes has changed.
     */
    private String subscribedIds = "";

    public void setView(HomeView view) {
        this.view = view;
    }

    public void onCreated() {
        loadDxActivities();
        loadQuoteCustome();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Unsubscribes before the view is dropped, so no further quotes reach a view that is going
        // away.
        onSubscribeChanged(false);
        view = null;
    }

    /**
     * Subscribes the custom quotes at the feed (true) or drops the subscription (false).
     */
    public void onSubscribeChanged(boolean subscribe) {
        if (subscribe == subscribed) {
            return;
        }
        subscribed = subscribe;
        // The listener is added before the request is sent, so the first quotes to arrive are not
        // missed.
        if (subscribe) {
            QuoteProxy.getInstance().addPacketListener(this);
            subscribedIds = ids();
            send(subscribedIds, "");
        } else {
            // The unsubscribe request goes out before the listener is removed.
            send("", subscribedIds);
            QuoteProxy.getInstance().removePacketListener(this);
        }
    }

    public void loadDxActivities() {
        if (view != null) {
            view.renderDxActivities(Util.getPublishedActivities(view.getContext()));
        }
    }

    public void loadQuoteCustome() {
        if (view == null) {
            return;
        }
        // Example: if it was subscribed to "12,34" and the database now holds 12 and 56, it sends
        // an unsubscribe for "12,34" and then a subscribe for "12,56". If it was not subscribed,
        // no request is sent at all.
        boolean wasSubscribed = subscribed;
        onSubscribeChanged(false);
        customQuotes = DBManager.getInstance(view.getContext()).queryCustomeShares();
        view.renderQuoteCustome(customQuotes);
        onSubscribeChanged(wasSubscribed);
    }

    private String ids() {
        StringBuilder ids = new StringBuilder();
        for (CustomeQuote quote : customQuotes) {
            // Joins the innerIds with commas, for example "12,34". With no custom quotes the
            // result is an empty string.
            ids.append(ids.length() == 0 ? "" : ",").append(quote.innerId);
        }
        return ids.toString();
    }

    private void send(String sub, String unsub) {
        // With nothing to subscribe and nothing to unsubscribe, for example an empty custom list,
        // no packet is sent.
        if (sub.isEmpty() && unsub.isEmpty()) {
            return;
        }
        GSubArray array = new GSubArray();
        array.SubAry = sub;
        array.UnSubAry = unsub;
        QuoteProxy.getInstance().sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, array.toJson()), null);
    }

    @Override
    public void onProcess(Command command, Quote quote) {
        // Reads the field once into a local, so a concurrent onDestroy setting it to null between
        // the check and the call cannot cause a crash. The quote arrives on the feed's thread.
        HomeView view = this.view;
        if (view != null) {
            view.renderQuoteChanged(quote);
        }
    }

    @Override
    public void onFailure() {
    }
}
