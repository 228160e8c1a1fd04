/*
 * Lets the user replace the mobile number on their account: request an SMS code for the new
 * number, then submit the number and code, then refresh the cached user data. onCreate reads the
 * "encrypt" and "sourceType" extras, wires the views and starts loading the country-code list. The
 * tv_area tag holds the country code sent with both requests and defaults to "86". A successful
 * code request starts a 60-second TimeCount that locks the phone field and the get-code button
 * until onFinish unlocks them. Confirming runs doBind, which on success chains into
 * requestUserData; that call stores the returned user JSON and closes the screen.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AreaModel;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.DeviceInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.TimeCount;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.PullAreaPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号页面
 */

public class ModifMobileActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener {


    private EditText et_phone;//手机号
    private EditText et_verity_code;//验证码
    /**
     * Its text shows "name(scode)" for the chosen area, while its tag holds the code that is sent
     * as countrycode.
     */
    private TextView tv_area;//区域码
    private PullAreaPop pop;
    private TextView tv_sure;//确定
    private UserModel userModel;
    /**
     * Starts as an empty list and is replaced when the country-code reply arrives; tapping the
     * area view while it is still empty requests the list again.
     */
    private List<AreaModel> datas;

    private TextView tv_title;//标题

    private TextView tv_get_verity;//获取验证码按钮
    private TimeCount mTimeCount;//计时类
    /**
     * Both values come from intent extras in onCreate and are forwarded unchanged by doBind.
     */
    private String encrypt;
    private String sourceType;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            // A code is requested only for a non-empty trimmed phone; the UI is locked only in the
            // success callback, so a failed request leaves the button usable.
            case R.id.tv_get_verity:
                //点击获取验证码
                if(TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    ToastUtils.show(context, "请输入您的手机号");
                    return;
                }
                Map<String, String> params=new HashMap<>();
                params.put("mobile", et_phone.getText().toString().trim());
                params.put("devicenumber", DeviceInfo.getInstance().getImei());
                // The privatekey is MD5Util.getMD5Str applied to the trimmed phone with
                // AsyncHttpUtil._nnh_key appended.
                params.put("privatekey", MD5Util.getMD5Str(et_phone.getText().toString().trim() + AsyncHttpUtil._nnh_key));
                params.put("sendType", "update_mobile_");
                // The tag is "86" until the user picks an area from the popup.
                params.put("countrycode", tv_area.getTag().toString());
                AsyncHttpUtil.post(context, 0, "user.public.sendvalicode", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        // The listener is removed as well as clickability so taps do nothing
                        // during the countdown, and the phone field is disabled so the number
                        // cannot change until onFinish.
                        mTimeCount.start();
                        tv_get_verity.setClickable(false);//设置按钮不可点击
                        tv_get_verity.setOnClickListener(null);
                        et_phone.setEnabled(false);
                        ToastUtils.show(context,"请注意查看手机接收的短信");
                    }
                });
                break;
            case R.id.tv_area://区域码
                // The list is empty if the first request has not returned or failed, so a tap
                // retries the load instead of opening an empty popup.
                if(datas.size() == 0) {//如果为空则刷新数据
                    requestCountryCode();
                }else{
                    // A new popup is built on each tap; selecting an item sets both the visible
                    // text and the tag, then dismisses through the pop field.
                    pop = new PullAreaPop(context, datas, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            tv_area.setText(datas.get(position).getName()+"("+datas.get(position).getScode()+")");
                            tv_area.setTag(datas.get(position).getCode());
                            pop.dismiss();
                        }
                    });
                    pop.showAsDropDown(tv_area,0,30);
                }
                break;
            case R.id.tv_sure:
                // The watcher already disables tv_sure while either field is empty; these checks
                // repeat that rule at the moment of submission.
                if(TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    ToastUtils.show(context, "请输入您的手机号");
                    return;
                }
                if(TextUtils.isEmpty(et_verity_code.getText().toString().trim())) {
                    ToastUtils.show(context, "请输入验证码");
                    return;
                }
                doBind();//去绑定
                break;
        }
    }

    //执行绑定
    private void doBind(){
        // mtoken is read from preferences, and the code is not sent as typed: valicode is
        // MD5Util.getMD5Str of the code with AsyncHttpUtil._nnh_key appended.
        Map<String, String> params=new HashMap<>();
        params.put("mtoken", PreferencesUtils.getString(context,PreferencesUtils.mtoken));
        params.put("mobile", et_phone.getText().toString().trim());//手机号
        params.put("encrypt", encrypt);
        params.put("sourcetype", sourceType);
        params.put("valicode", MD5Util.getMD5Str((et_verity_code.getText().toString().trim() + AsyncHttpUtil._nnh_key)));
        params.put("countrycode", tv_area.getTag().toString());
        AsyncHttpUtil.post(context, 0, "user.user.updatemobile", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context,"修改成功");
                //关闭安全验证页面
                if(SafeVerityActivity.instance!=null){
                    SafeVerityActivity.instance.finish();
                }
                // This screen is not finished here; requestUserData finishes it after the cache
                // update.
                requestUserData();//请求用户数据更新本地缓存
            }
        });
    }
    /**
     * 修改成功后请求用户数据
     */
    private void requestUserData() {
        // Sends only mtoken; the raw reply is stored under PreferencesUtils.UserInfo and the
        // activity then finishes. If storing throws, the trace is printed and the screen stays
        // open.
        Map<String, String> paras = new HashMap<>();
        paras.put("mtoken", PreferencesUtils.getString(context,PreferencesUtils.mtoken));

        AsyncHttpUtil.post(context, "user.index.main", paras, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                try {
                    PreferencesUtils.putString(context, PreferencesUtils.UserInfo,result);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Overridden with an empty body, so nothing extra runs when the request completes.
            @Override
            public void requestFinish() {
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modif_mobile);
        find(R.id.iv_close).setOnClickListener(this);
        encrypt=getIntent().getStringExtra("encrypt");
        sourceType=getIntent().getStringExtra("sourceType");
        // 60000 ms total with 1000 ms ticks; a tick at 59400 ms shows 59400 / 1000 = 59, i.e.
        // "59s后可重新获取".
        mTimeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
        mTimeCount.setTimerCountListener(this);//设置实现计时器接口，方便处理回调

        userModel= PreferencesUtils.getUserModel(context);
        tv_title= (TextView) find(R.id.tv_title);
        et_phone= (EditText) find(R.id.et_phone);
        et_verity_code= (EditText) find(R.id.et_verity_code);
        tv_get_verity= (TextView) find(R.id.tv_get_verity);
        tv_get_verity.setOnClickListener(this);
        tv_sure= (TextView) find(R.id.tv_sure);
        tv_sure.setOnClickListener(this);

        datas=new ArrayList<>();
        tv_area= (TextView) find(R.id.tv_area);
        // Sets a default so countrycode is always present, even before the list loads or a choice
        // is made.
        tv_area.setTag("86");
        tv_area.setOnClickListener(this);
        //编辑框输入监听
        editTextWatcher(et_phone,et_verity_code);
        //初始化区号列表
        requestCountryCode();
    }
    /**
     * 绑定监听
     * @param editTexts
     */
    private void editTextWatcher(EditText ...editTexts){
        // Each field gets its own watcher, but every watcher reads both fields, so typing in
        // either one re-evaluates the confirm button.
        for(int i=0;i<editTexts.length;i++){
            editTexts[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String phone= et_phone.getText().toString().trim();
                    String code= et_verity_code.getText().toString().trim();
                    // Example: phone "13800000000" with an empty code gives the grey, disabled
                    // button; filling the code as well switches it to red and enabled.
                    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                        tv_sure.setBackgroundResource(R.drawable.btn_grey);
                        tv_sure.setEnabled(false);
                    } else {
                        tv_sure.setBackgroundResource(R.drawable.btn_red_m);
                        tv_sure.setEnabled(true);
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
    }

    /**
     * 获取区号区域码列表
     */
    private void requestCountryCode(){
        // The country-code request sends no parameters.
        HashMap<String,String> params = new HashMap<>();
        //访问网络并且获取数据
        AsyncHttpUtil.post(context, 0, "user.public.getcountrycode", params,new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // Expects an object with a "data" array, parsed into AreaModel entries that
                    // replace datas. On JSONException datas keeps its previous value.
                    JSONObject jsonObject=new JSONObject(json);
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    datas= GsonUtils.fromJsonList(jsonArray.toString(),new TypeToken<List<AreaModel>>(){}.getType());
                } catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure() {
                // Keeps the base failure handling, then tells the user the area list could not be
                // loaded.
                super.requestFailure();
                ToastUtils.show(context, "区号列表获取失败");
            }
        });
    }

    /**
     * 计时器在倒计时的时候回调
     * @param millisUntilFinished
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // Re-applied on every tick so the button stays grey and unclickable for the full
        // countdown.
        tv_get_verity.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_grey));
        tv_get_verity.setText(millisUntilFinished / 1000 + "s后可重新获取");
        tv_get_verity.setClickable(false);
    }

    /**
     * 计时结束
     */
    @Override
    public void onFinish() {
        // Undoes the locks from the code-request callback: the phone field is re-enabled and the
        // click listener is reattached so a new code can be requested.
        tv_get_verity.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_m));
        tv_get_verity.setText("重新获取");
        et_phone.setEnabled(true);
        tv_get_verity.setClickable(true);
        //设置点击事件
        tv_get_verity.setOnClickListener(this);
    }

}
