/*
 * Shows a titled message dialog with an OK button through one shared instance whose fields are all
 * static. Each show method overwrites context, heading, content and type before building a fresh
 * dialog, so the latest call's values are the ones shown. The invalid-session variant also stores
 * a listener, which type 2 notifies when OK is pressed.
 */
package com.melmetor.cbnradio.components;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.interfaces.IAlertDialog;

import java.lang.ref.WeakReference;

public class AlertDialogBox {
    private static Context mContext;
    private static String heading;
    private static String content;
    private static int type;
    private static boolean isAlert;
    private static AlertDialog.Builder alertDialogBuilder;

    private static AlertDialogBox instance = null;

    /**
     * The listener is held weakly, so this class does not keep the listener's owner alive after
     * its screen goes away.
     */
    private static WeakReference<IAlertDialog> sHostListener;

    public static AlertDialogBox getInstance(){
        if(instance == null){
            instance = new AlertDialogBox();
        }
        return instance;
    }

    public void showNetworkDialog(Context context, String heading, String content, int type) {
        this.mContext = context;
        this.heading = heading;
        this.content = content;
        this.type = type;
        showDialog();
    }

    public void showInvalidSessionDialog(Context context, IAlertDialog listener, String heading, String content, int type) {
        this.mContext = context;
        this.heading = heading;
        this.content = content;
        this.type = type;
        sHostListener = new WeakReference<>(listener);
        showDialog();
    }

    private void showDialog() {
        alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(heading);
        alertDialogBuilder.setMessage(content)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        // Only type 2 notifies the listener with true; for other types the
                        // AlertDialog's own button handling closes the dialog.
                        if (type == 2) {
                            alertDialogBuilder.setCancelable(false);
                            sHostListener.get().onAlertDialogClickListener(true);
                            dialog.dismiss();
                        }
                    }
                });
        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // isAlert stays true from show until the dialog is dismissed.
                isAlert = false;
            }
        });
        AlertDialog dialog = alertDialogBuilder.create();
        isAlert = true;
        // A dialog fresh from create() is not yet showing, so the show() branch runs here.
        if (dialog.isShowing())
            dialog.dismiss();
        else
            dialog.show();
    }
}
