/*
 * Gives every screen a shared frame: a loading dialog built on first use, helpers that pass a
 * watch as the "terminal" extra and read it back, a title bar filled from the cached profile, and
 * empty hooks that subclasses override for handler messages and service results. onResume and
 * onPause keep a flag per class on the application object, true only while the screen is in the
 * foreground.
 */
package com.selravan.kids.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import com.selravan.kids.activities.KidsActivity;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;

/**
 * The base of the app's screens: the loading dialog, the title bar, the watch a screen is opened for
 * (extra "terminal"), and the hooks that MessageHandler and ServiceResultReceiver call.
 */
public abstract class BaseActivity extends FragmentActivity implements KidsActivity {

    /**
     * Becomes true in onDestroy and is never reset.
     */
    protected boolean destroyed;
    /**
     * Built on the first showLoading and reused after that.
     */
    private ProgressDialog loading;

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keyed by the concrete class, so each screen type has its own flag.
        MyApplication.getInstance().setFlag(getClass(), true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.getInstance().setFlag(getClass(), false);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the window goes, so it is not left attached to
        // it.
        destroyed = true;
        hideLoading();
        super.onDestroy();
    }

    public void showLoading() {
        // Not cancelable, so back does not close it; only hideLoading does, and onDestroy calls
        // that too.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setCancelable(false);
        }
        // While finishing, the dialog is created but not shown.
        if (!isFinishing()) {
            loading.show();
        }
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public boolean isLoadingShowing() {
        return loading != null && loading.isShowing();
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * The watch travels as a Parcelable extra that getCurrentTerminal reads on the opened screen.
     */
    public void openActivity(Class<?> cls, TerminallistResult.Terminal terminal) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("terminal", terminal);
        startActivity(intent);
    }

    public TerminallistResult.Terminal getCurrentTerminal() {
        // Null when the screen was opened without a watch.
        return getIntent().getParcelableExtra("terminal");
    }

    /**
     * The title bar: back, the title, and the watch's picture and name when info is given.
     */
    public void initTitleBar(QueryUserTerminalInfoResult.Data info, String terminalId, String userTerminalId, String title) {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_bar_title_tv)).setText(title);
        // Without a profile only back and the title are set; the icon also needs a cached picture
        // path.
        if (info != null) {
            TextView name = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
            name.setText(info.name);
            name.setVisibility(View.VISIBLE);
            ImageView icon = (ImageView) findViewById(R.id.title_bar_terminal_icon_iv);
            String picture = new UserTerminalCache(userTerminalId).getIconPath();
            if (picture != null) {
                icon.setImageURI(Uri.fromFile(new File(picture)));
                icon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Messages that the screen's MessageHandler receives.
     */
    protected void handleMessage(Message msg) {
    }

    /**
     * What a service reports through ServiceResultReceiver.
     */
    protected void handleLoginResult(int resultCode, Bundle data) {
    }
}
