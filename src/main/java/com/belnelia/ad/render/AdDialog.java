/*
 * Hosts ad content in a Dialog and can hold it open for a minimum display time before closing.
 * Callers set a container, and showContent installs it as the content view. dismissAd(false) goes
 * through tryClose, which either closes at once or posts a DismissRunnable for the time still
 * left. Every close path shown here ends in the overridden dismiss, which first empties and drops
 * the container.
 */
package com.belnelia.ad.render;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class AdDialog extends Dialog {
    ViewGroup container;
    String url;
    int duration;
    /**
     * Set in the constructor, not when the dialog is shown, so the minimum display time counts
     * from creation.
     */
    long startTime;

    public AdDialog(Context context, int theme) {
        super(context, theme);
        startTime = System.currentTimeMillis();
    }

    public void showContent() {
        setContentView(container);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param force true-- 强制关闭；false-- 如有最短显示时间配置，则根据实际情况自动延长时间关闭。
     */
    public void dismissAd(boolean force) {
        if (!this.isShowing()) {
            // 不重复close
            return;
        }
        if (force) {
            dismiss();
        } else {
            tryClose();
        }
    }

    void dismissInternal() {
        dismiss();
    }

    public boolean tryClose() {
        boolean ret = true;
        if (duration > 0) {
            // Returns false when the close is deferred. Example: startTime 1000, duration 3000 and
            // now 2500 give diff -1500, so dismissal is posted 1500 ms later. A duration of 0 or
            // less closes at once.
            long diff = System.currentTimeMillis() - duration - startTime;
            if (diff > 0) // 超过最短显示时间
            {
                dismissInternal();
            } else // 未到最短显示时间则延后关闭
            {
                ret = false;
                // new Handler() binds to the calling thread's Looper, so tryClose must run on a
                // thread that has one.
                Handler handler = new Handler();
                handler.postDelayed(new DismissRunnable(this), -diff);
            }
        } else {
            dismissInternal();
        }
        return ret;
    }

    public void removeContent() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    @Override
    public void dismiss() {
        // The container is cleared and nulled before the window goes away, so setContainer must be
        // called again before another showContent.
        removeContent();
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void hide() {
        try {
            // Hides by making the decor view invisible instead of calling Dialog.hide.
            // getSuperclass reaches Dialog only when the runtime class is AdDialog itself;
            // otherwise the lookup throws, and the exception is only printed.
            Field mDecorField = getClass().getSuperclass()
                    .getDeclaredField("mDecor");
            mDecorField.setAccessible(true);
            Object obj = mDecorField.get(this);
            if (obj != null) {
                View view = (View) obj;
                view.setVisibility(View.INVISIBLE);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
