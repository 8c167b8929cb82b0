/*
 * Stand-in for the Tencent GDT ad SDK (not served by any registry): the splash-ad callbacks that
 * SplashActivity implements.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
