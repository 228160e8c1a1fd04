/*
 * Lets the user convert account balance into points. On start it fetches the available amount and
 * a balance-to-point ratio into a model, and every edit of the amount field multiplies the input
 * by that ratio to preview the points. The submit button checks the input and whether a fund
 * password exists, then opens a password popup whose result goes to requestData, which posts the
 * exchange and closes the screen on success.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.YeExchangeModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.InputPasswordPop;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 余额兑换积分
 */
public class YEExchangeActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_num;
    private TextView tv_coin_ky, et_count;
    private TextView tv_zhu;
    private YeExchangeModel model;
    /**
     * Formats the point preview to two decimals, e.g. 10 × 1.234 gives "12.34".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yue_exchange);
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.tv_all).setOnClickListener(this);
        find(R.id.btn_tibi).setOnClickListener(this);
        tv_coin_ky = (TextView) find(R.id.tv_coin_ky);
        et_count = (TextView) find(R.id.et_count);
        tv_zhu = (TextView) find(R.id.tv_zhu);
        et_num = (EditText) find(R.id.et_num);
        // The request is asynchronous, so model stays null until the response arrives; the text
        // watcher and the "all" button both catch the resulting exception instead of checking for
        // null.
        getAmount();
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String texts=et_num.getText().toString();
                // An empty field or a lone "." would make Double.valueOf throw; returning early
                // leaves the previous preview in et_count unchanged.
                if(texts.equals(".")||TextUtils.isEmpty(texts)){

                    return;
                }
                String str_ratio = "0";
                // Before the view data has loaded, model is null; the exception is caught and the
                // ratio stays "0", which suppresses the preview below.
                try {
                    str_ratio = model.getData().getBalanceToPointRatio();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                if(TextUtils.isEmpty(str_ratio)){
                    str_ratio = "0";
                }

                // Only the "%" sign is removed and the number is used directly as the multiplier,
                // so "2%" becomes 2 and an input of 10 previews "20.00".
                if(str_ratio.contains("%")){
                    str_ratio = str_ratio.replace("%", "");
                }

                try {
                    // A ratio of "0" skips the update entirely; a ratio or input that is not a
                    // number throws inside the try and is only printed.
                    if(!str_ratio.equals("0")) {
                        double ratio = Double.valueOf(str_ratio);
                        double ye = Double.valueOf(texts);
                        et_count.setText(df.format(ye * ratio));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_all://全部提业
                try {
                    // Copies the whole available amount into the input, which fires the text
                    // watcher and refreshes the preview; if nothing has loaded yet, the field is
                    // left as it was.
                    et_num.setText(model.getData().getAmount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_tibi:
                if(TextUtils.isEmpty(et_num.getText().toString())){
                    ToastUtils.show(context, "请输入转出数量");
                    return;
                }

                // Only the exact texts "." and "0" are rejected here, so an entry such as "0.0"
                // still reaches the server.
                if(et_num.getText().toString().equals(".")||et_num.getText().toString().equals("0")) {
                    ToastUtils.show(context, "请正确输入转出数量");
                    et_num.setText("");
                    return;
                }
                // A payDec of "0" means no fund password is set, as the dialog text says; the user
                // is offered the security center and the exchange stops.
                if(PreferencesUtils.getUserModel(context).getData().getUserinfo().getPayDec().equals("0")){
                    DefaultDialog.getInstance(context, false, "您还未设置资金密码，请前往安全中心设置", "取消", "去设置", new DefaultDialog.Click() {
                        @Override
                        public void ok() {
                            startActivity(new Intent(context, SecurityCenterActivity.class));
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
                    return;
                }
                // After 100 ms the password popup is shown centred over the clicked button, and
                // the entered password is passed straight to requestData.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputPasswordPop p = new InputPasswordPop(
                                context,
                                new InputPasswordPop.OnResult() {
                                    @Override
                                    public void password(String s) {
                                        requestData(s);
                                    }
                                });
                        p.showAtLocation(view, Gravity.CENTER, 0, 0);
                    }
                }, 100);
                break;
        }
    }

    /**
     * Sends the token stored in preferences, the MD5 hash of the entered password and the raw
     * field text as num. On success it shows "exchange succeeded" and closes; requestFinish does
     * nothing.
     */
    private void requestData(String s) {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        map.put("paypwd", MD5Util.getMD5Str(s));
        map.put("num", et_num.getText().toString());
        AsyncHttpUtil.post(context, "user.amount.balanceToPoint", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context, "兑换成功");
                finish();
            }

            @Override
            public void requestFinish() {

            }
        });
    }

    private void getAmount() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        // Parses the view response into model and shows the available amount; the model is then
        // reused for the ratio and the "all" button, and parse failures are only printed.
        AsyncHttpUtil.get(context, "user.amount.balanceToPointView", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    model = GsonUtils.fromJson(json, YeExchangeModel.class);
                    tv_coin_ky.setText(model.getData().getAmount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {

            }
        });
    }
}
