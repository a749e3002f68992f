/*
 * Contract for a navigation step: onHandler runs it, recycle releases what it holds.
 */
package com.dx168.efsmobile.webview.handler;

public interface INavigateHandler {

    void onHandler();

    void recycle();
}
