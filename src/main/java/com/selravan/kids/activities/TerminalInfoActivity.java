/*
 * Shows and edits the profile of the current terminal: phone numbers, relation, name, gender,
 * birthday, height, weight and avatar. initData creates a TerminalPresenter for the terminal and
 * shows the loading view, and the presenter answers through showTerminalInfo or showError. Every
 * editor changes the shared terminalInfo object in place, then sends the whole object back with
 * presenter.updateTerminalInfo and shows loading again. An avatar change runs through several
 * activity results: camera or gallery, then crop, then a saved PNG uploaded by RoundImageRunnable
 * on SocketClient. That upload's outcome returns as message 1000 or 999 to handleMessage.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.MessageHandler;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.mvp.terminalinfo.EditDialog;
import com.selravan.kids.mvp.terminalinfo.InputCallback;
import com.selravan.kids.mvp.terminalinfo.TerminalPresenter;
import com.selravan.kids.mvp.terminalinfo.TerminalView;
import com.selravan.kids.network.RoundImageRunnable;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.settings.Constants;
import com.selravan.kids.view.dialog.ActionListener;
import com.selravan.kids.view.dialog.HeadPickDialog;
import com.selravan.kids.view.dialog.SetGenderDialog;
import com.selravan.kids.view.dialog.SetHeightDialog;
import com.selravan.kids.view.dialog.SetWeightDialog;
import com.selravan.kids.view.dialog.WheelDatePickerDialog;
import com.selravan.kids.view.AvatarImageLoader;
import com.selravan.kids.xsl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import app.util.NameColorizer;
import app.util.SocketClient;
import app.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

@EActivity(R.layout.activity_terminal_info)
public class TerminalInfoActivity extends BaseActivity implements TerminalView {
    @ViewById(R.id.phone_number_tv)
    TextView phoneNumberTv;
    @ViewById(R.id.terminal_relation_tv)
    TextView terminalRelationTv;
    @ViewById(R.id.setting_center_name_tv)
    TextView centerNameTv;
    @ViewById(R.id.relation_tv)
    TextView relationTv;
    @ViewById(R.id.birthday_tv)
    TextView birthdayTv;
    @ViewById(R.id.gender_tv)
    TextView genderTv;
    @ViewById(R.id.height_tv)
    TextView heightTv;
    @ViewById(R.id.weight_tv)
    TextView weightTv;
    @ViewById(R.id.setting_center_head_iv)
    ImageView headIv;
    @ViewById(R.id.title_bar_title_tv)
    TextView titleTv;

    @ViewById(R.id.phone_number_tv_2)
    TextView phoneNumberTv2;

    @ViewById(R.id.number_describe_tv)
    TextView numberDescribeTv;

    @ViewById(R.id.terminal_qrcode_tv)
    TextView qrcodeTv;

    @ViewById(R.id.terminal_gender_tv)
    TextView terminalGenderTv;

    @ViewById(R.id.terminal_birthday_tv)
    TextView terminalBirthdayTv;

    @ViewById(R.id.terminal_hight_tv)
    TextView terminalHeightTv;

    @ViewById(R.id.terminal_weight_tv)
    TextView terminalWeightTv;

    @ViewById(R.id.sleep_tv)
    TextView sleepTv;

    /**
     * Set in initData from getCurrentTerminal; its terminalid and userterminalid key the caches,
     * the presenter, the avatar loader and the upload.
     */
    TerminallistResult.Terminal terminal;
    AppConfigCache infoModel;

    /**
     * Shared singleton, loaded in initData with this terminal's cached config; its dial flag
     * decides which phone editor editPhoneNumber opens.
     */
    TerminalStateManager settings;

    private TerminalPresenter presenter;

    /**
     * Null until showTerminalInfo receives data. The click handlers read and write it without a
     * null check, so they rely on the query having finished first.
     */
    private QueryUserTerminalInfoResult.Data terminalInfo;

    /**
     * Set just before the camera is launched and read again for request 2, because that branch
     * builds the crop source from this field and not from the result Intent.
     */
    String photoUri = null;

    /**
     * Request code 3 sends the crop result to the branch in onActivityResult that expects a bitmap
     * under the "data" extra.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent(this, CropImageActivity_.class);
        intent.setData(uri);
        startActivityForResult(intent, 3);
    }

    /**
     * Each label gets the terminal's name colored inside its text; the sleep label passes a
     * literal string instead of a string resource.
     */
    private void setHintTexts(String name) {
        NameColorizer.setNameColoredText(this, numberDescribeTv, name, getString(R.string.t_info_watch_phone_number));
        NameColorizer.setNameColoredText(this, qrcodeTv, name, getString(R.string.t_info_qrcode));
        NameColorizer.setNameColoredText(this, terminalGenderTv, name, getString(R.string.t_info_gender));
        NameColorizer.setNameColoredText(this, terminalBirthdayTv, name, getString(R.string.t_info_birthday));
        NameColorizer.setNameColoredText(this, terminalHeightTv, name, getString(R.string.t_info_height));
        NameColorizer.setNameColoredText(this, terminalWeightTv, name, getString(R.string.t_info_weight));
        NameColorizer.setNameColoredText(this, sleepTv, name, "睡眠");
    }

    private void setTitle() {
        titleTv.setText(getString(R.string.user_info_title));
    }

    /**
     * Reads terminalInfo.gender, so it can run only after showTerminalInfo has stored the data.
     */
    private void refreshAvatar() {
        Bitmap bitmap = AvatarImageLoader.loadAvatar(this, terminal.terminalid, terminal.userterminalid, terminalInfo.gender);
        headIv.setImageBitmap(bitmap);
    }

    /**
     * The title bar is first filled from the locally cached terminal info, so something shows
     * before the network answer. showTerminalInfo fills it again once fresh data arrives. The
     * loading view is shown here and is hidden when the presenter calls showTerminalInfo or
     * showError.
     */
    @AfterViews
    void initData() {
        terminal = getCurrentTerminal();
        presenter = new TerminalPresenter(terminal.userterminalid, this);
        showLoading();
        presenter.attachView(this);
        setTitle();

        infoModel = new AppConfigCache();
        settings = TerminalStateManager.getInstance();
        settings.applyConfig(new TerminalSettingsCache(terminal.terminalid).getTerminalConfig());

        initTitleBar(new UserTerminalCache(terminal.userterminalid).getTerminalInfo(), terminal.terminalid, terminal.userterminalid, getString(R.string.t_title_info));
    }

    /**
     * Code 1000 means the avatar upload succeeded and the header image is reloaded; 999 means it
     * failed. Any message, including unknown codes, hides the loading view started before the
     * upload.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                refreshAvatar();
                ToastUtil.show(getApplicationContext(), R.string.upload_pic_success);
                break;
            case 999:
                ToastUtil.show(getApplicationContext(), R.string.upload_pic_failure);
                break;
        }
        hideLoading();
    }

    /**
     * A null result is ignored and leaves the loading view showing. Each field uses the darker
     * gray for a real value and the lighter gray for the "not set" text; empty strings and zero
     * numbers count as not set.
     */
    @Override
    public void showTerminalInfo(QueryUserTerminalInfoResult.Data data) {
        if (data != null) {
            terminalInfo = data;
            int color1 = Color.rgb(117, 117, 117);
            int color2 = Color.rgb(195, 195, 195);

            String number;
            // The area code is used only together with a mobile number; for example areacode "86"
            // with mobile "1234" shows "+861234". An area code with no mobile shows "not set".
            if (!data.mobile.isEmpty() && !data.areacode.isEmpty()) {
                number = "+" + data.areacode + data.mobile;
                phoneNumberTv.setTextColor(color1);
                phoneNumberTv.setText(number);
            } else if (!data.mobile.isEmpty() && data.areacode.isEmpty()) {
                phoneNumberTv.setTextColor(color1);
                phoneNumberTv.setText(data.mobile);
            } else {
                phoneNumberTv.setTextColor(color2);
                phoneNumberTv.setText(getString(R.string.terminal_info_not_set));
            }

            // Unlike the first number, a missing second number hides its view instead of showing
            // "not set".
            if (!data.mobile2.isEmpty() && !data.areacode2.isEmpty()) {
                phoneNumberTv2.setTextColor(color1);
                number = "+" + data.areacode2 + data.mobile2;
                phoneNumberTv2.setText(number);
                phoneNumberTv2.setVisibility(View.VISIBLE);
            } else if (!data.mobile2.isEmpty() && data.areacode2.isEmpty()) {
                phoneNumberTv2.setTextColor(color1);
                phoneNumberTv2.setText(data.mobile2);
                phoneNumberTv2.setVisibility(View.VISIBLE);
            } else {
                phoneNumberTv2.setVisibility(View.GONE);
            }

            if (!data.relation.isEmpty()) {
                relationTv.setTextColor(color1);
                relationTv.setText(data.relation);
            } else {
                relationTv.setTextColor(color2);
                relationTv.setText(getString(R.string.terminal_info_not_set));
            }

            // 0 means not set, 1 male, 2 female; any other value leaves the gender view unchanged.
            if (data.gender == 0) {
                genderTv.setTextColor(color2);
                genderTv.setText(getString(R.string.terminal_info_not_set));
            } else if (data.gender == 1) {
                genderTv.setTextColor(color1);
                genderTv.setText(getString(R.string.male));
            } else if (data.gender == 2) {
                genderTv.setTextColor(color1);
                genderTv.setText(getString(R.string.female));
            }

            if (!data.birthday.isEmpty()) {
                birthdayTv.setTextColor(color1);
                birthdayTv.setText(data.birthday);
            } else {
                birthdayTv.setTextColor(color2);
                birthdayTv.setText(getString(R.string.terminal_info_not_set));
            }

            // The "cm" and "kg" suffixes matter: editHeight and editWeight parse the dialog's
            // choice back out of these same views by looking for them, e.g. "170cm" becomes 170.
            if (data.height != 0) {
                heightTv.setTextColor(color1);
                heightTv.setText(data.height + "cm");
            } else {
                heightTv.setTextColor(color2);
                heightTv.setText(getString(R.string.terminal_info_not_set));
            }

            if (data.weight != 0) {
                weightTv.setTextColor(color1);
                weightTv.setText(data.weight + "kg");
            } else {
                weightTv.setTextColor(color2);
                weightTv.setText(getString(R.string.terminal_info_not_set));
            }

            terminalRelationTv.setText(data.name);
            centerNameTv.setText(data.name);
            // Refreshes the title bar with the fresh data, replacing the cached values used in
            // initData.
            initTitleBar(data, terminal.terminalid, terminal.userterminalid, getString(R.string.t_info_watch_phone_number));
            setHintTexts(data.name);
            // Redrawn here because the avatar choice depends on the gender that has only now been
            // loaded.
            refreshAvatar();
            hideLoading();
        }
    }

    /**
     * Hides the loading view so a failed query or update does not leave the screen blocked.
     */
    @Override
    public void showError(String message) {
        ToastUtil.show(this, message);
        hideLoading();
    }

    /**
     * Both branches end in the crop step: the camera result comes back as request 2 and a gallery
     * pick as request 1, and onActivityResult turns each into a URI for startCrop.
     */
    @Click({R.id.setting_center_head_iv,
            R.id.icon_edit_btn})
    void showHeadPicker() {
        MobclickAgent.onEvent(this, "TerminalInfoAct_setTerminalHead");
        HeadPickDialog dialog = new HeadPickDialog(this, new HeadPickDialog.HeadPickListener() {
            @Override
            public void takePhoto() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                // The camera writes to a fixed temp file. Its path is turned into a content URI
                // through this app's ".fileProvider" authority, and the write-grant flag lets the
                // camera app write to it.
                photoUri = "file:///" + Constants.tempDir + "/tempImage.jpg";
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(TerminalInfoActivity.this,
                        getPackageName() + ".fileProvider", new File(Uri.parse(photoUri).getPath())));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 2);
            }

            @Override
            public void pickPhoto() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
            }
        });
        dialog.show();
    }

    /**
     * Empty input is discarded. Otherwise the name is changed locally and the whole info object is
     * sent.
     */
    @Click(R.id.setting_center_name_edit_btn)
    void editName() {
        MobclickAgent.onEvent(this, "TerminalInfoAct_setTerminalName");
        new EditDialog(this, 3, terminalInfo.name, new InputCallback() {
            @Override
            public void onInputConfirmed(String input) {
                if (!input.isEmpty()) {
                    terminalInfo.name = input;
                    presenter.updateTerminalInfo(terminalInfo);
                    showLoading();
                }
            }
        }).show();
    }

    @Click(R.id.title_bar_left_iv)
    void goBack() {
        MobclickAgent.onEvent(this, "TerminalInfoAct_back");
        finish();
    }

    /**
     * With dialing enabled, a separate screen edits both numbers, their area codes and the number
     * type, and its result comes back as request 4. Otherwise a simple dialog edits only the first
     * mobile number.
     */
    @Click(R.id.phone_info_rl)
    void editPhoneNumber() {
        MobclickAgent.onEvent(this, "TerminalInfoAct_setPhoneNumber");
        if (settings.getDialEnabled()) {
            Intent editImeiIntent = new Intent(this, FillWatchPhoneNumberActivity_.class);
            editImeiIntent.putExtra("number1", terminalInfo.mobile);
            editImeiIntent.putExtra("number2", terminalInfo.mobile2);
            editImeiIntent.putExtra("countryCode1", terminalInfo.areacode);
            editImeiIntent.putExtra("countryCode2", terminalInfo.areacode2);
            editImeiIntent.putExtra("type", terminalInfo.mobiletype);
            editImeiIntent.putExtra("terminal", terminal);
            startActivityForResult(editImeiIntent, 4);
        } else {
            new EditDialog(this, 4, terminalInfo.mobile, terminalInfo.name, new InputCallback() {
                @Override
                public void onInputConfirmed(String input) {
                    if (!input.isEmpty()) {
                        terminalInfo.mobile = input;
                        presenter.updateTerminalInfo(terminalInfo);
                        showLoading();
                    }
                }
            }).show();
        }
    }

    @Click(R.id.qrcode_info_rl)
    void showQrCode() {
        MobclickAgent.onEvent(this, "TerminalInfoAct_showQRCode");
        openActivity(QRCodeActivity_.class, terminal);
    }

    @Click(R.id.relation_info_rl)
    void editRelation() {
        MobclickAgent.onEvent(this, "TerminalInfoAct_setRelation");
        new EditDialog(this, 1, terminalInfo.relation, terminalInfo.name, new InputCallback() {
            @Override
            public void onInputConfirmed(String input) {
                if (!input.isEmpty()) {
                    terminalInfo.relation = input;
                    presenter.updateTerminalInfo(terminalInfo);
                    showLoading();
                }
            }
        }).show();
    }

    /**
     * A stored birthday is read as year-month-day split on "-", with the month made zero-based as
     * in Calendar.MONTH, so a month part "03" becomes 2. An empty birthday opens the picker on
     * today's date.
     */
    @Click(R.id.birthday_info_rl)
    void editBirthday() {
        MobclickAgent.onEvent(this, "TerminalInfoAct_setBirthday");
        int year, month, day;
        String birthday = terminalInfo.birthday;
        if (TextUtils.isEmpty(birthday)) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            String[] array = birthday.split("-");
            year = Integer.parseInt(array[0]);
            month = Integer.parseInt(array[1]) - 1;
            day = Integer.parseInt(array[2]);
        }
        WheelDatePickerDialog dialog = new WheelDatePickerDialog(this, new WheelDatePickerDialog.DateSelectListener() {
            @Override
            public void onDateSelected(int yyyy, int MM, int dd, int HH, int mm) {
                String month, day;
                month = MM < 10 ? "0" + MM : String.valueOf(MM);
                day = dd < 10 ? "0" + dd : String.valueOf(dd);

                terminalInfo.birthday = yyyy + "-" + month + "-" + day;
                presenter.updateTerminalInfo(terminalInfo);
                showLoading();
            }
        }, year, month, day, terminalInfo.name);
        dialog.show();
    }

    @Click(R.id.gender_info_rl)
    void editGender() {
        MobclickAgent.onEvent(this, "TerminalInfoAct_setGender");
        // The dialog writes its choice into genderTv, and onPrimary reads it back from that text.
        SetGenderDialog dailog = new SetGenderDialog(this, terminalInfo.gender, genderTv, terminalInfo.name, new ActionListener() {

            @Override
            public void onSecondary() {
            }

            // Any text other than the male string counts as female. The avatar is redrawn for the
            // new gender at once, before the server confirms the update.
            @Override
            public void onPrimary() {
                // 1 = male, 2 = female
                int gender = getString(R.string.male).equals(genderTv.getText().toString()) ? 1 : 2;
                Bitmap bitmap = AvatarImageLoader.loadAvatar(getApplicationContext(), terminal.terminalid, terminal.userterminalid, gender);
                headIv.setImageBitmap(bitmap);
                terminalInfo.gender = gender;
                presenter.updateTerminalInfo(terminalInfo);
                showLoading();
            }
        });
        dailog.show();
    }

    @Click(R.id.height_info_rl)
    void editHeight() {
        MobclickAgent.onEvent(this, "TerminalInfoAct_setHeight");
        // Only the dialog's starting value is clamped to 140..200; an unset height of 0 opens the
        // dialog at 140.
        int prevHeight = terminalInfo.height;

        if (prevHeight < 140)
            prevHeight = 140;
        else if (prevHeight > 200)
            prevHeight = 200;
        SetHeightDialog dialog = new SetHeightDialog(this, prevHeight, heightTv, terminalInfo.name, new ActionListener() {
            @Override
            public void onSecondary() {
            }

            @Override
            public void onPrimary() {
                // The dialog has put its choice into heightTv as "NNNcm". If the text has no "cm"
                // suffix, for example it still reads "not set", nothing is sent.
                String height = heightTv.getText().toString().trim();
                if (height.endsWith("cm")) {
                    int selectedHeight = Integer.parseInt(height.substring(0, height.length() - 2));
                    terminalInfo.height = selectedHeight;
                    presenter.updateTerminalInfo(terminalInfo);
                    showLoading();
                }
            }
        });
        dialog.show();
    }

    @Click(R.id.weight_info_rl)
    void editWeight() {
        MobclickAgent.onEvent(this, "TerminalInfoAct_setWeight");
        // The starting weight is clamped to 35..185 the same way, so an unset 0 opens at 35.
        int prevWeight = terminalInfo.weight;

        if (prevWeight < 35)
            prevWeight = 35;
        else if (prevWeight > 185)
            prevWeight = 185;
        SetWeightDialog dialog = new SetWeightDialog(this, prevWeight, weightTv, terminalInfo.name, new ActionListener() {
            @Override
            public void onSecondary() {
            }

            @Override
            public void onPrimary() {
                // Parsed back from weightTv like the height, e.g. "42kg" gives 42; text without
                // the "kg" suffix sends nothing.
                String weight = weightTv.getText().toString().trim();
                if (weight.endsWith("kg")) {
                    int selectedWeight = Integer.parseInt(weight.substring(0, weight.length() - 2));
                    terminalInfo.weight = selectedWeight;
                    presenter.updateTerminalInfo(terminalInfo);
                    showLoading();
                }
            }
        });
        dialog.show();
    }

    @Click(R.id.sleep_rl)
    void openSleepMonitor() {
        openActivity(SleepMonitorActivity_.class, terminal);
    }

    /**
     * Cancelled or failed results are ignored for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    startCrop(Uri.parse(photoUri));
                    break;
                case 1:
                    startCrop(data.getData());
                    break;
                case 3:
                    // The crop screen returns its image as a parcelable bitmap under "data". Each
                    // save uses a random UUID file name in iconDir, so one upload never overwrites
                    // another's file.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        if (bitmap != null) {
                            String file = Constants.iconDir + "/" + UUID.randomUUID().toString() + ".png";
                            try {
                                // Large images are saved as a 130x130 thumbnail
                                if (bitmap.getByteCount() > 200 * 1024) {
                                    ThumbnailUtils.extractThumbnail(bitmap, 130, 130).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
                                } else {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
                                }
                                // The limit applies to the PNG as written to disk. Over 64 KiB the
                                // user is told the picture is too big and nothing is uploaded.
                                if (new File(file).length() > 64 * 1024) {
                                    ToastUtil.show(getApplicationContext(), R.string.picture_too_big);
                                } else {
                                    showLoading();
                                    // The id handed to the upload task is the host of the endpoint
                                    // stored in the app's server_config file.
                                    com.android.volley.socket.ServerConfig serverConfig = new com.android.volley.socket.ServerConfig(getFilesDir() + "/server_config");
                                    String deviceId = serverConfig.getEndpoint().host;
                                    SocketClient.execute(new RoundImageRunnable(bitmap, file, terminal.userterminalid, messageHandler, deviceId));
                                }
                            } catch (Exception e) {
                                // Any failure while writing the file or starting the upload is
                                // only printed; no toast is shown.
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // The phone screen returns all four values, which replace the local ones even when
                // they are null. A missing type becomes 0, and a present one must parse as an
                // integer.
                case 4:
                    String prev1 = data.getStringExtra("number1");
                    String prev2 = data.getStringExtra("number2");
                    String cc1 = data.getStringExtra("countryCode1");
                    String cc2 = data.getStringExtra("countryCode2");
                    String type = data.getStringExtra("type");

                    terminalInfo.mobile = prev1;
                    terminalInfo.mobile2 = prev2;
                    terminalInfo.areacode = cc1;
                    terminalInfo.areacode2 = cc2;

                    if (type != null)
                        terminalInfo.mobiletype = Integer.parseInt(type);
                    else
                        terminalInfo.mobiletype = 0;

                    presenter.updateTerminalInfo(terminalInfo);
                    showLoading();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view from the presenter when the activity is destroyed.
        presenter.detachView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the presenter react each time the activity is stopped, not only when it is
        // destroyed.
        presenter.onStopPresenter();
    }

    /**
     * This is the handler given to RoundImageRunnable; the upload's 1000 and 999 codes are handled
     * in handleMessage.
     */
    private MessageHandler messageHandler = new MessageHandler(this);
}
