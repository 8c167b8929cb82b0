/*
 * Server operations for checking the pack version, saving blackboard text and fetching ask data;
 * each one reports back through the given QuestionCallback.
 */
package com.selravan.kids.mvp.question;

public interface QuestionModel {
    void checkVersion(String appId, String appSecret, QuestionCallback callback);

    void setBlackboard(String appId, String appSecret, String terminalId, int type, int number, String blackboard, QuestionCallback callback);

    void getAskData(String appId, String appSecret, String terminalId, int action, QuestionCallback callback);

    void onStop();
}
