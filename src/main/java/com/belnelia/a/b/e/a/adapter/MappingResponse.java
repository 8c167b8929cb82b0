package com.belnelia.a.b.e.a.adapter;

import com.belnelia.settings.platform.PlatformMeta;

/**
 * Settings of a third-party platform named in the settings' "customs".
 */
public class MappingResponse extends PlatformMeta {
}
