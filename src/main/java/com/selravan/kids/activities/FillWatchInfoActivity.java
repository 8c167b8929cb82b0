/*
 * Two-page form for adding a watch. The name page takes a name and one or two phone numbers with
 * country codes, and the relation page takes the wearer's relation; the AddTerminalView show*
 * callbacks switch between the two pages. The next button first runs submitInput, then one of the
 * check methods, then stripCountryCodes, which sets isSubmitStep and calls presenter.confirm; once
 * isSubmitStep is set, later presses call confirm directly. The getters at the bottom expose the
 * collected values, and showOwnerAdded starts InitContextIntentService, after which
 * handleLoginResult loads the new device's cached config into TerminalStateManager and closes the
 * page.
 */
package com.selravan.kids.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.PhoneNormalizer;
import app.util.ToastUtil;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.ServiceResultReceiver;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.component.InitContextIntentService;
import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.mvp.f.AddTerminalPresenter;
import com.selravan.kids.mvp.f.AddTerminalView;
import com.selravan.kids.view.GbkLengthFilter;
import com.selravan.kids.view.RelationAdapter;
import com.selravan.kids.view.dialog.ActionListener;
import com.selravan.kids.view.dialog.PetTypeSelectDialog;
import com.selravan.kids.view.dialog.PetTypeSelectListener;
import com.selravan.kids.view.dialog.PromptDialog;
import com.selravan.kids.view.dialog.ShortNumberCallback;
import com.selravan.kids.view.dialog.ShortNumberConfirmDialog;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fill_watch_info)
public class FillWatchInfoActivity extends BaseActivity implements AddTerminalView{

    @ViewById(R.id.set_name_ll)
    LinearLayout nameLayout;

    @ViewById(R.id.set_relation_ll)
    LinearLayout relationLayout;

    @ViewById(R.id.setgender_girl_radio_btn)
    RadioButton girlRadioButton;

    @ViewById(R.id.setgender_boy_radio_btn)
    RadioButton boyRadioButton;

    @ViewById(R.id.watch_name_et)
    EditText watchNameEdit;

    @ViewById(R.id.watch_phone_num_et)
    EditText phoneNumberEdit;

    @ViewById(R.id.set_relation_desc_tv)
    TextView relationDescText;

    @ViewById(R.id.set_relation_gv)
    GridView relationGrid;

    @ViewById(R.id.gender_rg)
    RadioGroup genderGroup;

    @ViewById(R.id.pet_type_header_ll)
    LinearLayout petHeaderLayout;

    @ViewById(R.id.title_bar_title_tv)
    TextView titleText;

    @ViewById(R.id.input_number_ll_2)
    LinearLayout inputNumber2Layout;

    @ViewById(R.id.select_sim_num_rl)
    RelativeLayout simNumberLayout;

    @ViewById(R.id.country_regin_tv_1)
    TextView  countryRegion1Text;

    @ViewById(R.id.country_regin_tv_2)
    TextView  countryRegion2Text;

    @ViewById(R.id.single_sim_num_tv)
    TextView singleSimText;

    @ViewById(R.id.two_sim_num_tv)
    TextView twoSimText;

    @ViewById(R.id.phone_number_et_1)
    EditText phoneNumberEdit1;

    @ViewById(R.id.phone_number_et_2)
    EditText phoneNumberEdit2;

    @ViewById(R.id.dog_iv)
    ImageView dogImage;

    @ViewById(R.id.cat_iv)
    ImageView catImage;

    private InputMethodManager inputMethodManager;
    private RelationAdapter relationAdapter;
    /**
     * Shared singleton, fetched in initViews and updated by showOwnerAdded and handleLoginResult.
     */
    TerminalStateManager terminalStateManager;

    /**
     * Passed to the AddTerminalPresenter constructor in initViews.
     */
    @Extra("imei")
    String imei;

