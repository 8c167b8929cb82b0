/*
 * One method that does the work and returns an int result.
 */
package com.selravan.kids.component.download;

/**
 * A unit of background work that CmdIntentService runs on its own thread.
 */
public interface Job {
    int run();
}
