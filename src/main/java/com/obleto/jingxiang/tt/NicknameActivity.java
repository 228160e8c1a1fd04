/*
 * Lets the user edit their nickname. The field is prefilled from the saved user model. Every edit
 * refreshes nickName, swaps the confirm button background depending on whether the field is empty,
 * and cuts the text once its weighted length passes 16. An input filter drops any insertion that
 * contains an emoji-range character. Confirm posts the nickname with the session token to the
 * update endpoint. When the response arrives, the nickname is written into the saved user model, a
 * toast is shown, and the screen closes.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改昵称
 */
public class NicknameActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private Context context;
    private EditText et_nickname;
    private TextView confirm_btn;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
        context = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        // The watcher is added before showData runs, so the prefill below already fires
        // onTextChanged and sets nickName and the button background.
        et_nickname.addTextChangedListener(this);
        confirm_btn = (TextView) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        showData();
        // The filters are set after showData, so the prefilled saved nickname is not checked
        // against the emoji pattern. setFilters replaces any filters the field had before.
        InputFilter [] filters = { emojiFilter };
        et_nickname.setFilters(filters);
    }

    // 设置数据
    private void showData() {
        UserModel um = PreferencesUtils.getUserModel(context);
        // Also pushes the saved model into the shared device info, so both hold the same user
        // data.
        UserInfo.mDeviceInfo.setUserModel(context, PreferencesUtils.getUserModel(context));
        et_nickname.setText(um.getData().getUserinfo().getNickname());
        // Puts the caret after the last character of the prefilled name.
        et_nickname.setSelection(et_nickname.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Hides the soft keyboard for the field's window before the screen closes.
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0);
                //强制隐藏键盘
                finish();
                break;
            case R.id.confirm_btn:
                // nickName stays null until the first text change; isEmpty treats both null and ""
                // as empty.
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.show(context, "请输入昵称");
                    return;
                }
                changePersonData();
                break;
        }
    }

    private void changePersonData() {
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns a null token into the text "null" instead of putting a null
        // value in the map.
        params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        params.put("nickname", "" + nickName);
        AsyncHttpUtil.post(context, 0, "user.user.updateInfo", params, new JsonGeted() {
            @Override
            public void jsonGeted(String jsonStr) {
                ToastUtils.show(context, getString(R.string.change_success));
                UserModel userModel = PreferencesUtils.getUserModel(context);
                // The saved nickname is read from the field at response time, not from the
                // nickName that was sent.
                userModel.getData().getUserinfo().setNickname(et_nickname.getText().toString());
                // The whole model is serialized with Gson and stored back under the UserInfo
                // preference key.
                PreferencesUtils.putString(context, PreferencesUtils.UserInfo, new Gson().toJson(userModel));
                finish();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        nickName = et_nickname.getText().toString();
        if (nickName.length() > 0) {
            confirm_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector));
        } else {
            confirm_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector2));
        }
        Editable editable = et_nickname.getText();
        String str = editable.toString();
        // The caret position is taken before any truncation so it can be restored afterwards.
        int selEndIndex = Selection.getSelectionEnd(editable);
        int clen = 0;
        // Weighted length: characters below ' ' or above 'z' count 2, all others count 1. Example:
        // eight Chinese characters weigh 16 and are kept; a ninth brings the total to 18, so the
        // text is cut to the first eight.
        for (int i = 0; i < nickName.length(); i++) {
            if ((nickName.charAt(i) < ' ' || nickName.charAt(i) > 'z')) {
                clen += 2;
            } else {
                clen++;
            }
            Log.e("onTextChanged: ", clen + "....");
            if (clen > 16) {
                // Keeps only the characters before the one that crossed the limit. setText runs
                // this callback again on the shorter text.
                String userName = str.substring(0, i);
                et_nickname.setText(userName);
                Editable editable1 = et_nickname.getText();
                int newLen = editable1.length();
                // Clamps the saved caret so it cannot sit past the end of the shortened text.
                if (selEndIndex > newLen) {
                    selEndIndex = editable1.length();
                }
                Selection.setSelection(editable1, selEndIndex);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    InputFilter emojiFilter = new InputFilter() {
        // Matches characters in two surrogate-pair ranges, plus any single character from U+2600
        // to U+27FF.
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // One match anywhere in the inserted text rejects the whole insertion by returning "".
            // Returning null keeps the input as typed.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                ToastUtils.show(context, "不支持输入表情");
                return "";
            }
            return null;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改昵称");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改昵称");
        MobclickAgent.onResume(this);
    }
}
