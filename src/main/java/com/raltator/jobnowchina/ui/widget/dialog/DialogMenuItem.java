/*
 * Plain holder for a menu entry's label plus either an id or a resource id. Each constructor sets
 * one of these and leaves the other at 0.
 */
package com.raltator.jobnowchina.ui.widget.dialog;

public class DialogMenuItem {
    public String operName;
    public int resId;
    public int id;

    public DialogMenuItem(int id, String operName) {
        this.operName = operName;
        this.id = id;
    }


    public DialogMenuItem(String operName, int resId) {
        this.operName = operName;
        this.resId = resId;
    }

}
