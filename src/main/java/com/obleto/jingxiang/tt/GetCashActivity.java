/*
 * Runs the withdrawal form: onCreate reads the account kind from the intent, shows either an
 * account-type chooser or a fixed account label, then requestData loads the default bank card,
 * balances, fee thresholds and fee rates from "user.withdrawals.index". Each edit of the amount
 * field goes through afterTextChanged, which parses and clamps the amount into da, enables or
 * disables the submit button, and has showPersonPro recompute the fee into sxf. Submitting checks
 * for a bound card, an amount and a pay password, then opens the password popup, whose callback
 * calls requestGetCash to post "user.withdrawals.add" and open the result screen on success. The
 * fields type, id, da, amountD, sxf and the text shown in tv_bank_type are shared state that these
 * callbacks read and write.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.BankcardModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.LogUtils;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseBankAccoutTypePop;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.InputGetcashPswPop;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks and watches the amount field; of the three TextWatcher methods only
 * afterTextChanged does any work.
 */
public class GetCashActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private Context context;
    private EditText et_money;
    private TextView tv_get_all, tv_chongzhi, tv_bank_type, tv_account;
    private ImageView iv_bank_pic;
    /**
     * Bank card id, set from defaultBank or from a card picked in ChooseBankcardActivity and sent
     * as bankid; an empty value means no card, which onClick checks before it allows a submit.
     */
    private String id;
    private RelativeLayout rl_card, rl_change_c;
    private TextView tv_bank_name, tv_bank_endnum, tv_cash_all;
    private InputGetcashPswPop igpp;
    private TextView tv_titlestr, tv_titlestr_content, tv_personPro;
    /**
     * Server strings: the *amount values are balances that are parsed into amountD, and the
     * *proshow values are flags where only "1" makes the fee label visible.
     */
    private String account_number, cashpersonproshow, compersonproshow,
            cashamount, comamount, stoamount, stobusamount;
    /**
     * 免手续费额度与手续费比例（个人/企业/实体店钱包）
     */
    private double personLimit, personPro, compersonLimit, compersonPro,
            stoersonLimit, stopersonPro, stobuspersonLimit, stobuspersonPro,
            userWithdrawals, sxf;

    /**
     * Two-decimal format used to show the net amount in the password popup.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * amountD is the balance of the account currently selected, which is the most that can be
     * entered; da is the parsed amount after clamping to amountD.
     */
    private double amountD = 0.00, da = 0.00;
    /**
     * Placeholder hints for the personal and enterprise accounts, replaced by the server's info
     * and cominfo values.
     */
    private String info = "请输入提现金额", cominfo = "请输入提现金额";
    /**
     * 1 银行卡账户  2 J付通钱包  3 实体店钱包
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash);
        context = this;
        findViewById(R.id.tv_back).setOnClickListener(this);

        tv_chongzhi = (TextView) findViewById(R.id.tv_chongzhi);
        tv_bank_type = (TextView) findViewById(R.id.tv_bank_type);
        tv_bank_type.setOnClickListener(this);
        tv_account = (TextView) findViewById(R.id.tv_account);
        iv_bank_pic = (ImageView) findViewById(R.id.iv_bank_pic);
        et_money = (EditText) findViewById(R.id.et_money);
        // Because the listener is added here, afterTextChanged also runs on the setText calls made
        // by the withdraw-all button, the clamping code and the account chooser.
        et_money.addTextChangedListener(this);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_bank_endnum = (TextView) findViewById(R.id.tv_bank_endnum);
        tv_cash_all = (TextView) findViewById(R.id.tv_cash_all);
        tv_get_all = (TextView) findViewById(R.id.tv_get_all);
        tv_get_all.setOnClickListener(this);
        rl_card = (RelativeLayout) findViewById(R.id.rl_card);
        rl_card.setOnClickListener(this);
        rl_change_c = (RelativeLayout) findViewById(R.id.rl_change_c);
        tv_titlestr = (TextView) findViewById(R.id.tv_titlestr);
        tv_titlestr_content = (TextView) findViewById(R.id.tv_titlestr_content);
        tv_personPro = (TextView) findViewById(R.id.tv_personPro);
        // One popup is built here and reused on every submit; its callback sends the request first
        // and then dismisses the popup.
        igpp = new InputGetcashPswPop(context, new InputGetcashPswPop.OnResult() {
            @Override
            public void getResult(String psw) {
                requestGetCash(psw);
                igpp.dismiss();
            }
        });

        // Falls back to 1, the bank-account form, when the intent carries no "type" extra.
        type = getIntent().getIntExtra("type", 1);
        if (type == 2) {// J付通钱包提现
            rl_change_c.setVisibility(View.VISIBLE);
            tv_account.setVisibility(View.VISIBLE);
            tv_bank_type.setVisibility(View.GONE);
            tv_account.setText("J付通钱包");
        }
        if (type == 3) {// 实体店钱包提现
            rl_change_c.setVisibility(View.VISIBLE);
            tv_account.setVisibility(View.VISIBLE);
            tv_bank_type.setVisibility(View.GONE);
            tv_account.setText("实体店钱包");
        }
        if (type == 1) {
            // 可切换个人/企业账户
            rl_change_c.setVisibility(View.VISIBLE);
            tv_bank_type.setVisibility(View.VISIBLE);
            tv_account.setVisibility(View.GONE);

        }
        // Runs only after every view is bound, because the response callback writes into those
        // views.
        requestData();
    }

    /**
     * Loads card and balance data for the current type; type 1 is sent as "-1", type 2 as "2", and
     * any other value as "3".
     */
    public void requestData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        if (type == 1) {
            params.put("type", "-1");
        } else if (type == 2) {
            params.put("type", "2");
        } else {
            params.put("type", "3");
        }
        AsyncHttpUtil.post(context, 0, "user.withdrawals.index",
                params, new JsonGeted() {

                    @Override
                    public void jsonGeted(String jsonStr) {
                        try {
                            // getJSONObject and getString throw JSONException when a key is
                            // missing, so one missing required key skips the rest of this block
                            // and leaves the views unchanged.
                            JSONObject js = new JSONObject(jsonStr);
                            JSONObject data = js.getJSONObject("data");
                            JSONObject defaultBank = data.getJSONObject("defaultBank");
                            id = defaultBank.getString("id");
                            String bank_name = defaultBank.getString("bank_name");
                            String account_type = defaultBank
                                    .getString("account_type");
                            account_number = defaultBank
                                    .getString("account_number");
                            cashamount = data.getString("cashamount");
                            comamount = data.getString("comamount");
                            stoamount = data.getString("stoamount");
                            stobusamount = data.getString("stobusamount");
                            tv_bank_type.setOnClickListener(GetCashActivity.this);
                            // With no card, the form shows an add-card prompt and id stays empty,
                            // which blocks submitting in onClick.
                            if (id.isEmpty() || bank_name.isEmpty()) {
                                tv_bank_endnum.setVisibility(View.GONE);
                                tv_bank_name.setText("点击添加银行卡");
                            } else {
                                tv_bank_endnum.setVisibility(View.VISIBLE);
                                tv_bank_name.setText(bank_name);
                                // An account_type of "1" is labelled personal and any other value
                                // enterprise; a number such as "6222001234" gives the suffix
                                // "(尾号1234)".
                                tv_bank_endnum.setText((account_type.equals("1") ? "个人账户"
                                        : "企业账户")
                                        + "(尾号"
                                        + getBankCardEnd(account_number)
                                        + ")");
                            }
                            // The opt getters do not throw; a missing string becomes empty and a
                            // missing number becomes NaN, which makes every comparison in
                            // showPersonPro false.
                            info = data.optString("info");
                            cominfo = data.optString("cominfo");
                            userWithdrawals = data
                                    .optDouble("userWithdrawals");
                            personLimit = data.optDouble("personLimit");
                            personPro = data.optDouble("personPro");
                            compersonLimit = data.optDouble("compersonLimit");
                            compersonPro = data.optDouble("compersonPro");
                            stoersonLimit = data.optDouble("stoersonLimit");
                            stopersonPro = data.optDouble("stopersonPro");
                            stobuspersonLimit = data.optDouble("stobuspersonLimit");
                            stobuspersonPro = data.optDouble("stobuspersonPro");
                            cashpersonproshow = data.optString("cashpersonproshow");
                            compersonproshow = data.optString("compersonproshow");
                            tv_titlestr.setText(data.optString("titlestr"));
                            tv_titlestr_content.setText(data.optString("content"));

                            data.optString("isUserComStatus");
                            // Type 2 takes stoamount as its balance, type 3 takes stobusamount,
                            // and the bank form starts on the personal account with cashamount.
                            if(type==2){
                                tv_cash_all.setText(stoamount);
                                amountD = Double.parseDouble(stoamount);
                                isShowPersonPro();
                                et_money.setHint(info);
                            } else if(type==3){
                                tv_cash_all.setText(stobusamount);
                                amountD = Double.parseDouble(stobusamount);
                                isShowPersonPro();
                                et_money.setHint(info);
                            } else {
                                 // The exact label text matters, because showPersonPro,
                                 // requestGetCash and the submit handler all branch on whether it
                                 // equals "个人账户".
                                 tv_bank_type.setText("个人账户");
                                 tv_cash_all.setText(cashamount);
                                 amountD = Double.parseDouble(cashamount);
                                 isShowPersonPro();
                                 et_money.setHint(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestFailure() {
                        super.requestFailure();
                    }

                    @Override
                    public void requestFinish() {
                        super.requestFinish();
                    }

                });
    }

    /**
     * Shows or hides the fee label from the personal-account flag; it is used for both wallets and
     * for the personal bank account.
     */
    public void isShowPersonPro() {
        if (cashpersonproshow.equals("1")) {
            tv_personPro.setVisibility(View.VISIBLE);
        } else {
            tv_personPro.setVisibility(View.GONE);
        }
    }

    /**
     * Same as isShowPersonPro but driven by the enterprise flag, and called only when the chooser
     * picks the enterprise account.
     */
    public void isShowCompersonPro() {
        if (compersonproshow.equals("1")) {
            tv_personPro.setVisibility(View.VISIBLE);
        } else {
            tv_personPro.setVisibility(View.GONE);
        }
    }

    /** 按账户类型计算并显示手续费 */
    public void showPersonPro(double edt) {
        try {
            // This local format shadows the field of the same name and formats the same way.
            DecimalFormat df = new DecimalFormat("0.00");
            if (type == 1) {
                // Personal or enterprise rates are chosen from the label text, which requestData
                // or the account chooser sets.
                if (tv_bank_type.getText().toString().equals("个人账户")) {
                    if (userWithdrawals < personLimit) {
                        if ((userWithdrawals + edt) <= personLimit) {
                            sxf = 0;
                        } else {
                            sxf = (edt + userWithdrawals - personLimit)
                                    * (personPro / 100.0);
                        }
                    } else {
                        sxf = edt * (personPro / 100.0);
                        LogUtils.showLog("personPro=" + personPro);
                    }
                } else {
                    if (userWithdrawals < compersonLimit) {
                        if ((userWithdrawals + edt) <= compersonLimit) {
                            sxf = 0;
                        } else {
                            sxf = (edt + userWithdrawals - compersonLimit)
                                    * (compersonPro / 100.0);
                        }
                    } else {
                        sxf = edt * (compersonPro / 100.0);
                        LogUtils.showLog("compersonPro=" + compersonPro);
                    }
                }
            } else if (type == 2) {
                if (userWithdrawals < stoersonLimit) {
                    if ((userWithdrawals + edt) <= stoersonLimit) {
                        sxf = 0;
                    } else {
                        sxf = (edt + userWithdrawals - stoersonLimit)
                                * (stopersonPro / 100.0);
                    }
                } else {
                    sxf = edt * (stopersonPro / 100.0);
                    LogUtils.showLog("stopersonPro=" + stopersonPro);
                }
            } else {
                if (userWithdrawals < stobuspersonLimit) {
                    if ((userWithdrawals + edt) <= stobuspersonLimit) {
                        sxf = 0;
                    } else {
                        sxf = (edt + userWithdrawals - stobuspersonLimit)
                                * (stobuspersonPro / 100.0);
                    }
                } else {
                    sxf = edt * (stobuspersonPro / 100.0);
                    LogUtils.showLog("stobuspersonPro=" + stobuspersonPro);
                }
            }
            tv_personPro.setText("手续费 " + df.format(sxf) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示卡号末尾4位
    public String getBankCardEnd(String cardNum) {
        // Keeps the last four characters when the string is longer than four, so "1234567890"
        // gives "7890"; a number of four characters or fewer gives an empty string.
        if (cardNum.length() > 4) {
            cardNum = cardNum.substring(cardNum.length() - 4,
                    cardNum.length());
        } else {
            cardNum = "";
        }

        return cardNum;
    }

    /**
     * Sends the amount last parsed into da and the card id currently held, so it depends on
     * afterTextChanged and on requestData or onActivityResult having run first.
     */
    public void requestGetCash(String psw) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("bankid", id);
        // Double-to-string concatenation always yields a decimal form, so 100 is sent as "100.0".
        params.put("amount", da + "");

        // accountType follows the form: 3 and 2 for the wallets, then "-1" for the personal label
        // and "1" for the enterprise label.
        if (type == 3) {
            params.put("accountType", "3");
        } else if (type == 2) {
            params.put("accountType", "2");
        } else {
            if (tv_bank_type.getText().toString().equals("个人账户")) {
                params.put("accountType", "-1");
            } else {
                params.put("accountType", "1");
            }
        }
        // Only the hash produced by MD5Util.getMD5Str is sent, not the typed password.
        params.put("paypwd", MD5Util.getMD5Str(psw));
        AsyncHttpUtil.post(context, 0, "user.withdrawals.add",
                params, new JsonGeted() {

                    @Override
                    public void jsonGeted(String jsonStr) {
                        try {
                            JSONObject js = new JSONObject(jsonStr);
                            JSONObject data = js.getJSONObject("data");
                            // This local id shadows the card id field; it is the id from the
                            // response data and is passed on to GetCashResultActivity.
                            String id = data.getString("id");
                            ToastUtils.show(context, "提现申请成功!");

                            Intent intent = new Intent(context,
                                    GetCashResultActivity.class);
                            intent.putExtra("id", id);
                            GetCashActivity.this.startActivity(intent);
                            // Finishing here means the back button does not return to the
                            // filled-in form.
                            GetCashActivity.this.finish();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void requestErrorNot200(int code, String message) {
                        super.requestErrorNot200(code, message);
                        switch (code) {
                            // Code 50000 offers a jump to the security center, and both of its
                            // buttons dismiss the password popup; other codes get only the base
                            // class handling.
                            case 50000:
                                DefaultDialog.getInstance(
                                        context,
                                        false,
                                        "支付密码错误超过三次,请重新设置!",
                                        "取消",
                                        "重新设置",
                                        new DefaultDialog.Click() {

                                            @Override
                                            public void ok() {
                                                Intent intent = new Intent(
                                                        context,
                                                        SecurityCenterActivity.class);
                                                context.startActivity(intent);
                                                igpp.dismiss();
                                            }

                                            @Override
                                            public void cancel() {
                                                igpp.dismiss();
                                            }
                                        }).show();
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void requestFinish() {
                        super.requestFinish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_chongzhi:
                // The guards run in order: a bound card, then a non-empty amount, then a pay
                // password on the stored user model, and the first one that fails stops the
                // submit.
                if (id.isEmpty()) {
                    ToastUtils.show(context, "请先绑定银行卡");
                } else if (et_money.getText().length() == 0) {
                    ToastUtils.show(context, "金额有误请重新输入!");
                } else {
                    // A getPayDec value of "0" leads to the prompt to set a fund password, and
                    // nothing is submitted.
                    if (PreferencesUtils.getUserModel(context).getData().getUserinfo().getPayDec().equals("0")) {
                        DefaultDialog.getInstance(context, false, "您还未设置资金密码，请前往安全中心设置", "取消", "去设置", new DefaultDialog.Click() {

                            @Override
                            public void ok() {
                                Intent inTent = new Intent(context, SecurityCenterActivity.class);
                                startActivity(inTent);
                            }

                            @Override
                            public void cancel() {
                                //do nothing
                            }
                        }).show();
                        return;
                    }
                    // The popup shows the net amount only when the label reads personal; for
                    // example, 1000 with a fee of 5 shows "995.00", and in every other case the
                    // amount is hidden.
                    if (tv_bank_type.getText()
                            .equals("个人账户")) {
                        igpp.setMoney(df.format(da - sxf));
                    } else {
                        igpp.hideMoney();
                    }
                    igpp.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.tv_get_all:
                // The setText below fires afterTextChanged, which parses the same value into da
                // again and recomputes the fee.
                da = amountD;
                et_money.setText(amountD + "");
                break;
            case R.id.tv_bank_type:
                // The callback parameter type shadows the field; 1 picks the personal account and
                // any other value picks enterprise, switching the balance, hint and fee-label flag
                // together.
                ChooseBankAccoutTypePop cbb = new ChooseBankAccoutTypePop(this,
                        0, new ChooseBankAccoutTypePop.ChooseSelect() {
                    @Override
                    public void current(int type) {
                        if (type == 1) {
                            try {
                                tv_bank_type.setText("个人账户");
                                tv_cash_all.setText(cashamount);
                                amountD = Double.parseDouble(cashamount);
                                isShowPersonPro();
                                et_money.setHint(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                tv_bank_type.setText("企业账户");
                                tv_cash_all.setText(comamount);
                                amountD = Double.parseDouble(comamount);
                                isShowCompersonPro();
                                et_money.setHint(cominfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Clearing the field runs afterTextChanged, which resets da to 0, disables
                        // the submit button and recomputes the fee for the new account.
                        et_money.setText("");
                    }
                });
                cbb.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.rl_card:
                // The current account number goes with the request, and the picked card returns to
                // onActivityResult with result code 101.
                Intent intent = new Intent(context, ChooseBankcardActivity.class);
                intent.putExtra("account_number", account_number);
                startActivityForResult(intent, 100);

                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, and the picked card is read from the "address" extra; a
        // null model leaves the current card in place.
        if (resultCode == 101) {
            BankcardModel model = (BankcardModel) data
                    .getSerializableExtra("address");
            if (model == null) {
                return;
            }
            id = model.getId();
            tv_bank_endnum.setVisibility(View.VISIBLE);
            tv_bank_name.setText(model.getBank_name());
            // Here a non-"1" account type is labelled "对公账户", while requestData uses "企业账户" for
            // the same case.
            tv_bank_endnum.setText((model.getAccount_type().equals("1") ? "个人账户"
                    : "对公账户")
                    + "(尾号"
                    + getBankCardEnd(model.getAccount_number())
                    + ")");
            account_number = model.getAccount_number();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //Umeng
        MobclickAgent.onPageEnd("提现申请");
        // Page-end and pause analytics calls, paired with the start and resume calls in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Umeng
        MobclickAgent.onPageStart("提现申请");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //根据银行列表名字 对号入座
    public int getIcon(String name) {
        if (name.contains("工商银行")) {
            return R.drawable.ic_bank_gongshang;
        } else if (name.contains("光大银行")) {
            return R.drawable.ic_bank_guangda;
        } else if (name.contains("建设银行")) {
            return R.drawable.ic_bank_jianshe;
        } else if (name.contains("交通银行")) {
            return R.drawable.ic_bank_jiaotong;
        } else if (name.contains("民生银行")) {
            return R.drawable.ic_bank_minsheng;
        } else if (name.contains("农业银行")) {
            return R.drawable.ic_bank_nongye;
        } else if (name.contains("平安银行")) {
            return R.drawable.ic_bank_pingan;
        } else if (name.contains("浦发银行")) {
            return R.drawable.ic_bank_pufa;
        } else if (name.contains("兴业银行")) {
            return R.drawable.ic_bank_xingye;
        } else if (name.contains("招商银行")) {
            return R.drawable.ic_bank_zhaoshang;
        } else if (name.contains("中国银行")) {
            return R.drawable.ic_bank_zhongguo;
        } else if (name.contains("中信银行")) {
            return R.drawable.ic_bank_zhongxin;
        } else if (name.contains("深圳发展银行")) {
            return R.drawable.ic_bank_shenzhenfazhan;
        }
        return R.drawable.ic_bank_zhongguo;
    }


    @Override
    public void afterTextChanged(Editable s) {
        if (et_money.getText().toString().length() > 0) {

            // Normalizes partial input before parsing: ".5" becomes "0.5", "12." becomes "12", and
            // a lone "." becomes "0." and then "0".
            String str = et_money.getText().toString();
            if (str.length() > 0 && str.charAt(0) == '.') {
                str = "0" + str;
            }

            if (str.length() > 0
                    && str.charAt(str.length() - 1) == '.') {
                str = str.substring(0, str.length() - 1);
            }
            if (str.length() == 1 && str.charAt(0) == '.') {
                str = "0";
            }
            da = Double.parseDouble(str);

            // A non-empty amount enables the submit button and attaches the click handler; an
            // empty field removes the handler so taps do nothing.
            tv_chongzhi.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.login_btn_selector));
            tv_chongzhi.setOnClickListener(this);
        } else {
            da = 0.0;
            tv_chongzhi.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.login_btn_selector2));
            tv_chongzhi.setOnClickListener(null);
        }


        // Clamps to the balance. Typing 600 against a balance of 500 sets da to 500 and the text
        // to "500.0"; that setText fires this method again, and the second pass stops because 500
        // is not greater than 500.
        if (da > amountD) {
            da = amountD;
            et_money.setText(amountD + "");
        }
        // The fee is recomputed after every edit, so sxf always matches the latest da when the
        // submit handler reads it.
        showPersonPro(da);
    }

    /**
     * beforeTextChanged and onTextChanged exist only to satisfy the TextWatcher interface.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
