package com.belnelia.logic.plugin;

import com.belnelia.logic.param.AdStyle;

/**
 * Process-wide static slot for one AdStyle; null until assigned.
 */
public class SharedStateHolder {
    public static AdStyle sharedState;

}
