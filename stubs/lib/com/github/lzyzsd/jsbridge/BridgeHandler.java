package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the jsbridge library's BridgeHandler: Java code that answers a page's call.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
