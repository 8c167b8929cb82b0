/*
 * Every hook is empty by default, so a granted permission whose hook a screen does not override
 * does nothing.
 */
package com.selravan.kids.activities;

/**
 * What a screen does once PermissionHelper has the permission it asked for; a screen overrides the
 * ones it asks for.
 */
public interface KidsActivity {

    default void callSos() {
    }

    default void openCamera() {
    }

    default void startAddWatch() {
    }

    default void readContacts() {
    }

    default void startVoiceChat() {
    }
}
