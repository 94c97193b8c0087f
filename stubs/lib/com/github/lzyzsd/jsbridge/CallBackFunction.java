package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the jsbridge library's CallBackFunction: sends a handler's answer back to the page.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
