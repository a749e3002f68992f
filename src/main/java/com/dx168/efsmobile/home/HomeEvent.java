/*
 * Groups event payload classes for the home screen: one wraps a Quote, two carry a boolean
 * (expanded state and refresh success), and the other two carry no data, so the type of the event
 * alone is the signal.
 */
package com.dx168.efsmobile.home;

import com.jxry.gbs.quote.model.Quote;

public class HomeEvent {
    public static class NewQuoteEvent {
        private Quote quote;

        public NewQuoteEvent(Quote quote) {
            this.quote = quote;
        }

        public Quote getQuote() {
            return quote;
        }
    }

    public static class CustomQuoteChangeEvent {

    }

    public static class AppBarExpandEvent {
        public boolean isExpand;
        public AppBarExpandEvent(boolean isExpand){
            this.isExpand = isExpand;
        }
    }

    public static class RefreshTabEvent {
        public boolean isSucceed;
        public RefreshTabEvent(boolean isSucceed) {
            this.isSucceed = isSucceed;
        }
    }

    public static class FingerLeaveEvent {
    }
}
