/*
 * Security settings screen. It shows whether the pay and login passwords are set and which mobile
 * number is bound, reading a user model reloaded from preferences on every resume. Each settings
 * row opens the login screen when no user model is stored; otherwise it opens `SafeVerityActivity`
 * with a `verityType` naming the credential and type 1. Logging out, after confirmation, blanks
 * the stored token and user info, opens the login screen and closes this one.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.widget.DefaultDialog;

public class SecurityCenterActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_pay_set,tv_login_set,tv_phone_set,tv_email_set;
    private RelativeLayout rl_modify,rl_find;
    /**
     * Set only in `onResume`. A null value is treated as not logged in by every settings row in
     * `onClick`.
     */
    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_center);
        find(R.id.rl_back).setOnClickListener(this);
        find(R.id.rl_modify).setOnClickListener(this);
        find(R.id.rl_find).setOnClickListener(this);
        find(R.id.rl_email).setOnClickListener(this);
        find(R.id.rl_phone).setOnClickListener(this);
        find(R.id.tv_exit_login).setOnClickListener(this);

        tv_pay_set = (TextView) find(R.id.tv_pay_set);
        tv_login_set = (TextView) find(R.id.tv_login_set);
        tv_phone_set = (TextView) find(R.id.tv_phone_set);
        tv_email_set = (TextView) find(R.id.tv_email_set);

        rl_find = (RelativeLayout) find(R.id.rl_find);
        rl_modify = (RelativeLayout) find(R.id.rl_modify);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // The modify row opens verification with `verityType` "password", while the find row
            // below uses "paypwd".
            case R.id.rl_modify:
                if (userModel ==null){
                    startActivity(new Intent().setClass(context, LoginActivity.class));
                }else{
                    startActivity(new Intent().setClass(context, SafeVerityActivity.class).putExtra("verityType","password").putExtra("type",1));
                }
                break;
            case R.id.rl_find:
                if (userModel ==null){
                    startActivity(new Intent().setClass(context, LoginActivity.class));
                }else{
                    startActivity(new Intent().setClass(context, SafeVerityActivity.class).putExtra("verityType","paypwd").putExtra("type",1));
                }
                break;
            case R.id.rl_email:
                if (userModel ==null){
                    startActivity(new Intent().setClass(context, LoginActivity.class));
                }else{
                    startActivity(new Intent().setClass(context, SafeVerityActivity.class).putExtra("verityType","email").putExtra("type",1));
                }
                break;
            case R.id.rl_phone:
                if (userModel ==null){
                    startActivity(new Intent().setClass(context, LoginActivity.class));
                }else{
                    startActivity(new Intent().setClass(context, SafeVerityActivity.class).putExtra("verityType","phone").putExtra("type",1));
                }
                break;
            case R.id.tv_exit_login:
                DefaultDialog.getInstance(context, false, "是否退出登录？", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        // Logging out overwrites the stored token and user info with empty strings
                        // instead of removing the keys.
                        PreferencesUtils.putString(context, PreferencesUtils.mtoken, "");
                        PreferencesUtils.putString(context, PreferencesUtils.UserInfo, "");
                        startActivity(new Intent().setClass(context, LoginActivity.class));
                        // Finishing here removes the security screen, so going back from the login
                        // screen does not return to it.
                        finish();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means changes saved by the verification screens show up as
        // soon as the user returns here.
        userModel = PreferencesUtils.getUserModel(context);
        if (userModel!=null){
            // Only the string "1" counts as set; any other value shows the not-set label in the
            // grey colour.
            if (userModel.getData().getUserinfo().getPayDec().equals("1")){
                tv_pay_set.setText("已设置");
                tv_pay_set.setTextColor(getResources().getColor(R.color.main_blue_text));
            }else{
                tv_pay_set.setText("未设置");
                tv_pay_set.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
            }
            if (userModel.getData().getUserinfo().getIsloginpwd().equals("1")){
                tv_login_set.setText("已设置");
                tv_login_set.setTextColor(getResources().getColor(R.color.main_blue_text));
            }else{
                tv_login_set.setText("未设置");
                tv_login_set.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
            }
            // Whether a phone is bound depends on the complete mobile field, but the label shows
            // the value from `getMobile()`.
            if (TextUtils.isEmpty(userModel.getData().getUserinfo().getCompletemobile())){
                tv_phone_set.setText("未设置");
            }else{
                tv_phone_set.setText(userModel.getData().getUserinfo().getMobile());
            }
        }

    }
}
