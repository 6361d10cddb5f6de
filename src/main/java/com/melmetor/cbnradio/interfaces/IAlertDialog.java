/*
 * Callback for reporting whether the positive or the other dialog button was pressed.
 */
package com.melmetor.cbnradio.interfaces;

public interface IAlertDialog
{
    void onAlertDialogClickListener(boolean isPositive);
}
