package com.ironsource.apeapi.api;

/**
 * Each callback receives a single string; implementations must handle all five.
 */
public interface EventListener {
    void onEventOne(String s);
    void onEventTwo(String s);
    void onEventThree(String s);
    void onEventFour(String s);
    void onEventFive(String s);
}
