/*
 * Shows the signed-in user's member card and lets them top it up. On creation, getData posts the
 * stored mtoken to "user.amount.membercardinfo". From the reply it fills the balance, the total
 * recharged, the card background, the level text and three tier descriptions. The recharge button
 * checks the typed amount, and getRecharge posts it to "user.amount.membercardrechargereq", takes
 * the returned order number and opens ChoosePayActivity for a result. When that screen returns
 * with result code 220, onActivityResult reports the outcome, and on success enterPayResult calls
 * getData again so the card is reloaded.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.VipCenterModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.VipRecordPop;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VipCenterActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_recharge;
    private TextView tv_totalrecharge;
    private TextView tv_cardamount;
    private EditText et_amount;
    /**
     * Name and description labels for the three tiers, filled from levelInfo entries 0, 1 and 2 in
     * that order.
     */
    private TextView tv_txt1, tv_txt1_, tv_txt2, tv_txt2_, tv_txt3, tv_txt3_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipcenter);
        find(R.id.tv_record).setOnClickListener(this);
        find(R.id.rl_back).setOnClickListener(this);
        iv_bg = (ImageView) find(R.id.iv_bg);
        tv_info = (TextView) find(R.id.tv_info);
        tv_cardamount = (TextView) find(R.id.tv_cardamount);
        tv_totalrecharge = (TextView) find(R.id.tv_totalrecharge);
        et_amount = (EditText) find(R.id.et_amount);
        tv_recharge = (TextView) find(R.id.tv_recharge);
        tv_recharge.setOnClickListener(this);
        tv_txt1 = (TextView) find(R.id.tv_txt1);
        tv_txt2 = (TextView) find(R.id.tv_txt2);
        tv_txt3 = (TextView) find(R.id.tv_txt3);
        tv_txt1_ = (TextView) find(R.id.tv_txt1_);
        tv_txt2_ = (TextView) find(R.id.tv_txt2_);
        tv_txt3_ = (TextView) find(R.id.tv_txt3_);
        getData();
    }

    private ImageView iv_bg;
    private TextView tv_info;
    /**
     * Kept in a field so the popup's own close listener can reach it and dismiss it; each tap on
     * the record link builds a new popup and replaces this reference.
     */
    private VipRecordPop vipRecordPop;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_recharge:
                // Exactly "0" is cleared with no message and no request; other zero spellings such
                // as "00" or "0.0" are not caught here and go on to getRecharge.
                if (et_amount.getText().toString().equals("0")) {
                    et_amount.setText("");
                    return;
                }
                // An empty field shows a prompt toast and stops, so getRecharge only runs with
                // non-empty text.
                if (TextUtils.isEmpty(et_amount.getText().toString())) {
                    ToastUtils.show(context, "请输入充值金额");
                    return;
                }
                getRecharge();
                break;
            case R.id.tv_record:
                vipRecordPop = new VipRecordPop(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vipRecordPop.dismiss();
                    }
                });
                vipRecordPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
        }
    }

    /**
     * The views are filled only in the callback, after the response arrives, so until then they
     * keep their layout values.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(context, -1, "user.amount.membercardinfo", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // Any exception while parsing or filling, such as a missing data object, is
                    // caught below and only logged, and views already set keep their new values.
                    VipCenterModel model = GsonUtils.fromJson(json, VipCenterModel.class);
                    tv_cardamount.setText(model.getData().getCardamount());
                    tv_totalrecharge.setText(model.getData().getTotalRecharge());
                    String cardLevel = model.getData().getCardLevel();
                    String level = cardLevel;
                    // The level string doubles as an index into levelInfo: "0" uses entry 0 with
                    // the silver background, "1" entry 1 with gold, and "2" entry 2 with diamond.
                    // A null level makes this String switch throw, and the catch handles it.
                    switch (level) {
                        case "-1"://无
                            iv_bg.setBackgroundResource(R.drawable.bg_center_card_nor);
                            tv_info.setText("您当前还未充值会员卡");
                            break;
                        case "0":
                            iv_bg.setBackgroundResource(R.drawable.bg_center_card_silver);
                            tv_info.setText(model.getData().getLevelInfo().get(0).getName());
                            break;
                        case "1":
                            iv_bg.setBackgroundResource(R.drawable.bg_center_card_gold);
                            tv_info.setText(model.getData().getLevelInfo().get(1).getName());
                            break;
                        case "2":
                            iv_bg.setBackgroundResource(R.drawable.bg_center_card_diamond);
                            tv_info.setText(model.getData().getLevelInfo().get(2).getName());
                            break;
                        // Unknown levels get the same text as "-1" but keep whatever background
                        // iv_bg already has.
                        default:
                            tv_info.setText("您当前还未充值会员卡");
                            break;
                    }

                    // These lines read levelInfo entries 0 to 2 whatever the card level, so the
                    // list needs at least three entries; with fewer, get throws and the remaining
                    // tier labels stay unset.
                    tv_txt1.setText(model.getData().getLevelInfo().get(0).getName());
                    // Built from threshold and ratio; for example, threshold 1000 and ratio 100
                    // give "充值1000 赠送100现金".
                    tv_txt1_.setText("充值" + model.getData().getLevelInfo().get(0).getThreshold() + " 赠送" + model.getData().getLevelInfo().get(0).getRatio()+"现金");
                    tv_txt2.setText(model.getData().getLevelInfo().get(1).getName());
                    tv_txt2_.setText("充值" + model.getData().getLevelInfo().get(1).getThreshold() + " 赠送" + model.getData().getLevelInfo().get(1).getRatio()+"现金");
                    tv_txt3.setText(model.getData().getLevelInfo().get(2).getName());
                    tv_txt3_.setText("充值" + model.getData().getLevelInfo().get(2).getThreshold() + " 赠送" + model.getData().getLevelInfo().get(2).getRatio()+"现金");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the amount exactly as typed, without parsing it as a number, along with the mtoken.
     */
    private void getRecharge() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("amount", et_amount.getText().toString());
        AsyncHttpUtil.post(context, -1, "user.amount.membercardrechargereq", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The order number is read from data.orderno; if either is missing, the
                    // JSONObject getter throws, the exception is logged and no payment screen
                    // opens.
                    String payCode = jsonObject.getJSONObject("data").getString("orderno");
                    Intent i = new Intent(context, ChoosePayActivity.class);
                    i.putExtra("orderNo", payCode);
                    // Request code 220; onActivityResult below tests the result code, not the
                    // request code, against 220.
                    startActivityForResult(i, 220);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 220 is handled; any other result, including the default cancelled code
        // from backing out, does nothing here.
        if (resultCode == 220) {
            // The extra defaults to -1 when absent, which falls into the failure branch; -2 means
            // cancelled and 0 means success.
            int code = data.getIntExtra("resultCode", -1);
            if (code == -2) {
                ToastUtils.show(context, "取消充值");
            } else {
                if (code == 0) {
                    ToastUtils.show(context, "充值成功");
                    enterPayResult();
                } else {
                    ToastUtils.show(context, "充值失败");
                }
            }
        }
    }

    /**
     * Posts getData to run 200 ms later on the thread that created the Handler, reloading the card
     * after a successful recharge.
     */
    public void enterPayResult() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 200);
    }

}