    /**
     * deviceId and bindCode are stored by showOwnerAdded; deviceId is the key for the
     * TerminalSettingsCache that handleLoginResult reads.
     */
    String deviceId;
    String bindCode;
    /**
     * Starts true, matching the green single-SIM label; it picks which check method runs and how
     * stripCountryCodes fills the second card.
     */
    private boolean isSingleSim = true;
    /**
     * False on the name page; stripCountryCodes sets it so the next press calls presenter.confirm
     * without validating again, and showNamePage clears it.
     */
    private boolean isSubmitStep = false;
    private int petType = 0; // 0:Dog; 1:Cat
    private AddTerminalPresenter presenter;
    /**
     * These are snapshots taken by submitInput; stripCountryCodes then drops the leading '+' from
     * the country codes or blanks them.
     */
    private String watchName;
    private String phoneNumber1;
    private String phoneNumber2;
    private String countryCode1;
    private String countryCode2;
    /**
     * Set to 0 for single SIM and 1 for dual SIM in stripCountryCodes, and returned by getIconId.
     */
    private int simMode;
    /**
     * Lets only the first of showOwnerSteps, showGuestSteps and showDefaultSteps configure the
     * labels; later calls just return to the name page.
     */
    private boolean isModeSet;


    @AfterViews
    void initViews() {
        isModeSet = false;
        terminalStateManager = TerminalStateManager.getInstance();
        // The presenter gets the imei extra and this view, and is then attached; onStop and
        // onDestroy call stop and detach on it.
        presenter = new AddTerminalPresenter(imei, this);
        presenter.attachView(this);

        // The next-button icon comes from the theme attribute bg_next_btn, so it follows the
        // active theme.
        TypedArray a = obtainStyledAttributes(new int[] {R.attr.bg_next_btn});
        ((ImageView)findViewById(R.id.title_bar_right_iv))
                .setImageDrawable(a.getDrawable(0));
        // GbkLengthFilter limits what can be typed into the name field.
        watchNameEdit.setFilters(new InputFilter[]{new GbkLengthFilter()});
        relationAdapter = new RelationAdapter(this);
        relationGrid.setAdapter(relationAdapter);
        relationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter keeps the selection; getPhoneNumber later reads the selected
                // relation's name from it.
                relationAdapter.setSelectedIndex(i);
            }
        });

        // Green marks the chosen SIM option and grey the other; showNamePage and the SIM click
        // handlers reuse these two colours.
        singleSimText.setTextColor(Color.rgb(37,201,68));
        twoSimText.setTextColor(Color.rgb(119,119,119));

        // showRelationPage uses it to hide the keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }


    @Override
    protected void handleLoginResult(int resultCode, Bundle resultData) {
        hideLoading();

        // The dialog cannot be cancelled, so the page is left only through onPrimary, which loads
        // the device config and finishes.
        PromptDialog dialog = new PromptDialog(this, getString(R.string.cid_add_success),
                getString(R.string.add_terminal_success), new ActionListener() {
            @Override
            public void onPrimary() {
                // Both lines build a TerminalSettingsCache from deviceId, so showOwnerAdded must
                // have stored deviceId first; the imei is set before the whole config is applied.
                terminalStateManager.setImei(new TerminalSettingsCache(deviceId).getTerminalConfig().imei);
                terminalStateManager.applyConfig(new TerminalSettingsCache(deviceId).getTerminalConfig());
                // With the watch's id the home screen starts its first-time setup.
                EventBus.getDefault().post(new StringMessage("21", deviceId));
                finish();
            }

            @Override
            public void onSecondary() {

            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    public void showDialog(String title, String message) {
        // Pressing the primary button always finishes the page; closePage also uses this dialog.
        PromptDialog dialog = new PromptDialog(this, title, message,
                new ActionListener() {
                    @Override
                    public void onPrimary() {
                        finish();
                    }

                    @Override
                    public void onSecondary() {

                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void showOwnerAdded(String deviceId, String bindCode, int gps, int relatives) {
        // deviceId is stored before the service starts because handleLoginResult later reads the
        // cache with it.
        this.deviceId = deviceId;
        this.bindCode = bindCode;
        terminalStateManager.setGps(gps);
        terminalStateManager.setRelatives(relatives);
        // The ServiceResultReceiver holds this activity and a Handler bound to the calling
        // thread's looper, so the service's result is delivered back here through it.
        Intent intent = new Intent(this, InitContextIntentService.class);
        intent.putExtra("RECEIVER", new ServiceResultReceiver(new Handler(), this));
        startService(intent);
    }

    @Click (R.id.img_back)
    void onCancelClick() {
        // The back arrow leaves the decision to presenter.resume instead of finishing, the same as
        // the system back key.
        presenter.resume();
    }

    @Click(R.id.title_bar_right_iv)
    void onNextClick() {
        if (!isSubmitStep) {
            submitInput();
        } else {
            presenter.confirm();
        }
    }

    private void submitInput() {
        // Phone numbers pass through PhoneNormalizer; the country texts hold whatever the picker
        // wrote, and the checks treat the watch_numer_country_regin string as no country chosen.
        watchName = watchNameEdit.getText().toString().trim();
        phoneNumber1 = PhoneNormalizer.normalizePhone(phoneNumberEdit1.getText().toString().trim());
        phoneNumber2 = PhoneNormalizer.normalizePhone(phoneNumberEdit2.getText().toString().trim());
        countryCode1 = countryRegion1Text.getText().toString().trim();
        countryCode2 = countryRegion2Text.getText().toString().trim();
        if (isSingleSim) {
            checkSingleNumber();
        } else {
            checkPhoneInputs();
        }
    }

    @Click(R.id.country_regin_tv_1)
    void onCountryOneClick() {
        MobclickAgent.onEvent(this, "FillWatchInfoAct_country_reginOne");
        Intent intent = new Intent(FillWatchInfoActivity.this, ChooseCountryActivity.class);
        intent.putExtra("fromphonenumber", "fromphonenumber");
        // Request code 10011 sends the picked code to card 1 in onActivityResult, and 10012 sends
        // it to card 2.
        startActivityForResult(intent, 10011);
    }

    @Click(R.id.country_regin_tv_2)
    void onCountryTwoClick() {
        MobclickAgent.onEvent(this, "FillWatchInfoAct_country_reginTwo");
        Intent intent = new Intent(FillWatchInfoActivity.this, ChooseCountryActivity.class);
        intent.putExtra("fromphonenumber", "fromphonenumber");
        startActivityForResult(intent, 10012);
    }

    @Click(R.id.single_sim_num_tv) //单卡
    void onSingleSimClick() {
        // The guard makes repeated taps do nothing; switching back resets card 2's code to "+86",
        // clears its number and hides its row.
        if (!isSingleSim) {
            phoneNumberEdit1.setHint(R.string.fill_watch_input_sim_1);
            countryRegion2Text.setText("+86");
            phoneNumberEdit2.setText("");
            inputNumber2Layout.setVisibility(View.INVISIBLE);
            singleSimText.setTextColor(Color.rgb(37,201,68));
            twoSimText.setTextColor(Color.rgb(119,119,119));
            isSingleSim = true;
            MobclickAgent.onEvent(this, "FillWatchInfoAct_singleSIM");
        }

    }


    @Click(R.id.two_sim_num_tv) //双卡
    void onDoubleSimClick() {
        if (isSingleSim) {
            // Shows the second number row and gives both fields card-specific hints.
            phoneNumberEdit1.setHint(R.string.fill_watch_input_sim_2);
            phoneNumberEdit2.setHint(R.string.fill_watch_input_sim_3);
            inputNumber2Layout.setVisibility(View.VISIBLE);
            twoSimText.setTextColor(Color.rgb(37,201,68));
            singleSimText.setTextColor(Color.rgb(119,119,119));
            isSingleSim = false;
            MobclickAgent.onEvent(this, "FillWatchInfoAct_doubleSIM");
        }

    }

    @Click(R.id.close_iv)
    void onCloseClick() {
        // Finishes directly, without presenter.resume, unlike the back arrow and the back key.
        finish();
    }


    @Override
    public void showOwnerSteps() {
        if (!isModeSet) {
            isModeSet = true;
            genderGroup.setVisibility(View.VISIBLE);
            petHeaderLayout.setVisibility(View.GONE);
            girlRadioButton.setText(getString(R.string.info_female_old));
            boyRadioButton.setText(getString(R.string.info_male_old));
            watchNameEdit.setHint(getString(R.string.info_input_old_name));
            relationDescText.setText(getString(R.string.info_old_relationship));
            // 93 dp is converted to pixels; setCompoundDrawables draws with each drawable's own
            // bounds, so they are set here first.
            int size = DensityUtil.dpToPx(this, 93.0F);

            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.selector_setgender_girl_bg5);
            drawable.setBounds(0, 0, size, size);
            girlRadioButton.setCompoundDrawables(null, drawable, null, null);
            drawable = ContextCompat.getDrawable(this, R.drawable.selector_setgender_boy_bg5);
            drawable.setBounds(0, 0, size, size);
            boyRadioButton.setCompoundDrawables(null, drawable, null, null);
        }
        // Reached on every call, so each call returns to the name page.
        showNamePage();
    }

    @Override
    public void showOwnerNextStep() {
        showRelationPage();
    }

    @Click(R.id.dog_iv)
    void onDogClick() {
        MobclickAgent.onEvent(this, "FillWatchInfoAct_dog");
        // Dog and cat are exclusive choices that set petType to 0 or 1.
        dogImage.setSelected(true);
        catImage.setSelected(false);
        petType = 0;
    }

    @Click(R.id.cat_iv)
    void onCatClick() {
        MobclickAgent.onEvent(this, "FillWatchInfoAct_cat");
        dogImage.setSelected(false);
        catImage.setSelected(true);
        petType = 1;
    }

    @Click(R.id.pet_type_more_ll)
    void onPetMoreClick() {
        PetTypeSelectDialog dialog = new PetTypeSelectDialog(FillWatchInfoActivity.this,
                new PetTypeSelectListener() {
                    @Override
                    public void onPetTypeSelected(int petType) {
                        // Stores whatever value the dialog reports and leaves the dog and cat
                        // selection unchanged.
                        FillWatchInfoActivity.this.petType = petType;
                    }
                });
        dialog.show();
        MobclickAgent.onEvent(this, "FillWatchInfoAct_pet_more");
    }

    @Override
    public void showGuestSteps() {
        if (!isModeSet) {
            isModeSet = true;
            // Guest mode hides the gender choice and shows the pet picker, with dog preselected to
            // match petType's default of 0.
            genderGroup.setVisibility(View.GONE);
            petHeaderLayout.setVisibility(View.VISIBLE);
            dogImage.setSelected(true);
            catImage.setSelected(false);
            watchNameEdit.setHint(getString(R.string.info_input_pet__name));
            relationDescText.setText(getString(R.string.info_pet_relationship));
        }
        showNamePage();
    }

    @Override
    public void showGuestNextStep() {
        showRelationPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the result code that carries a country in the "number" extra; any other result
        // leaves the country labels unchanged.
        if(10001 == resultCode){
            final String result = data.getStringExtra("number");
            switch (requestCode){
                case 10011:// 卡1
                    countryRegion1Text.setText(result);
                    break;
                case 10012:// 卡2
                    countryRegion2Text.setText(result);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the decision to the presenter rather than finishing the activity.
        presenter.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stop();
    }

    private void showRelationPage() {
        // Hides the keyboard opened for the name field, swaps the pages with INVISIBLE so the
        // layout keeps its space, and fades the relation page in over 500 ms.
        inputMethodManager.hideSoftInputFromWindow(watchNameEdit.getWindowToken(), 0);
        titleText.setText(getString(R.string.info_relationship));
        nameLayout.setVisibility(View.INVISIBLE);
        relationLayout.setVisibility(View.VISIBLE);
        simNumberLayout.setVisibility(View.INVISIBLE);
        ObjectAnimator.ofFloat(relationLayout, "alpha", 0, 1).setDuration(500).start();
    }



    @Override
    public void showDefaultSteps() {
        if (!isModeSet) {
            isModeSet = true;
            // Child labels; unlike owner mode, relationDescText is not set here because
            // showDefaultNextStep fills it in later.
            genderGroup.setVisibility(View.VISIBLE);
            petHeaderLayout.setVisibility(View.GONE);
            girlRadioButton.setText(getString(R.string.info_female_child));
            boyRadioButton.setText(getString(R.string.info_male_child));
            watchNameEdit.setHint(getString(R.string.info_input_child_name));
            int size = DensityUtil.dpToPx(this, 93.0F);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.selector_setgender_girl_bg4);
            drawable.setBounds(0, 0, size, size);
            girlRadioButton.setCompoundDrawables(null, drawable, null, null);
            drawable = ContextCompat.getDrawable(this, R.drawable.selector_setgender_boy_bg4);
            drawable.setBounds(0, 0, size, size);
            boyRadioButton.setCompoundDrawables(null, drawable, null, null);
        }
        showNamePage();
    }

    private void showNamePage() {
        // Each time this page is shown it returns to single SIM and clears isSubmitStep, so the
        // next press validates the input again.
        titleText.setText(getString(R.string.info_name_number_title));
        relationLayout.setVisibility(View.INVISIBLE);
        nameLayout.setVisibility(View.VISIBLE);
        simNumberLayout.setVisibility(View.VISIBLE);
        singleSimText.setTextColor(Color.rgb(37,201,68));
        twoSimText.setTextColor(Color.rgb(119,119,119));
        inputNumber2Layout.setVisibility(View.INVISIBLE);
        isSingleSim = true;
        isSubmitStep = false;
        ObjectAnimator.ofFloat(nameLayout, "alpha", 0, 1).setDuration(500).start();
    }

    @Override
    public void showDefaultNextStep() {
        // Only an exact zh_CN locale gets the sentence built from watchName, so "Tom" gives
        // "我是Tom的"; every other locale gets the relation string resource.
        if (Locale.SIMPLIFIED_CHINESE.equals(getResources().getConfiguration().locale)) {
            relationDescText.setText(String.format("我是%s的", watchName));
        } else {
            relationDescText.setText(getString(R.string.relation));
        }
        showRelationPage();
    }

    @Override
    public void closePage() {
        // The same string is used as both title and message; pressing the primary button finishes
        // the page.
        showDialog(getString(R.string.add_success), getString(R.string.add_success));
    }

    @Override
    public void showStepError() {

    }

    @Override
    public String getRealName() {
        // This getter and the ones below return the snapshots from submitInput, which
        // stripCountryCodes may have changed.
        return watchName;
    }

    @Override
    public String getNickname() {
        return phoneNumber1;
    }

    @Override
    public String getAddress() {
        // Returns an empty string instead of null when there is no second number.
        return phoneNumber2 != null && !phoneNumber2.isEmpty() ? phoneNumber2 : "";
    }

    @Override
    public String getGpsInfo() {
        return countryCode1;
    }

    @Override
    public String getRelatives() {
        return countryCode2 != null && !countryCode2.isEmpty() ? countryCode2 : "";
    }

    @Override
    public int getIconId() {
        return simMode;
    }

    @Override
    public String getPhoneNumber() {
        // Returns the name of the relation selected in the grid.
        return relationAdapter.getSelectedRelation().name;
    }

    @Override
    public int getRelationType() {
        // Returns 2 when the girl button is checked and 1 otherwise, including when neither is
        // checked.
        return girlRadioButton.isChecked() ? 2 : 1;
    }

    private void checkPhoneInputs() {
        // All three fields must be non-empty, otherwise the input_empty toast is shown.
        if (!"".equals(watchName) && !"".equals(phoneNumber1)&& !"".equals(phoneNumber2)) {
            // A number longer than 6 digits needs a country code; if both cards lack one, a
            // general toast appears, and if only one lacks it, the toast names card 1 or card 2.
            if (phoneNumber1.length() > 6 && countryCode1.equals(getString(R.string.watch_numer_country_regin)) && phoneNumber2.length() > 6 && countryCode2.equals(getString(R.string.watch_numer_country_regin))) {
                ToastUtil.show(getApplicationContext(), R.string.country_code_empty);
            } else if (phoneNumber1.length() > 6 && countryCode1.equals(getString(R.string.watch_numer_country_regin))) {
                ToastUtil.show(getApplicationContext(), getString(R.string.pre_select_phone_number)+"1"+ getString(R.string.country_code_empty));
            } else if (phoneNumber2.length() > 6 && countryCode2.equals(getString(R.string.watch_numer_country_regin))) {
                ToastUtil.show(getApplicationContext(), getString(R.string.pre_select_phone_number)+"2"+ getString(R.string.country_code_empty));
            } else if ((phoneNumber1.length() <= 6 && !countryCode1.equals(getString(R.string.watch_numer_country_regin))) && (phoneNumber2.length() <= 6 && !countryCode2.equals(getString(R.string.watch_numer_country_regin)))){
                showCountryDialog(3);
            } else if (phoneNumber1.length() <= 6 && !countryCode1.equals(getString(R.string.watch_numer_country_regin))) {
                showCountryDialog(1);
            } else if (phoneNumber2.length() <= 6 && !countryCode2.equals(getString(R.string.watch_numer_country_regin))) {
                showCountryDialog(2);
            } else {
                // Everything else passes, including short numbers with no country chosen.
                stripCountryCodes();
            }
        } else {
            ToastUtil.show(getApplicationContext(), R.string.input_empty);
        }
    }

    private void checkSingleNumber() {
        // Examples: "13800138000" with no country gives a toast, "12345" with "+852" opens dialog
        // type 3, and "12345" with no country passes and its code is blanked.
        if (!"".equals(watchName) && !"".equals(phoneNumber1)) {
            if (phoneNumber1.length() > 6 && countryCode1.equals(getString(R.string.watch_numer_country_regin))) {
                ToastUtil.show(getApplicationContext(), R.string.country_code_empty);
            } else if (phoneNumber1.length() <= 6 && !countryCode1.equals(getString(R.string.watch_numer_country_regin))) {
                showCountryDialog(3);
            } else {
                stripCountryCodes();
            }
        } else {
            ToastUtil.show(getApplicationContext(), R.string.input_empty);
        }
    }

    // type: (1)卡1；(2)卡2；(3)单卡或两张卡
    private void showCountryDialog(int type) {
        // onSave accepts the short numbers and continues to stripCountryCodes, while onCancel
        // reopens the country picker.
        new ShortNumberConfirmDialog(this, type, new ShortNumberCallback(){

            @Override
            public void onSave() {
                stripCountryCodes();
            }

            @Override
            public void onCancel(int type) {
                // In single-SIM mode types 3 and 1 reopen card 1's picker, and type 2 opens card
                // 2's; in dual-SIM mode a type 3 cancel opens no picker.
                if((isSingleSim && type == 3 )|| type == 1 ){
                    Intent intent = new Intent(FillWatchInfoActivity.this, ChooseCountryActivity.class);
                    intent.putExtra("fromphonenumber", "fromphonenumber");
                    startActivityForResult(intent, 10011);
                } else if(type == 2 ){
                    Intent intent = new Intent(FillWatchInfoActivity.this, ChooseCountryActivity.class);
                    intent.putExtra("fromphonenumber", "fromphonenumber");
                    startActivityForResult(intent, 10012);
                }
            }
        }).show();
    }

    private void stripCountryCodes() {
        if (isSingleSim) { // 单卡
            // 号码长于6位，或不超过6位但已选国家区号时，去掉区号开头的'+'；否则区号置空
            if((phoneNumber1.length() <= 6 && !countryCode1.equals(getString(R.string.watch_numer_country_regin))) || phoneNumber1.length() > 6) {
                // For example "+86" becomes "86". A long number only reaches this point with a
                // code chosen, since checkSingleNumber shows a toast otherwise, so the else branch
                // covers short numbers with no code.
                countryCode1 = countryCode1.substring(1,countryCode1.length());
            }else {
                countryCode1 = "";
            }

            // In single-SIM mode the second card is blanked, so getAddress and getRelatives return
            // empty strings.
            countryCode2 = "";
            phoneNumber2 = "";
            simMode = 0;
        }else{ // 双卡
            // 号码长于6位，或不超过6位但已选国家区号时，去掉区号开头的'+'；否则区号置空
            // 卡2
            if(phoneNumber2.length() > 6) {
                // No placeholder check is needed for long numbers, because checkPhoneInputs has
                // already stopped long numbers without a code.
                countryCode2 = countryCode2.substring(1,countryCode2.length());
            } else if(phoneNumber2.length() <= 6 && !countryCode2.equals(getString(R.string.watch_numer_country_regin))
                    && countryCode2.length() > 1) {
                // The length > 1 guard keeps at least one character after the '+', as in "+1"
                // giving "1".
                countryCode2 = countryCode2.substring(1,countryCode2.length());
            }else{
                countryCode2 = "";
            }
            // 卡1
            if(phoneNumber1.length() > 6) {
                countryCode1 = countryCode1.substring(1,countryCode1.length());
            } else if(phoneNumber1.length() <= 6 && !countryCode1.equals(getString(R.string.watch_numer_country_regin))
                    && countryCode1.length() > 1) {
                countryCode1 = countryCode1.substring(1,countryCode1.length());
            }else{
                countryCode1 = "";
            }
            simMode = 1;
        }
        // Set before confirm so that later next presses skip validation and call presenter.confirm
        // directly.
        isSubmitStep = true;
        presenter.confirm();
    }
}
