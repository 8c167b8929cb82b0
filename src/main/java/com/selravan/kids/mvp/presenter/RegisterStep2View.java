/*
 * Second registration page: takes a verification code, enables next step only for exactly six
 * digits, and passes the trimmed code to RegisterActivity.handleStep(2, ...). The resend button is
 * turned off when tapped and when the page hides, and setCountdown, called from outside, shows the
 * remaining seconds and re-enables it once the count runs out.
 */
package com.selravan.kids.mvp.presenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selravan.kids.activities.RegisterActivity;
import com.selravan.kids.view.BasePage;
import com.selravan.kids.xsl.R;

public class RegisterStep2View extends BasePage implements View.OnClickListener{

    private View nextStepButton;
    private EditText validCodeInput;
    private TextView usernameTv;
    private Button getValidCodeButton;

    public RegisterStep2View(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view=View.inflate(context, R.layout.pager_register_step2, null);
        nextStepButton=view.findViewById(R.id.next_step_btn);
        nextStepButton.setOnClickListener(this);
        getValidCodeButton=(Button)view.findViewById(R.id.get_validcode_btn);
        getValidCodeButton.setOnClickListener(this);
        usernameTv=(TextView)view.findViewById(R.id.username_tv);
        validCodeInput=(EditText)view.findViewById(R.id.register_validcode_et);
        validCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String validCode=editable.toString().trim();
                // Java's \d matches only 0-9 here, so "123456" enables the button while "12345" or
                // "12345a" disables it.
                if(validCode.matches("\\d{6}"))
                    nextStepButton.setEnabled(true);
                else
                    nextStepButton.setEnabled(false);
            }
        });
        return view;
    }

    /**
     * 更新获取验证码按钮的倒数
     * @param sec 距离下次能够重新获取验证码的秒数
     */
    public void setCountdown(int sec){
        // A positive value shows, for example, "30s" with the button still disabled; zero or less
        // restores the resend label and is the only place in this class that re-enables the
        // button.
        if(sec>0) {
            getValidCodeButton.setText(sec + "s");
        }else{
            getValidCodeButton.setText(context.getString(R.string.valid_resend));
            getValidCodeButton.setEnabled(true);
        }
    }

    public void setUsername(String username){
        usernameTv.setText(username);
    }

    @Override
    public void onPageHide() {
        validCodeInput.setText("");
        // Kept off after hiding until the next setCountdown call with zero or less.
        getValidCodeButton.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.get_validcode_btn:
                // Turned off before asking the activity to send, so repeated taps do not request
                // several codes.
                getValidCodeButton.setEnabled(false);
                ((RegisterActivity)context).sendValidCode();
                break;
            case R.id.next_step_btn:
                String validCode=validCodeInput.getText().toString().trim();
                ((RegisterActivity)context).handleStep(2, validCode);
                break;
            default:
                break;
        }
    }
}
