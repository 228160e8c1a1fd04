/*
 * Lets the user view or edit up to four service phone numbers, and returns the filled-in ones to
 * the calling screen. initView takes the starting list from the "phone" string-list extra and
 * copies it into the four fields. When "isView" is true, it disables the fields and hides submit,
 * so the screen is read-only. All four fields share this activity as their TextWatcher, which only
 * recolours the submit button. On submit, the non-empty fields are trimmed and collected in field
 * order, then returned under "phone" with result code 208; if every field is empty, a toast is
 * shown and the screen stays open.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServicesPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private TextView btn_submit;
    private EditText et_phone1,et_phone2,et_phone3,et_phone4;
    private String phone1 = "",phone2 = "",phone3 = "",phone4 = "";
    private List<String> phoneList;
    private boolean isView = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_phone);
        initView();

    }

    private void initView() {
        // The empty list is replaced at once by the intent extra, so phoneList is exactly what the
        // caller sent.
        phoneList = new ArrayList<>();
        phoneList = getIntent().getStringArrayListExtra("phone");
        isView = getIntent().getBooleanExtra("isView",false);
        findViewById(R.id.tv_back).setOnClickListener(this);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        et_phone1 = (EditText) findViewById(R.id.et_phone1);
        et_phone2 = (EditText) findViewById(R.id.et_phone2);
        et_phone3 = (EditText) findViewById(R.id.et_phone3);
        et_phone4 = (EditText) findViewById(R.id.et_phone4);
        et_phone1.addTextChangedListener(this);
        et_phone2.addTextChangedListener(this);
        et_phone3.addTextChangedListener(this);
        et_phone4.addTextChangedListener(this);

        // The watchers are attached above, so each setText here already runs onTextChanged and
        // colours the button for the prefilled numbers. Only sizes 1 to 4 match a case, so an
        // empty list or one with five or more entries leaves every field blank.
        switch (phoneList.size()){
            case 1:
                et_phone1.setText(phoneList.get(0));
                break;
            case 2:
                et_phone1.setText(phoneList.get(0));
                et_phone2.setText(phoneList.get(1));
                break;
            case 3:
                et_phone1.setText(phoneList.get(0));
                et_phone2.setText(phoneList.get(1));
                et_phone3.setText(phoneList.get(2));
                break;
            case 4:
                et_phone1.setText(phoneList.get(0));
                et_phone2.setText(phoneList.get(1));
                et_phone3.setText(phoneList.get(2));
                et_phone4.setText(phoneList.get(3));
                break;
        }

        // Read-only mode: the fields cannot be edited and there is no submit button, so only
        // tv_back leaves the screen.
        if(isView){
            et_phone1.setEnabled(false);
            et_phone2.setEnabled(false);
            et_phone3.setEnabled(false);
            et_phone4.setEnabled(false);
            btn_submit.setVisibility(View.GONE);
        }else {
            et_phone1.setEnabled(true);
            et_phone2.setEnabled(true);
            et_phone3.setEnabled(true);
            et_phone4.setEnabled(true);
            btn_submit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                phone1 = et_phone1.getText().toString();
                phone2 = et_phone2.getText().toString();
                phone3 = et_phone3.getText().toString();
                phone4 = et_phone4.getText().toString();
                phoneList = new ArrayList<>();
                // Length is checked before trimming, so a field holding only spaces passes this
                // check and adds an empty string.
                if(phone1.length() > 0){
                    phoneList.add(phone1.trim());
                }
                if(phone2.length() > 0){
                    phoneList.add(phone2.trim());
                }
                if(phone3.length() > 0){
                    phoneList.add(phone3.trim());
                }
                if(phone4.length() > 0){
                    phoneList.add(phone4.trim());
                }
                // Empty fields are skipped and the gaps closed up, e.g. "123", "", " 456 ", ""
                // gives ["123", "456"].
                if(phoneList.size() > 0){
                    Intent intent = new Intent();
                    // The cast works because ArrayList implements Serializable.
                    intent.putExtra("phone", (Serializable) phoneList);
                    setResult(208,intent);
                    finish();
                    Log.e("电话：",phoneList.toString());
                }else {
                    ToastUtils.show(this,"请至少填写一个服务电话");
                }
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * One watcher serves all four fields and s may come from any of them, so all four are re-read
     * instead of using s.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        phone1 = et_phone1.getText().toString();
        phone2 = et_phone2.getText().toString();
        phone3 = et_phone3.getText().toString();
        phone4 = et_phone4.getText().toString();
        // Any non-empty field selects login_btn_selector, and only all four empty selects
        // login_btn_selector2.
        if(phone1.length() > 0 || phone2.length() > 0 || phone3.length() > 0 || phone4.length() > 0){
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector));
        }else {
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector2));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * onPageEnd here pairs with onPageStart in onResume, so MobclickAgent times each visit under
     * the same page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("支持服务");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("支持服务");
        MobclickAgent.onResume(this);
    }
}
