/*
 * Shows the system settings screen: account label, avatar and nickname come from the local caches,
 * then a server user-info request refreshes them. Third-party sign-ins take their name and avatar
 * from the stored OAuth data, and the server refresh only updates the cache for them. The
 * phone-binding rows change with sign-in type and login type. Rows open further screens, and some
 * clicks register this activity with the default EventBus. Its onEvent handler then rebuilds the
 * views or reloads user info when a StringMessage comes back, and the activity unregisters in
 * onDestroy.
 */
package com.selravan.kids.activities;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.Logger;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.settings.UriBuilder;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.HttpRequest;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.http.request.GetUserInfoParams;
import com.selravan.kids.network.http.response.GetUserInfoResult;
import com.selravan.kids.network.socket.request.UpdatePushNotificationParams;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.dialog.ActionListener;
import com.selravan.kids.view.dialog.PromptDialog;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_app_setting)
public class AppSettingActivity extends BaseActivity {

    @ViewById(R.id.username_tv)
    TextView usernameText;

    @ViewById(R.id.about_rl)
    View aboutRow;

    /**
     * Created in initViews; every click handler and onEvent read it, so they rely on initViews
     * having run first.
     */
    AppConfigCache session;
    /**
     * Replaced by a new instance on each initViews call, and stopped in onStop.
     */
    BasePresenter presenter;

    @ViewById(R.id.user_nickname_tv)
    TextView nicknameText;

    @ViewById(R.id.help_rl)
    RelativeLayout helpRow;

    @ViewById(R.id.user_header_iv)
    SimpleDraweeView avatarView;

    @ViewById(R.id.user_manu_line_v)
    View manuLine;

    @ViewById(R.id.bing_phone_rl)
    View bindPhoneRow;

    @ViewById(R.id.show_bind_phone_account_tv)
    TextView boundPhoneText;

    @ViewById(R.id.show_no_bind_phone_account_tv)
    TextView unboundPhoneText;

    @ViewById(R.id.wx_gg_rl)
    View wxGgRow;

    @ViewById(R.id.wx_gg_line)
    View wxGgLine;
    /**
     * Read once in initViews; may be null, in which case several screens open without a terminal
     * argument.
     */
    private TerminallistResult.Terminal currentTerminal;

