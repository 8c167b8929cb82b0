/*
 * Screen contract for AddTerminalPresenter: loading and dialog feedback, the owner, guest and
 * default step screens, and the getters the presenter reads when confirm submits the form.
 */
package com.selravan.kids.mvp.f;

public interface AddTerminalView {
    void showLoading();

    void hideLoading();

    void showDialog(String title, String message);

    String getRealName();

    String getPhoneNumber();

    int getRelationType();

    /**
     * moreGps and moreNum carry the result's gps and relatives fields.
     */
    void showOwnerAdded(String terminalid, String userterminalid, int moreGps, int moreNum);

    void showOwnerSteps();

    void showOwnerNextStep();

    void showGuestSteps();

    void showGuestNextStep();

    void showDefaultSteps();

    void closePage();

    void showDefaultNextStep();

    void showStepError();

    String getNickname();

    String getAddress();

    String getGpsInfo();

    String getRelatives();

    int getIconId();
}
