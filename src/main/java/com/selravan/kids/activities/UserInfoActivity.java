/*
 * Shows and edits the signed-in user's profile: header picture, nickname, age, gender, city and
 * phone. initViews loads the profile over HTTP and falls back to the cached copy on error.
 * showUserInfo then fills the rows and decides which rows are editable from the login kind. Edits
 * to name, age, gender, city and picture only change userInfo and the views and set dirty; they
 * reach the server in one saveUserInfo call when the user leaves by the back key or the title-bar
 * button. A phone change instead goes out at once over a socket request and sets infoChanged, so
 * leaving only posts a StringMessage "10" event.
 */
package com.selravan.kids.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.MessageHandler;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.HttpRequest;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.http.request.GetUserInfoParams;
import com.selravan.kids.network.http.request.UpdateUserInfoParams;
import com.selravan.kids.network.http.response.GetUserInfoResult;
import com.selravan.kids.network.socket.request.UpdateUserInfoOtherParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.LoginOtherResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.settings.Constants;
import com.selravan.kids.settings.UriBuilder;
import com.selravan.kids.view.GbkLengthFilter;
import com.selravan.kids.view.dialog.AccountInfoListener;
import com.selravan.kids.view.dialog.ActionListener;
import com.selravan.kids.view.dialog.EditAccountInfoDialog;
import com.selravan.kids.view.dialog.HeadPickDialog;
import com.selravan.kids.view.dialog.SetGenderSimpleDialog;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import app.util.DensityUtil;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Acts as the HeadPickDialog listener, so the pick dialog calls takePhoto or pickPhoto; the
 * picture then arrives under request code 1 or 2 and goes through request code 3 (crop) in
 * onActivityResult.
 */
