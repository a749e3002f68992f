package com.nortevio.data.e;

/**
 * What tapping a top message (launch popup) opens; WEB: its url in the web view.
 */
public enum TopMessageType {
    NONE, CHAT, OPEN_ACCOUNT, TRADE_PLAN, WEB
}
