package com.jallaro.fr.ui;

/**
 * Implemented by components that should be able to reload their data
 * when the network becomes available again.
 */
public interface Refreshable {
    /**
     * Takes no arguments, so implementers must fetch fresh state themselves.
     */
    void onNetworkRestored();
}
