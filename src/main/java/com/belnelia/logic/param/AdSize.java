package com.belnelia.logic.param;

/**
 * Declaration order fixes ordinals; reordering changes any ordinal-based comparison.
 */
public enum AdSize {
    small,
    middle,
    large,
    smart,

    iab_small,
    iab,
    full
}
