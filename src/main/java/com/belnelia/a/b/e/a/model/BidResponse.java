package com.belnelia.a.b.e.a.model;

import com.belnelia.settings.platform.PlatformMeta;

/**
 * Settings of the "ssp" platform, the SDK's own ad server.
 */
public class BidResponse extends PlatformMeta {
}
