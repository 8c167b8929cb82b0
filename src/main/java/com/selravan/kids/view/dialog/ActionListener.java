/*
 * Callback contract with two actions: a primary one and a secondary one.
 */
package com.selravan.kids.view.dialog;

public interface ActionListener {
    public void onPrimary();
    public void onSecondary();
}
