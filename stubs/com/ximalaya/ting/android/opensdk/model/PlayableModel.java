/*
 * Stand-in for the XiMaLaYa open SDK (audio albums and their player), which no registry serves:
 * only the members that the app calls. Its content comes from catalog.json beside CommonRequest.
 */
package com.ximalaya.ting.android.opensdk.model;

/** Something the player can play. */
public class PlayableModel {
}