@EActivity(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity implements HeadPickDialog.HeadPickListener {

    /**
     * changeName and changeAge send the delayed message 10 on this handler, and handleMessage
     * reads it.
     */
    MessageHandler handler = new MessageHandler(this);
    /**
     * Created in initViews; updatePhone creates one if it is still null, and onStop forwards to
     * it.
     */
    BasePresenter presenter;
    /**
     * Set by takePhoto to the camera output file and read back in onActivityResult for request
     * code 2, so it must keep its value until the camera returns.
     */
    File tempFile = null;

    /**
     * 是否改变过数据
     */
    boolean infoChanged = false;

    //http请求返回的用户信息
    GetUserInfoResult userInfo;
    /**
     * Comes from getCurrentTerminal() in initViews and may be null; showUserInfo then uses the
     * fixed relationship asset for the header.
     */
    TerminallistResult.Terminal terminal;
    /**
     * Keyed by session.getUserId() in initViews. It holds the last fetched profile, which is shown
     * when the HTTP load fails, and the cached other-login info that seeds and stores phone
     * changes.
     */
    UserInfoCache userCache;

    @ViewById(R.id.user_header_iv)
    SimpleDraweeView headerImage;

    @ViewById(R.id.user_header_rl)
    RelativeLayout headerRow;

    @ViewById(R.id.user_name_rl)
    View nameRow;

    @ViewById(R.id.phone_number_rl)
    RelativeLayout phoneRow;

    @ViewById(R.id.user_name_tv)
    TextView nameText;

    @ViewById(R.id.user_account_tv)
    TextView accountText;

    @ViewById(R.id.user_gender_tv)
    TextView genderText;

    @ViewById(R.id.user_age_tv)
    TextView ageText;

    @ViewById(R.id.user_city_tv)
    TextView cityText;

    @ViewById(R.id.head_arrow)
    ImageView headArrow;

    @ViewById(R.id.nick_arrow)
    ImageView nickArrow;

    @ViewById(R.id.phone_arrow)
    ImageView phoneArrow;

    /**
     * Fetched in initViews; EditDialog and handleMessage use it to show and hide the keyboard.
     */
    InputMethodManager inputManager;
    /**
     * The open edit dialog's field, set by EditDialog.bindViews; it stays null until the first
     * edit dialog is built, which is why handleMessage checks it.
     */
    private EditText editText;
    /**
     * True once a local edit (name, age, gender, city or an accepted picture) is waiting to be
     * sent. Back handling calls saveUserInfo only while it is set, and a failed save clears it so
     * the next back press just leaves.
     */
    private boolean dirty;
    /**
     * Path of the saved cropped picture, passed to saveUserInfo; it is null unless a crop was
     * written and passed the size check.
     */
    String picturePath;
    /**
     * Built in initViews; it tells whether the login is third-party and supplies the user id, the
     * key and the OAuth details.
     */
    private AppConfigCache session;

    /**
     * Hands the image to CropImageActivity_ under request code 3; onActivityResult then reads the
     * cropped bitmap from the "data" extra.
     */
    private void startCrop(Uri uri) {

        Intent intent = new Intent(this, CropImageActivity_.class);
        intent.setData(uri);
        startActivityForResult(intent, 3);

    }

    @Override
    protected void handleMessage(Message msg) {
        // Only what 10 is acted on. The 50 ms delay used by changeName and changeAge means this
        // runs after dialog.show() has returned, so editText refers to the new dialog's field.
        switch (msg.what) {
            case 10:
                if (editText != null) {
                    inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 展示用户信息
     */
    private void showUserInfo(final GetUserInfoResult result) {
        Uri headerUri;
        // Header source order: the server picture only when isThirdPartyLogin() is false,
        // otherwise the getOauthAvatarUrl() URI. With no picture id, the relationship icon is
        // used: a local file if it exists, else an asset of the same name, and a fixed asset if
        // there is no terminal.
        if (result.pictureid != null && !session.isThirdPartyLogin()) {
            headerUri = UriBuilder.serverUri(result.pictureid);
        } else if (session.isThirdPartyLogin()) {
            headerUri = Uri.parse(session.getOauthAvatarUrl());
        } else {
            /**
             * 需要加载账号头像
             */
            if (terminal != null) {
                UserTerminalCache terminalCache = new UserTerminalCache(terminal.userterminalid);
                String url = terminalCache.getRelationshipIcon();
                File f = new File(url);

                if (f.exists()) {
                    headerUri = UriBuilder.fileUri(url);
                } else {
                    headerUri = UriBuilder.assetUri(url);
                }
            } else {
                headerUri = UriBuilder.assetUri("relationship_9.png");
            }

        }

        headerImage.setImageURI(headerUri);

        // Row clickability and arrows must match the click handlers. When getLoginType() is 1,
        // nothing is editable. Otherwise only the phone row is editable.
        if (session.isThirdPartyLogin()) {
            if (session.getLoginType() == 1) {
                accountText.setText(session.getAccount());
                phoneRow.setClickable(false);
                nameText.setText(session.getOauthNickname());
                nameRow.setClickable(false);
                headArrow.setVisibility(View.INVISIBLE);
                nickArrow.setVisibility(View.INVISIBLE);
                phoneArrow.setVisibility(View.INVISIBLE);
                headerRow.setClickable(false);
            } else {
                //设置账号账号
                UserInfoCache cache = new UserInfoCache(session.getUserId());
                // The account text falls back from phone, to phonea, to the OAuth nickname.
                if (cache.getOtherLoginInfo() != null && cache.getOtherLoginInfo().result != null && !TextUtils.isEmpty(cache.getOtherLoginInfo().result.phone)) {
                    accountText.setText(cache.getOtherLoginInfo().result.phone);
                } else if (cache.getOtherLoginInfo() != null && cache.getOtherLoginInfo().result != null && !TextUtils.isEmpty(cache.getOtherLoginInfo().result.phonea)) {
                    accountText.setText(cache.getOtherLoginInfo().result.phonea);
                } else {
                    accountText.setText(session.getOauthNickname());
                }
                phoneRow.setClickable(true);
                nameText.setText(session.getOauthNickname());
                nameRow.setClickable(false);
                headArrow.setVisibility(View.INVISIBLE);
                nickArrow.setVisibility(View.INVISIBLE);
                phoneArrow.setVisibility(View.VISIBLE);
                headerRow.setClickable(false);


            }
        } else {
            //账号
            accountText.setText(session.getAccountNickname());
            // For an own account the nickname and header can be edited but the phone cannot; the
            // arrows set below must stay in step with these flags.
            nameRow.setClickable(true);

            phoneRow.setClickable(false);//手机不可编辑
            //昵称
            if (result.name != null) {
                // A null name shows the R.string.me text, but userInfo.name stays null until the
                // user edits it.
                nameText.setText(result.name);
            } else {
                nameText.setText(getString(R.string.me));
            }

            headArrow.setVisibility(View.VISIBLE);
            nickArrow.setVisibility(View.VISIBLE);
            phoneArrow.setVisibility(View.INVISIBLE);
            headerRow.setClickable(true);
        }

        //性别
        if (1 == result.sex) {
            // Sex 1 shows male and 2 shows female; any other value leaves the gender text as it
            // was.
            genderText.setText(getString(R.string.male));
        } else if (2 == result.sex) {
            genderText.setText(getString(R.string.female));
        }

        //年龄
        if (result.age != -1) {
            // An age of -1 is skipped, so the age text is left as it was.
            ageText.setText(String.valueOf(result.age));
        }

        //城市
        if (result.area != null) {
            // The area is stored with "@" between province and city and shown with a full-width
            // comma, so "A@B" shows as "A，B"; onActivityResult writes it back in the same stored
            // form.
            String area = result.area.replace("@", "，");
            cityText.setText(area);
        }
    }


    @Override
    public void takePhoto() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // The camera writes to a fixed temp file, so each new photo replaces the previous one.
        tempFile = new File(Constants.tempDir + "/tempImage.jpg");
        // The FileProvider authority built from the package name must match a provider the app
        // declares, or getUriForFile throws.
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                getPackageName() + ".fileProvider", tempFile));
        // Without this grant the camera app could not write through the content URI.
        imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Request code 2; onActivityResult then crops the file named in tempFile.
        startActivityForResult(imageCaptureIntent, 2);

    }

    @Override
    public void pickPhoto() {
        // Lets the user pick from external images; the chosen content URI comes back in
        // data.getData() under request code 1.
        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK);
        Uri root = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        choosePictureIntent.setDataAndType(root, "image/*");
        startActivityForResult(choosePictureIntent, 1);
    }

    /**
     * 更改头像
     */
    @Click(R.id.user_header_rl)
    void changeHeader() {
        // A new header can be picked only when isThirdPartyLogin() is false. showUserInfo also
        // makes this row non-clickable in that case.
        if (!session.isThirdPartyLogin()) {
            //选择头像
            MobclickAgent.onEvent(this, "UserInfoAct_changeUserHeader");
            // The activity is both the context and the listener, so the dialog's choice calls back
            // into takePhoto or pickPhoto.
            HeadPickDialog dialog = new HeadPickDialog(this, this);
            dialog.show();
        }
    }

    /**
     * 更改姓名
     */
    @Click(R.id.user_name_rl)
    void changeName() {
        MobclickAgent.onEvent(this, "UserInfoAct_changeUserName");
        // Mode 1 edits the name; the dialog writes the accepted text into nameText and into
        // userInfo.name.
        EditDialog mD = new EditDialog(this, 1, nameText);
        mD.show();
        // Message 10, sent 50 ms later, forces the keyboard open on the dialog's edit field.
        handler.sendEmptyMessageDelayed(10, 50);
    }


    /**
     * 更改年龄
     */
    @Click(R.id.user_age_rl)
    void changeAge() {
        MobclickAgent.onEvent(this, "UserInfoAct_changeUserAge");
        // Mode 2 edits the age; input is numeric and at most three characters long, so the value
        // ranges from 0 to 999.
        final EditDialog dialog = new EditDialog(this, 2, ageText);
        dialog.show();
        handler.sendEmptyMessageDelayed(10, 50);

    }

    /**
     * Small edit dialog shared by name and age editing. It returns no value: on confirm it writes
     * straight into the activity's editText, dirty and userInfo fields and into the row it was
     * given.
     */
    private class EditDialog extends Dialog {
        private int mode = -1;
        private TextView valueText;

        /**
         * 1->name,2->age
         */
        public EditDialog(Context context, int mode, TextView valueText) {
            super(context);
            this.mode = mode;
            this.valueText = valueText;
        }

        /**
         * Centers the dialog and makes it as wide as the screen less 30 dp, with a transparent
         * window background so only the layout's own drawing shows; for example, a 1080-pixel
         * display with a 90-pixel margin gives a 990-pixel dialog.
         */
        public void setupWindow() {
            Window dialogWindow = getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = new DisplayMetrics();
            dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
            lp.width = d.widthPixels - DensityUtil.dpToPx(getContext(), 30); // 宽度
            dialogWindow.setAttributes(lp);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        /**
         * Fills the title and the field from the mode and the current row text, and puts the
         * cursor at the end. It runs after setContentView because findViewById needs the layout.
         */
        public void bindViews() {
            TextView title = (TextView) findViewById(R.id.titleText);
            editText = (EditText) findViewById(R.id.myEdit);
            String value = valueText.getText().toString();
            switch (mode) {
                case 1:
                    title.setText(getString(R.string.app_user_name));
                    editText.setText(value);
                    editText.setSelection(value.length());
                    InputFilter lengthFilter = new GbkLengthFilter();
                    // setFilters replaces the field's whole filter list, so GbkLengthFilter is the
                    // only limit on the name.
                    editText.setFilters(new InputFilter[]{lengthFilter});
                    break;
                case 2:
                    title.setText(getString(R.string.app_user_age));
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    editText.setText(value);
                    editText.setSelection(value.length());
                    // Three characters cap the age at 999.
                    InputFilter lengthFilter2 = new InputFilter.LengthFilter(3);
                    editText.setFilters(new InputFilter[]{lengthFilter2});
                    break;
                default:
                    break;
            }

            findViewById(R.id.cancelBtn).setOnTouchListener(
                    new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Acting only on ACTION_UP reacts once per tap; returning false lets
                            // the touch go on to the view's normal handling.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                inputManager.hideSoftInputFromWindow(
                                        editText.getWindowToken(), 0);
                                dismiss();
                            }

                            return false;
                        }

                    });
            findViewById(R.id.sureBtn).setOnTouchListener(
                    new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Used for both name and age, whatever the mode.
                                String newName = editText.getText().toString().trim();
                                // Empty or all-space input is rejected with a toast, and the
                                // dialog stays open.
                                if (!"".equals(newName)) {
                                    inputManager.hideSoftInputFromWindow(
                                            editText.getWindowToken(), 0);
                                    // Setting dirty makes the next back press call saveUserInfo.
                                    dirty = true;
                                    //修改值
                                    valueText.setText(newName);
                                    //保存个人信息
                                    if (EditDialog.this.mode == 1) {
                                        userInfo.name = newName;
                                    } else {
                                        // If parsing fails, userInfo keeps the earlier age while
                                        // the row still shows the typed text.
                                        try {
                                            userInfo.age = Integer.parseInt(newName);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    EditDialog.this.dismiss();

                                } else {
                                    ToastUtil.show(getContext(), R.string.input_empty);
                                }

                            }

                            return false;
                        }

                    });
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, because Android refuses window
            // features once content is set; setupWindow and bindViews need that content in place.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_myedit);
            setupWindow();
            bindViews();
        }
    }

    /**
     * 更改性别
     */
    @Click(R.id.user_gender_rl)
    void changeGender() {
        MobclickAgent.onEvent(this, "UserInfoAct_changerUserGender");
        // onPrimary reads the gender row after the dialog is confirmed: the male string gives 1,
        // and any other text gives 2.
        SetGenderSimpleDialog dialog = new SetGenderSimpleDialog(this, userInfo.sex, genderText, new ActionListener() {

            @Override
            public void onSecondary() {
            }

            @Override
            public void onPrimary() {
                dirty = true;
                userInfo.sex = getString(R.string.male).equals(genderText.getText().toString()) ? 1 : 2;
            }
        });
        dialog.show();
    }

    /**
     * 修改账号(手机号)
     */
    @Click(R.id.phone_number_rl)
    void changePhone() {
        MobclickAgent.onEvent(this, "UserInfoAct_resetNumber");
        // The cached other-login info may be null, or may have a null result.
        LoginOtherResult result = userCache.getOtherLoginInfo();
        boolean hasInfo = result != null && result.result != null;
        // The areacode and phonea from cached other-login info seed the dialog; without that info
        // the dialog starts empty.
        EditAccountInfoDialog dialog = new EditAccountInfoDialog(this, 1, hasInfo ? result.result.areacode : "", hasInfo ? result.result.phonea : "", new AccountInfoListener() {
            @Override
            public void onConfirm(String code, String number) {
                // Both parts go to updatePhone, which sends them at once instead of waiting for
                // saveUserInfo.
                updatePhone(code, number);
            }
        });
        dialog.show();
    }

    /**
     * Sends the new phone over a socket request right away, apart from saveUserInfo. presenter,
     * session and userCache are created here if still null.
     */
    private void updatePhone(final String areaCode, final String localNumber) {

        showLoading();
        if (presenter == null) presenter = new BasePresenter();
        if (session == null) session = new AppConfigCache();
        // This fallback keys the cache by terminal.terminalid, while initViews keys it by user id.
        if (userCache == null) userCache = new UserInfoCache(terminal.terminalid);

        UpdateUserInfoOtherParams params = new UpdateUserInfoOtherParams(session.getUserId(), session.getUserKey(), areaCode, localNumber);

        presenter.loadDataFromServer(new SocketRequest(params, new NetworkListener() {

            public void onResult(BasicResult result) {
                // On code 0 the account row shows area code and number joined with no separator,
                // so "86" and "1380000" give "861380000". The cache stores the joined value in
                // phone and the local part in phonea, so the next changePhone and showUserInfo see
                // the change. Any other code only hides the loading indicator.
                if (result.code == 0) {
                    accountText.setText(areaCode + localNumber);

                    LoginOtherResult info = userCache.getOtherLoginInfo();
                    if (info != null && info.result != null) {
                        info.result.phone = areaCode + localNumber;
                        info.result.phonea = localNumber;
                        info.result.areacode = areaCode;
                        userCache.setOtherLoginInfo(info);
                    }
                    // infoChanged is set rather than dirty: the phone is already saved, so leaving
                    // only posts the "10" event.
                    infoChanged = true;
                }
                hideLoading();
            }

            @Override
            public void onError(VolleyError volleyError) {
                hideLoading();
            }

            @Override
            public void onSuccess(Object o) {
                // The cast expects the socket response to be a BasicResult.
                onResult((BasicResult) o);
            }
        }));

    }

    /**
     * 更改城市
     */
    @Click(R.id.user_city_rl)
    void changeCity() {
        MobclickAgent.onEvent(this, "UserInfoAct_changerUserCity");
        //选择城市
        Intent intent = new Intent(this, ChooseCityActivity_.class);
        // Request code 4; onActivityResult reads the "province" and "city" extras from the result.
        startActivityForResult(intent, 4);
    }

    @AfterViews
    void initViews() {
        // The title-bar button repeats the back branch of onKeyDown, so the two must stay in step.
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isFinishing check avoids starting a save for an activity that is already
                // closing; saveUserInfo finishes the activity when the server replies.
                if (dirty && !isFinishing()) {
                    saveUserInfo();
                } else {
                    if (infoChanged) {
                        // Posted only after a phone change; saveUserInfo posts the same event
                        // after a successful save.
                        StringMessage message = new StringMessage("10");
                        EventBus.getDefault().post(message);
                    }
                    finish();
                }
            }
        });
        ((TextView) findViewById(R.id.title_bar_title_tv)).setText(getString(R.string.app_user_title));
        TextView terminalName = ((TextView) findViewById(R.id.title_bar_terminal_name_tv));
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        terminalName.setVisibility(View.VISIBLE);
        terminalName.setText(getString(R.string.app_user_title));
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // terminal is set before the load starts because showUserInfo's header fallback reads it.
        terminal = getCurrentTerminal();
        session = new AppConfigCache();
        userCache = new UserInfoCache(session.getUserId());
        // This placeholder is replaced by the server or cached result. If both are missing it
        // stays, and a later save sends its fields.
        userInfo = new GetUserInfoResult();

        presenter = new BasePresenter();
        // Each outcome of the request below hides the loading indicator.
        showLoading();
        presenter.loadDataFromServer(new HttpRequest(new GetUserInfoParams(session.getUserId(), session.getUserKey()), new NetworkListener() {

            public void onResult(GetUserInfoResult result) {
                hideLoading();
                // A non-zero code leaves the rows unfilled and userInfo as the placeholder.
                if (result.code == 0) {
                    userInfo = result;
                    // The fresh result is cached so that a later failed load can still show it.
                    userCache.setUserInfo(result);
                    showUserInfo(result);

                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                hideLoading();
                //加载缓存
                GetUserInfoResult result = userCache.getUserInfo();
                if (result != null) {
                    userInfo = result;
                    showUserInfo(result);
                }

            }

            @Override
            public void onSuccess(Object o) {
                onResult((GetUserInfoResult) o);
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled pick, photo, crop or city choice changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri uri = data.getData();
                    startCrop(uri);
                    break;
                case 2:
                    // The camera result carries no image URI here; the file named in takePhoto is
                    // cropped instead.
                    uri = Uri.fromFile(tempFile);
                    startCrop(uri);
                    break;
                case 3: {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        if (bitmap != null) {
                            // A random file name gives each accepted crop its own file, so an
                            // older picture file is never overwritten.
                            // The folder is made here too: nothing else makes it before a chat picture arrives.
                            new File(Constants.imgDir).mkdirs();
                            picturePath = Constants.imgDir + "/"
                                    + UUID.randomUUID().toString() + ".png";

                            try {
                                // Bitmaps over 200 × 1024 = 204800 bytes are first reduced to a
                                // 130 × 130 thumbnail; for example, a 360000-byte bitmap is
                                // shrunk, while a 100000-byte one is written as it is.
                                if (bitmap.getByteCount() > 200 * 1024) {
                                    Bitmap bm = ThumbnailUtils.extractThumbnail(bitmap, 130, 130);// 制作缩略图
                                    // PNG is lossless, so the quality value 100 has no effect.
                                    bm.compress(Bitmap.CompressFormat.PNG, 100,
                                            new FileOutputStream(picturePath));

                                } else {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                                            new FileOutputStream(picturePath));

                                }

                                // The written file may be at most 65536 bytes. A 70000-byte file,
                                // for example, gives a toast and clears picturePath, so the header
                                // is not changed and dirty is not set.
                                if (new File(picturePath).length() > 65536L) {
                                    ToastUtil.show(getApplicationContext(), R.string.picture_too_big);
                                    picturePath = null;
                                } else {
                                    // An accepted picture marks the profile dirty and is previewed
                                    // at once from its file.
                                    dirty = true;
                                    uri = UriBuilder.fileUri(picturePath);
                                    headerImage.setImageURI(uri);
                                }

                            } catch (Exception e) {
                                // Any write error clears picturePath, so saveUserInfo sends no new
                                // picture.
                                e.printStackTrace();
                                picturePath = null;
                            }

                        }
                    }
                }
                break;
                case 4:
                    String province = data.getStringExtra("province");
                    String city = data.getStringExtra("city");

                    // An empty city stores the province alone; otherwise "province@city" is
                    // stored, the form that showUserInfo splits for display.
                    if (TextUtils.isEmpty(city)) {
                        userInfo.area = province;
                        cityText.setText(province);
                    } else {
                        userInfo.area = province + "@" + city;
                        cityText.setText(province + "，" + city);
                    }
                    // Any returned city choice marks the profile dirty, even if it matches the old
                    // area.
                    dirty = true;
                    break;
                default: {
                    break;
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here; returning true keeps the default finish from
        // running, so a pending save can complete first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dirty && !isFinishing()) {
                saveUserInfo();
            } else {
                if (infoChanged) {
                    StringMessage message = new StringMessage("10");
                    EventBus.getDefault().post(message);
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends every editable field in one HTTP request, with two fields always sent as empty
     * strings. A success or an error code both finish the activity, and only success also posts
     * "10". A network error keeps the activity open and clears dirty, so the next back press
     * leaves without trying again.
     */
    private void saveUserInfo() {
        showLoading();
        UpdateUserInfoParams params = new UpdateUserInfoParams(session.getUserId(),
                session.getUserKey(), userInfo.name, "",
                userInfo.area, "", userInfo.sex, userInfo.age, picturePath);
        presenter.loadDataFromServer(new HttpRequest(params, new NetworkListener() {

            public void onResult(com.selravan.kids.network.http.response.BasicResult result) {
                hideLoading();
                if (result.code == 0) {
                    EventBus.getDefault().post(new StringMessage("10"));
                    ToastUtil.show(getApplicationContext(), R.string.info_update_success);
                    finish();
                } else {
                    ToastUtil.show(getApplicationContext(), R.string.modify_failed);
                    finish();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                hideLoading();
                ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
                dirty = false;
            }

            @Override
            public void onSuccess(Object o) {
                onResult((com.selravan.kids.network.http.response.BasicResult) o);
            }
        }));

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwards the stop to presenter, which initViews creates.
        presenter.onStop();
    }

}
