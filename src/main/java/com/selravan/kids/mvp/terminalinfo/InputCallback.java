/*
 * Receives the trimmed, non-empty text that EditDialog accepts on confirm.
 */
package com.selravan.kids.mvp.terminalinfo;

public interface InputCallback {

    public void onInputConfirmed(String content);

}
