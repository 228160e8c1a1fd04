/*
 * Registers a new account by phone number or by email: the user enters an account, requests a
 * verification code, types it in, ticks the service agreement and submits. The field type (1 =
 * phone, 2 = email) comes from the "type" intent extra and is flipped by tv_status2. It decides
 * the hint, the input type, the length limit, whether the country-code row shows, and which keys
 * and endpoints both requests use. Country codes are fetched at start into datas and picked from a
 * PullAreaPop; the chosen code lives in the tag of tv_area. After a code is sent, a 60-second
 * TimeCount drives onTick and onFinish to lock and relabel the send button. Text watchers and the
 * agreement checkbox recompute whether the register button is enabled.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AreaModel;
import com.obleto.jingxiang.instance.DeviceInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.TimeCount;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.value.ConstsObject;
import com.obleto.jingxiang.widget.PullAreaPop;
import com.obleto.jingxiang.widget.SwipeCaptchaView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener, SwipeCaptchaView.OnCaptchaMatchCallback {

    /**
     * protocol_ck is the service-agreement checkbox; registration is refused and the register
     * button stays disabled while it is unchecked.
     */
    private CheckBox ib_change_pw, ib_change2_pw,protocol_ck;
    /**
     * Set to the activity in onCreate, so it refers to the most recently created register screen.
     */
    public static RegisterActivity instance;
    private TextView tv_get_verity,btn_register,tv_status1,tv_status2;
    private EditText et_phone,et_verifycode,et_referrer;
    private RelativeLayout rl_country;

    private List<AreaModel> datas;
    private PullAreaPop pop;
    private TextView tv_area;

    /**
     * 1 for phone registration, 2 for email; every branch on account type in this class reads this
     * field, so it must match what the UI currently shows.
     */
    private int type = 1;
    private TimeCount mTimeCount;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.protocol_tv:
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", ConstsObject.web_url + "Introduction/Index/registDeal");
                startActivity(intent);
                break;
            case R.id.btn_register:
                // Only emptiness is checked here; the prompt text depends on type, and the account
                // format is not validated before sending.
                if (et_phone.getText().toString().isEmpty()) {
                    if (type == 1) {
                        ToastUtils.show(context, "请输入手机号");
                    } else {
                        ToastUtils.show(context, "请输入邮箱账号");
                    }
                    return;
                }
                if (et_verifycode.getText().toString().isEmpty()) {
                    ToastUtils.show(context, "请输入验证码");
                    return;
                }
                if (!protocol_ck.isChecked()) {
                    ToastUtils.show(context, "请同意用户服务协议");
                    return;
                }
                doRegister();
                break;
            case R.id.tv_get_verity:
                // The send-code button needs only a non-empty account; the country code comes from
                // the tag of tv_area.
                if (et_phone.getText().toString().isEmpty()) {
                    if (type == 1) {
                        ToastUtils.show(context, "请输入手机账号");
                    } else {
                        ToastUtils.show(context, "请输入邮箱账号");
                    }
                    return;
                }
                getVerityCode();
                break;
            case R.id.tv_area:
                // An empty list means the start-up fetch has not returned or failed, so this
                // fetches again instead of opening the popup; the user has to tap again once the
                // data has arrived.
                if(datas.size()==0){
                    requestCountryCode();
                }else{
                    pop = new PullAreaPop(context, datas,new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The label shows the name plus the scode, while the tag keeps the
                            // code, which is the value both requests send as countrycode.
                            tv_area.setText(datas.get(position).getName() + "(" + datas.get(position).getScode() + ")");
                            tv_area.setTag(datas.get(position).getCode());
                            pop.dismiss();
                        }
                    });
                    pop.showAsDropDown(tv_area, 0, 30);
                }
                break;
            case R.id.tv_status2:
                // Each branch repeats the matching onCreate setup. setFilters replaces the
                // previous filter array, so the limit becomes 40 characters for email or 12 for
                // phone.
                if(type == 1){
                    type = 2;
                    tv_status1.setText("邮箱注册");
                    tv_status2.setText("手机注册");
                    et_phone.setHint("请输入邮箱账号");
                    et_phone.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    rl_country.setVisibility(View.GONE);
                    InputFilter[]filters2 = {new InputFilter.LengthFilter(40)};
                    et_phone.setFilters(filters2);
                }else{
                    type = 1;
                    tv_status1.setText("手机注册");
                    tv_status2.setText("邮箱注册");
                    et_phone.setHint("请输入手机号");
                    et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
                    rl_country.setVisibility(View.VISIBLE);
                    InputFilter[]filters1 = {new InputFilter.LengthFilter(12)};
                    et_phone.setFilters(filters1);
                }
                break;
        }
    }

    /**
     * Callback from the swipe captcha; a successful match triggers the same code request as the
     * send button.
     */
    @Override
    public void matchSuccess(SwipeCaptchaView swipeCaptchaView) {

        ToastUtils.show(context, "验证成功!");
        getVerityCode();
    }

    @Override
    public void matchFailed(SwipeCaptchaView swipeCaptchaView) {
        ToastUtils.show(context, "验证失败!");
    }

    /**
     * 获取验证码
     */
    private void getVerityCode() {
        // Disabled while the request is in flight so repeated taps do not send several codes; only
        // the two failure callbacks below turn it back on.
        tv_get_verity.setClickable(false);
        Map<String, String> map = new HashMap<>();
        String path;
        if (type == 1) {  //手机号注册
            map.put("mobile", et_phone.getText().toString());
            // The tag is never null here because initData sets it to "86" before any click can
            // arrive.
            map.put("countrycode", tv_area.getTag().toString());
            path = "user.public.sendvalicode";
        } else { // 邮箱注册
            map.put("email", et_phone.getText().toString());
            path = "user.public.sendemailvalicode";
        }
        map.put("devicenumber", DeviceInfo.getInstance().getImei());
        // privatekey is the MD5 of the account text concatenated with AsyncHttpUtil._nnh_key, so
        // it changes with the account entered.
        map.put("privatekey", MD5Util.getMD5Str(et_phone.getText().toString() + AsyncHttpUtil._nnh_key));
        map.put("sendType","register_");
        AsyncHttpUtil.post(context, 0, path, map, new JsonGeted() {
            @Override
            public void jsonGeted(String jsonString) {
                // Starts the 60-second countdown and removes the click listener entirely; onFinish
                // attaches it again, so clicks do nothing until then even if the view is made
                // clickable again.
                mTimeCount.start();
                tv_get_verity.setOnClickListener(null);
                if (type == 1) {
                    ToastUtils.show(context, "请注意查看手机接收的短信");
                } else {
                    ToastUtils.show(context, "请注意查看邮箱接收的验证码");
                }
            }

            @Override
            public void requestFailure() {
                // Failure callbacks restore clickability because no countdown was started to do
                // it.
                tv_get_verity.setClickable(true);
                super.requestFailure();
            }

            @Override
            public void requestErrorNot200(String jsonString) {
                super.requestErrorNot200(jsonString);
                tv_get_verity.setClickable(true);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        instance = this;

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.protocol_tv).setOnClickListener(this);
        // Defaults to phone registration when the extra is absent.
        type = getIntent().getIntExtra("type", 1);//1-手机注册 2-邮箱注册
        rl_country = findViewById(R.id.rl_country);
        ib_change_pw =  findViewById(R.id.ib_change_pw);
        ib_change2_pw =  findViewById(R.id.ib_change2_pw);
        tv_status1 =  findViewById(R.id.tv_status1);
        tv_status2 =  findViewById(R.id.tv_status2);
        tv_status2.setOnClickListener(this);
        protocol_ck =  findViewById(R.id.protocol_ck);
        et_phone =  findViewById(R.id.et_phone);
        et_verifycode =  findViewById(R.id.et_verifycode);
        et_referrer =  findViewById(R.id.et_referrer);
        tv_get_verity =  findViewById(R.id.tv_get_verity);
        tv_get_verity.setOnClickListener(this);
        btn_register =  findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);

        if (type == 2) {
            tv_status1.setText("邮箱注册");
            tv_status2.setText("手机注册");
            et_phone.setHint("请输入邮箱账号");
            et_phone.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            rl_country.setVisibility(View.GONE);
            InputFilter[]filters = {new InputFilter.LengthFilter(40)};
            et_phone.setFilters(filters);
        } else {
            tv_status1.setText("手机注册");
            tv_status2.setText("邮箱注册");
            et_phone.setHint("请输入手机号");
            et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
            rl_country.setVisibility(View.VISIBLE);
            InputFilter[]filters = {new InputFilter.LengthFilter(12)};
            et_phone.setFilters(filters);
        }

        // Applies the same enable rule as the text watchers, so ticking the box last can still
        // enable the register button.
        protocol_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(et_verifycode.getText().toString()) || TextUtils.isEmpty(phone) || !b) {
                    btn_register.setBackground(getResources().getDrawable
                            (R.drawable.login_btn_selector2));
                    btn_register.setEnabled(false);
                } else {
                    btn_register.setBackground(getResources().getDrawable
                            (R.drawable.login_btn_selector));
                    btn_register.setEnabled(true);
                }
            }
        });

        // Both fields get a watcher so that a change to either one re-evaluates both buttons.
        editChange(et_phone, et_verifycode);

        initData();
    }

    /**
     * Creates datas as an empty list so the size check in onClick works before any response. It
     * also sets tv_area, which both requests read.
     */
    private void initData() {
        datas = new ArrayList<>();
        tv_area = (TextView) findViewById(R.id.tv_area);
        // Default country code used until the user picks one from the popup.
        tv_area.setTag("86");
        tv_area.setOnClickListener(this);
        // 60000 ms total with a 1000 ms step, so onTick fires about once per second with the
        // remaining time.
        mTimeCount = new TimeCount(60000, 1000L);
        mTimeCount.setTimerCountListener(this);
        requestCountryCode();
    }

    /**
     * Posts an empty parameter map and parses the "data" array of the response into a new
     * AreaModel list that replaces datas. On a JSONException datas keeps its previous value, so a
     * later tap on tv_area fetches again.
     */
    private void requestCountryCode() {
        final Map<String, String> map = new HashMap<>();
        AsyncHttpUtil.post(context, 0, "user.public.getcountrycode", map, new JsonGeted() {
            @Override
            public void jsonGeted(String jsonString) {
                try {
                    JSONArray jsonArray = new JSONObject(jsonString).getJSONArray("data");
                    Type clazz = new TypeToken<List<AreaModel>>() {
                    }.getType();
                    datas = GsonUtils.fromJsonList(jsonArray.toString(), clazz);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
                ToastUtils.show(context, "区号列表获取失败");
            }
        });
    }

    /**
     * Attaches one TextWatcher to each given field. Every watcher reads et_phone and et_verifycode
     * directly, whichever field fired.
     */
    private void editChange(final EditText... edits) {
        for (int i = 0; i < edits.length; i++) {
            final EditText editText = edits[i];
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // verifycode holds the account text from et_phone and phone holds the text
                    // from et_verifycode; the checks below use them under those names.
                    String verifycode = et_phone.getText().toString();
                    String phone = et_verifycode.getText().toString();

                    // The send-code button follows the account field alone. During a countdown the
                    // listener is already removed, so making the view clickable here does not
                    // allow a second send.
                    if(TextUtils.isEmpty(verifycode)){
                        tv_get_verity.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
                        tv_get_verity.setClickable(false);
                    }else{
                        tv_get_verity.setTextColor(getResources().getColor(R.color.main_red));
                        tv_get_verity.setClickable(true);
                    }

                    // Register is enabled only when the account and the code are non-empty and the
                    // agreement is ticked, the same rule as the checkbox listener.
                    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifycode) || !protocol_ck.isChecked()) {
                        btn_register.setBackground(getResources().getDrawable
                                (R.drawable.login_btn_selector2));
                        btn_register.setEnabled(false);
                    } else {
                        btn_register.setBackground(getResources().getDrawable
                                (R.drawable.login_btn_selector));
                        btn_register.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * 注册
     */
    private void doRegister() {
        // Builds the registration request. The code is sent as MD5 of the entered code plus
        // AsyncHttpUtil._nnh_key, and sourcetype repeats type as text, "1" or "2". On success it
        // shows a toast and closes the screen.
        Map<String, String> map = new HashMap<>();
        if (type == 1) {  //手机号注册
            map.put("mobile", et_phone.getText().toString());
            map.put("countrycode", tv_area.getTag().toString());
        } else { // 邮箱注册
            map.put("email", et_phone.getText().toString());
        }
        map.put("sourcetype", type + "");
        map.put("valicode", MD5Util.getMD5Str(et_verifycode.getText().toString() + AsyncHttpUtil._nnh_key));
        map.put("devicetoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        //Android：A
        map.put("devtype", "A");
        // The referrer is sent only when the field is non-empty, trimmed; the emptiness check
        // itself uses the untrimmed text.
        if (!TextUtils.isEmpty(et_referrer.getText().toString())) {
            map.put("parentmobile", et_referrer.getText().toString().trim());
        }
        AsyncHttpUtil.post(context, 0, "user.register.register", map, new JsonGeted() {
            @Override
            public void jsonGeted(String jsonString) {
                try {
                    ToastUtils.show(context, "注册成功");
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tv_get_verity.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
        // Integer division drops the fraction, e.g. 45600 ms left shows "45s后可重新发送".
        tv_get_verity.setText(millisUntilFinished / 1000 + "s后可重新发送");
        tv_get_verity.setClickable(false);
    }

    @Override
    public void onFinish() {
        // Restores the original label and colour and re-attaches this activity as the listener
        // removed in the send success callback.
        tv_get_verity.setTextColor(getResources().getColor(R.color.main_red));
        tv_get_verity.setText("发送验证码");
        tv_get_verity.setClickable(true);
        tv_get_verity.setOnClickListener(this);

    }

}
