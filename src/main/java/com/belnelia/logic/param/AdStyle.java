/*
 * Value holder for the landing page's title bar style, filled once by the constructor and read
 * through the getters.
 */
package com.belnelia.logic.param;

/**
 * Title bar style of the landing page: background and text colour, close button image (a drawable
 * id, 0 for the default button) and its placement (1 left, else right).
 */
public class AdStyle {

    int titleBgColor;
    int titleColor;
    int closeBtn;
    int closeBtnPlacement;

    /**
     * Arguments are stored as given, with no range checks; colours are plain int values.
     */
    public AdStyle(int titleBgColor, int titleColor, int closeBtn, int closeBtnPlacement) {
        this.titleBgColor = titleBgColor;
        this.titleColor = titleColor;
        this.closeBtn = closeBtn;
        this.closeBtnPlacement = closeBtnPlacement;
    }

    public int getTitleBgColor() {
        return titleBgColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getCloseBtn() {
        return closeBtn;
    }

    public int getCloseBtnPlacement() {
        return closeBtnPlacement;
    }
}
