/*
 * Gates the fund-password prompt on the saved user. A user whose payDec is "0" gets a two-button
 * dialog that leads to SecurityCenterActivity. Everyone else gets an InputPasswordPop centered
 * over the anchor's window, and onResult is passed straight to that pop.
 */
package com.obleto.jingxiang.util;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.obleto.jingxiang.tt.SecurityCenterActivity;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.InputPasswordPop;

public class PayPasswordHelper {

    /**
     * Asks for the fund password over anchor and hands it to onResult; a user who has none set
     * is offered the way to SecurityCenterActivity instead.
     */
    public static void askPassword(final Context context, View anchor, InputPasswordPop.OnResult onResult) {
        // The check reads the user saved by PreferencesUtils at call time, so a password set
        // elsewhere only counts once that saved reply has been updated.
        if (PreferencesUtils.getUserModel(context).getData().getUserinfo().getPayDec().equals("0")) {
            DefaultDialog.getInstance(context, false, "您还未设置资金密码，请前往安全中心设置", "取消", "去设置", new DefaultDialog.Click() {
                @Override
                public void ok() {
                    context.startActivity(new Intent(context, SecurityCenterActivity.class));
                }

                @Override
                public void cancel() {
                }
            }).show();
            // Returning here keeps the password pop from opening behind the dialog.
            return;
        }
        new InputPasswordPop(context, onResult).showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
