/*
 * Third registration page: takes a password, enables next step once the trimmed text has at least
 * six characters, and on tap hides the keyboard, disables the button and passes the trimmed
 * password to RegisterActivity.handleStep(3, ...); setNextEnabled lets the caller turn the button
 * back on.
 */
package com.selravan.kids.mvp.presenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selravan.kids.activities.RegisterActivity;
import com.selravan.kids.view.BasePage;
import com.selravan.kids.xsl.R;

public class RegisterStep3View extends BasePage implements View.OnClickListener{

    private View nextStepButton;
    private EditText passwordInput;

    public RegisterStep3View(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view=View.inflate(context, R.layout.pager_register_step3, null);
        nextStepButton=view.findViewById(R.id.next_step_btn);
        nextStepButton.setOnClickListener(this);
        passwordInput=(EditText)view.findViewById(R.id.register_password_et);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String pwd=editable.toString().trim();
                // More than five means six or more, so "abcde" disables and "abcdef" enables;
                // spaces at either end are not counted.
                if(pwd.length()>5)
                    nextStepButton.setEnabled(true);
                else
                    nextStepButton.setEnabled(false);
            }
        });

        return view;
    }

    public void setNextEnabled(boolean enabled){
        nextStepButton.setEnabled(enabled);
    }

    @Override
    public void onPageHide() {
        // Clearing the text fires the watcher, which disables the button for the empty string.
        passwordInput.setText("");
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.next_step_btn:
                // The same trimmed form that was length-checked is submitted, so leading or
                // trailing spaces never reach handleStep.
                String password=passwordInput.getText().toString().trim();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                // Stays disabled after the hand-off until setNextEnabled(true) or a later text
                // change turns it back on.
                nextStepButton.setEnabled(false);

                ((RegisterActivity)context).handleStep(3, password);
                break;
            default:
                break;
        }
    }
}
