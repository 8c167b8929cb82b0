/*
 * Contract for parts whose remote state is fetched again when the SDK starts.
 */
package com.belnelia.adcore;

/**
 * A part that fetches its remote state again when the SDK starts.
 */
public interface AutoRefreshable {
    void refresh();
}
