/*
 * First registration page: collects a username and a country number and enables next step only
 * while three conditions hold together: a valid username, a finished slide on the sliding control,
 * and a checked agreement box. The username watcher, checkbox listener and slide listener share
 * the usernameValid flag and the slider state, and each re-checks the button when its own input
 * changes. On next step the username and number are joined and passed to
 * RegisterActivity.handleStep(1, ...), which requires the hosting context to be a
 * RegisterActivity.
 */
package com.selravan.kids.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ToastUtil;

import com.selravan.kids.activities.AgreementActivity;
import com.selravan.kids.activities.ChooseCountryActivity;
import com.selravan.kids.activities.RegisterActivity;
import com.selravan.kids.view.BasePage;
import com.selravan.kids.view.SlidingView;
import com.selravan.kids.xsl.R;

public class RegisterStep1View extends BasePage implements View.OnClickListener{

    private EditText usernameInput;
    private CheckBox agreementCheckBox;
    private View nextStepButton;
    private TextView selectCountryTv;
    private TextView countryNameTv;
    private TextView countryNumberTv;
    private SlidingView slidingView;

    /**
     * Written only by the username watcher; read by the checkbox, slide and setCountry paths to
     * decide whether the slider or button may be enabled.
     */
    private boolean usernameValid;
    private TextView agreementTv;

    public RegisterStep1View(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view=View.inflate(context, R.layout.pager_register_step1, null);
        nextStepButton=view.findViewById(R.id.next_step_btn);
        nextStepButton.setOnClickListener(this);
        agreementTv=(TextView)view.findViewById(R.id.agreement_tv);
        agreementTv.setOnClickListener(this);
        selectCountryTv=(TextView)view.findViewById(R.id.select_counry);
        view.findViewById(R.id.choose_country_rl).setOnClickListener(this);
        countryNameTv=(TextView)view.findViewById(R.id.choosed_contry_name_tv);
        countryNumberTv=(TextView)view.findViewById(R.id.choosed_contry_number_et);
        usernameInput=(EditText)view.findViewById(R.id.register_username_et);
        usernameInput.requestFocus();
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String username=editable.toString().trim();
                // The trimmed text must be 2 to 24 characters, so "a" fails and "ab" passes; a
                // failing name also disables the slider so it cannot be slid again.
                if(username.matches(".{2,24}")){
                    usernameValid=true;
                    if(slidingView.isSlideFinished())  //重新启用了用户名输入框，需将滑动按钮复位
                        slidingView.resetSlider();
                    slidingView.setSlideViewEnable(true);
                }else{
                    usernameValid=false;
                    if(slidingView.isSlideFinished())
                        slidingView.resetSlider();
                    slidingView.setSlideViewEnable(false);
                }
            }
        });
        agreementTv.setText(context.getString(R.string.regist_notice));
        agreementCheckBox=(CheckBox)view.findViewById(R.id.agreement_cb);
        if("中性长连接-OemOne".equals("OemMain-OemMain")||"OemTwo_AppTwo".equals("OemMain-OemMain")||"OemThree_AppThree".equals("OemMain-OemMain") ||
                "中性-手表".equals("OemMain-OemMain")||"OemFour_AppFour".equals("OemMain-OemMain") || "OemFive-AppFive".equals("OemMain-OemMain")){
            view.findViewById(R.id.agreement_ll).setVisibility(View.INVISIBLE);
        }else{
            // The box only toggles the button once the username is valid and the slide is done, so
            // unchecking it afterwards disables next step again.
            agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(usernameValid && slidingView.isSlideFinished())
                        nextStepButton.setEnabled(isChecked);
                }
            });
        }

        // The watcher and checkbox listener above read this field only when they fire, so it must
        // be assigned before any text or check change reaches them.
        slidingView=(SlidingView)view.findViewById(R.id.sliding_view);
        slidingView.setOnScrollEndListener(new SlidingView.ScrollEndListener(){

            @Override
            public void onSlideComplete() {
                // Finishing the slide enables next step only if the other two conditions also
                // hold.
                if(usernameValid && agreementCheckBox.isChecked())
                    nextStepButton.setEnabled(true);
                else
                    nextStepButton.setEnabled(false);
            }

            @Override
            public void onSlideReset() {
                nextStepButton.setEnabled(false);
            }
        });

        return view;
    }

    public void setCountry(String countryName, String countryNumber){
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the mainland label.
        if(TextUtils.isEmpty(countryName))
            countryName=context.getString(R.string.regist_main_land);
        selectCountryTv.setText(countryName);
        // A number of one character or less clears the number field, which the next-step click
        // then rejects with the choose-country toast.
        if(countryNumber.length()>1) {
            countryNumberTv.setText(countryNumber);
            if(usernameValid){  //切换了其他国家，需重新启用滑动按钮
                slidingView.resetSlider();
                slidingView.setSlideViewEnable(true);
            }
        }else
            countryNumberTv.setText("");
        usernameInput.requestFocus();
    }

    public void setNextEnabled(boolean enabled){
        nextStepButton.setEnabled(enabled);
    }

    @Override
    public void onPageHide() {
        // Clearing the text fires the username watcher, which marks the name invalid and disables
        // the slider.
        usernameInput.setText("");
    }

    /**
     * Puts the slider back at its start and enables it, so the user must slide again before next
     * step.
     */
    public void resetSlider(){
        slidingView.resetSlider();
        slidingView.setSlideViewEnable(true);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.choose_country_rl:
                ((RegisterActivity)context).startActivityForResult(new Intent(context,ChooseCountryActivity.class), 10000);
                break;
            case R.id.next_step_btn:
                String username=usernameInput.getText().toString().trim();
                String countryNumber=countryNumberTv.getText().toString().trim();
                // With no number, the slider and button are both switched off and the user is told
                // to pick a country.
                if("".equals(countryNumber)){
                    slidingView.resetSlider();
                    slidingView.setSlideViewEnable(false);
                    nextStepButton.setEnabled(false);
                    ToastUtil.show(context, context.getString(R.string.regist_choice_country));
                    return;
                }
                // Drops the first character of the displayed number, so a shown "+44" becomes "44"
                // and user "alice" is submitted as "alice:44".
                countryNumber=countryNumber.substring(1,countryNumber.length());
                // Disabled before the hand-off so a second tap cannot submit step 1 twice;
                // setNextEnabled can turn it back on.
                nextStepButton.setEnabled(false);
                ((RegisterActivity)context).handleStep(1, username+":"+countryNumber);
                break;
            case R.id.agreement_tv:
                context.startActivity(new Intent(context,AgreementActivity.class));
                break;
            default:
                break;
        }
    }
}