    @AfterViews
    void initViews() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_bar_title_tv)).setText(getString(R.string.system_settings));

        TextView terminalName = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        terminalName.setVisibility(View.VISIBLE);
        terminalName.setText(getString(R.string.system_settings));
        session = new AppConfigCache();
        String account;
        // Normal sign-ins and third-party sign-ins with login type 1 show the stored account.
        // Other third-party sign-ins show the first non-empty value among the cached phone and
        // phonea, and fall back to the OAuth nickname when neither is set.
        if (!session.isThirdPartyLogin() || session.getLoginType() == 1) {
            account = session.getAccount();
        } else {
            UserInfoCache infoCache = new UserInfoCache(session.getUserId());
            if (infoCache.getOtherLoginInfo() != null && infoCache.getOtherLoginInfo().result != null && !TextUtils.isEmpty(infoCache.getOtherLoginInfo().result.phone)) {
                account = infoCache.getOtherLoginInfo().result.phone;
            } else if (infoCache.getOtherLoginInfo() != null && infoCache.getOtherLoginInfo().result != null && !TextUtils.isEmpty(infoCache.getOtherLoginInfo().result.phonea)) {
                account = infoCache.getOtherLoginInfo().result.phonea;
            } else {
                account = session.getOauthNickname();
            }
        }
        // The label prefix depends only on whether the sign-in is third-party, not on which value
        // was chosen above.
        if (session.isThirdPartyLogin()) {
            usernameText.setText(getString(R.string.set_wx_number) + " " + account);
        } else {
            usernameText.setText(getString(R.string.account_desc) + " " + account);
        }
        presenter = new BasePresenter();
        currentTerminal = getCurrentTerminal();
        UserInfoCache infoCache = new UserInfoCache(session.getUserId());
        String pictureId = infoCache.getPictureId();
        // Avatar priority: OAuth avatar URL for third-party sign-ins, then the server picture id,
        // then the current terminal's relationship icon (a local file if it exists, otherwise an
        // asset of that name), then the default relationship_9.png asset.
        Uri photoUri = null;
        if (session.isThirdPartyLogin()) {
            photoUri = Uri.parse(session.getOauthAvatarUrl());
        } else if (pictureId != null && !session.isThirdPartyLogin()) {
            photoUri = UriBuilder.serverUri(pictureId);
        } else if (currentTerminal != null) {
            UserTerminalCache userTerminalCache = new UserTerminalCache(currentTerminal.userterminalid);
            String pic = userTerminalCache.getRelationshipIcon();
            if (new File(pic).exists()) {
                photoUri = UriBuilder.fileUri(pic);
            } else {
                photoUri = UriBuilder.assetUri(pic);
            }
        } else {
            photoUri = UriBuilder.assetUri("relationship_9.png");
        }
        avatarView.setImageURI(photoUri, this);
        GetUserInfoResult result = infoCache.getUserInfo();
        // No nickname is set when the sign-in is not third-party and the cache has no name.
        if (session.isThirdPartyLogin()) {
            nicknameText.setText(session.getOauthNickname());
        } else if (result != null && result.name != null) {
            nicknameText.setText(result.name);
        }

        // Hide the help entry for these brand builds
        if ("Vendor A-Model A".equals("Vendor E-Vendor E") || "Vendor B-Vendor B".equals("Vendor E-Vendor E")
                || "Vendor C-Model C".equals("Vendor E-Vendor E") ||
                "Vendor D-Model D".equals("Vendor E-Vendor E") ||
                "Vendor E-Vendor E".equals("Vendor E-Vendor E")) {
            helpRow.setVisibility(View.GONE);
            manuLine.setVisibility(View.GONE);
        }
        // These two lines hide the help row and its divider in every case.
        helpRow.setVisibility(View.GONE);
        manuLine.setVisibility(View.GONE);
        loadUserInfo();
        // The binding rows appear only for third-party sign-ins. Login type 1 shows the
        // bound-account text as clickable; any other type shows the unbound text instead.
        if (!session.isThirdPartyLogin()) {
            bindPhoneRow.setVisibility(View.GONE);
        } else {
            if (session.getLoginType() == 1) {
                boundPhoneText.setVisibility(View.VISIBLE);
                unboundPhoneText.setVisibility(View.GONE);
                unboundPhoneText.setClickable(false);
                boundPhoneText.setClickable(true);
            } else {
                boundPhoneText.setVisibility(View.GONE);
                unboundPhoneText.setVisibility(View.VISIBLE);
                unboundPhoneText.setClickable(true);
                boundPhoneText.setClickable(false);
            }
        }

    }

    /**
     * Fetches user info with the cached user id and key. Only code 0 is handled: the result is
     * cached, and for normal sign-ins the avatar and nickname are refreshed when present. Errors
     * are ignored, so the cached values stay on screen.
     */
    private void loadUserInfo() {
        presenter.loadDataFromServer(new HttpRequest(new GetUserInfoParams(session.getUserId(), session.getUserKey()), new NetworkListener() {
            public void handleResult(GetUserInfoResult getUserInfoResult) {
                if (getUserInfoResult.code == 0) {
                    if (session == null) {
                        session = new AppConfigCache();
                    }
                    UserInfoCache infoCache = new UserInfoCache(session.getUserId());
                    infoCache.setUserInfo(getUserInfoResult);
                    // The cache is updated first, but the OAuth avatar and nickname set in
                    // initViews are not overwritten.
                    if (session.isThirdPartyLogin()) return;
                    if (getUserInfoResult.pictureid != null) {
                        Uri photoUri = UriBuilder.serverUri(getUserInfoResult.pictureid);
                        avatarView.setImageURI(photoUri, this);
                    }
                    if (getUserInfoResult.name != null) {
                       nicknameText.setText(getUserInfoResult.name);
                    }
                }
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {

            }

            @Override
            public void onSuccess(Object result) {
                handleResult((GetUserInfoResult) result);
            }
        }));
    }

    @Click(R.id.userinfo_rl)
    void onUserInfoClick() {
        MobclickAgent.onEvent(this, "appSettingAct_jump2userInfo");
        EventBus eventBus = EventBus.getDefault();
        // Registers before opening the screen so that a StringMessage posted from it reaches
        // onEvent. The isRegistered check matters because EventBus rejects registering the same
        // subscriber twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        if (currentTerminal != null) {
            openActivity(UserInfoActivity_.class, currentTerminal);

        } else {
            openActivity(UserInfoActivity_.class);
        }
    }

    @Click(R.id.offline_map_rl)
    void onOfflineMapClick() {
        MobclickAgent.onEvent(this, "appSettingAct_jump2offlineMap");
        openActivity(OfflineMapActivity.class);
    }

    @Click(R.id.notification_rl)
    void onNotifySettingClick() {
        MobclickAgent.onEvent(this, "appSettingAct_jump2notifycationSetting");
        openActivity(NotifycationSettingActivity.class);
    }

    @Click(R.id.unbind_phone_rl)
    void onUnbindPhoneClick() {
        MobclickAgent.onEvent(this, "appSettingAct_unbind_phone");
        EventBus eventBus = EventBus.getDefault();
        // Posts a plain String, which onEvent(StringMessage) does not receive. Only other
        // subscribers listening for String see it.
        eventBus.post("1");
        finish();
    }

    @Click(R.id.graphics_lock_rl)
    void onGestureLockClick() {
        MobclickAgent.onEvent(this, "appSettingAct_jump2gestureLock");
        openActivity(GestureLockControlActivity_.class);
    }

    @Click(R.id.about_rl)
    void onAboutClick() {
        MobclickAgent.onEvent(this, "appSettingAct_jump2about");
        openActivity(AboutActivity.class);
    }

    @Click(R.id.exit_account)
    void onExitAccountClick() {
        MobclickAgent.onEvent(this, "appSettingAct_exit_account");
        // The request has no listener, so its result is ignored. Clearing the stored sign-in,
        // finishing and posting StringMessage "2" happen without waiting for it.
        UpdatePushNotificationParams params = new UpdatePushNotificationParams(session.getUserKey(), session.getUserId(), session.getPushClientId(), 2);
        SocketRequest request = new SocketRequest(params, null);
        presenter.loadDataFromServer(request);
        session.setUserId(null);
        session.setUserKey(null);
        finish();
        EventBus.getDefault().post(new StringMessage("2"));
    }

    @Click(R.id.help_rl)
    void onHelpClick() {
        MobclickAgent.onEvent(this, "appSettingAct_jump2help");
        openActivity(HelpActivity_.class, currentTerminal);
    }

    @Click(R.id.bing_phone_rl)
    void onBindPhoneClick() {
        MobclickAgent.onEvent(this, "appSettingAct_bind_phone");
        // Any login type other than 1 goes to the chooser; type 1 shows the already-bound account.
        if (session.getLoginType() != 1) {
            showBindPhoneChooser();
        } else {
            onShowBindAccountClick();
        }
    }

    @Click(R.id.wx_gg_rl)
    void onWxGgClick() {
        MobclickAgent.onEvent(this, "appSettingAct_jump2WXGG");
        openActivity(WXGGDisplayActivity_.class);
    }

    @Click(R.id.show_bind_phone_account_tv)
    void onShowBindAccountClick() {
        openActivity(ShowBindAccountActivity_.class, currentTerminal);
    }

    /**
     * With a non-empty cached terminal list, only an informational prompt appears and both of its
     * actions do nothing. With an empty or missing list, the activity registers for events and
     * opens the phone-binding screen.
     */
    @Click(R.id.show_no_bind_phone_account_tv)
    void showBindPhoneChooser() {
        UserInfoCache infoCache = new UserInfoCache(session.getUserId());
        if (infoCache.getTerminalList() != null && infoCache.getTerminalList().size() > 0) {
            new PromptDialog(this, getString(R.string.choose_wx_bind_phone_title),
                    getString(R.string.choose_wx_bind_phone_notice), new ActionListener() {
                @Override
                public void onPrimary() {

                }

                @Override
                public void onSecondary() {

                }
            }).show();
        } else {
            EventBus eventBus = EventBus.getDefault();
            if (!eventBus.isRegistered(this)) {
                eventBus.register(this);
            }
            openActivity(BindPhoneAccountActivity_.class, currentTerminal);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus eventBus = EventBus.getDefault();
        // Unregisters whether or not a click ever registered this activity.
        eventBus.unregister(this);
    }

    /**
     * Handles StringMessage only. "1" re-posts a plain String "1", rebuilds the views and
     * finishes. "10" rebuilds from the caches for third-party sign-ins, and refetches from the
     * server otherwise. Any other value is ignored.
     */
    public void onEvent(StringMessage message) {
        Logger.getFirstInstance().log("修改手机号码============================");
        if (message.msg.equals("1")) {//绑定后有消息
            Logger.getFirstInstance().log("绑定后有消息");
            EventBus eventBus = EventBus.getDefault();
            eventBus.post("1");
            initViews();
            finish();

        } else if (message.msg.equals("10")) {
            if (session.isThirdPartyLogin()) {
                Logger.getFirstInstance().log("修改手机号码============================2");
                initViews();
            } else {
                loadUserInfo();
            }
        }
    }
    /**
     * Stops the presenter every time the screen leaves view, not only on destroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

}
