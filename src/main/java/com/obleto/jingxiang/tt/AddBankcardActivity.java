/*
 * Lets the user register a bank account as either a personal or a company account type.
 * account_type starts as "1" and is changed by the type popup. While it is "1", each edit of the
 * card number from six characters on asks the server which bank the number belongs to, and the
 * answer is written into the bank name field. The confirm button checks the holder name, card
 * number and branch, then requestData posts all the fields and closes the screen on success.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseBankAccoutTypePop;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankcardActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private Context context;
    private EditText et_card_name,et_bank_num,et_bank_detailname;
    private EditText tv_bank_name;
    private TextView tv_type_name;
    /**
     * Holds the type chosen in the popup as text: "1" for personal and any other popup value for
     * company. It is sent unchanged as account_type.
     */
    private String account_type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bankcard);
        context = this;

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_enter).setOnClickListener(this);
        et_card_name = (EditText) findViewById(R.id.et_card_name);
        et_bank_num = (EditText) findViewById(R.id.et_bank_num);
        et_bank_num.addTextChangedListener(this);
        et_bank_detailname = (EditText) findViewById(R.id.et_bank_detailname);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        tv_type_name.setOnClickListener(this);
        tv_bank_name = (EditText) findViewById(R.id.tv_bank_name);
        // Personal is the starting type, so the holder name is prefilled with the stored real name
        // when one exists. The call chain assumes the cached user model and its user info are
        // present.
        String realname = UserInfo.getInstance().getUserModel(context).getData().getUserinfo().getRealname();
        if(realname!=null){
            et_card_name.setText(realname);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_type_name:
               ChooseBankAccoutTypePop chooseBankAccoutTypePop = new ChooseBankAccoutTypePop(context, 1, new ChooseBankAccoutTypePop.ChooseSelect() {
                    @Override
                    public void current(int p) {
                        tv_type_name.setText(p==1?"个人":"公司账户");
                        et_card_name.setHint(p==1?"请输入姓名":"请输入公司名称");
                        // account_type is updated before the fields are cleared, so clearing the
                        // card number cannot start a lookup. The empty text is also below the
                        // six-character threshold.
                        account_type = p+"";
                        // Switching to personal refills the name only when a real name is stored;
                        // otherwise the name field keeps its current text.
                        if(p==1){
                            String realname = UserInfo.getInstance().getUserModel(context).getData().getUserinfo().getRealname();
                            if(realname!=null){
                                et_card_name.setText(realname);
                            }
                        }else{
                            et_card_name.setText("");
                            tv_bank_name.setText("");
                            et_bank_num.setText("");
                        }
                    }
                });
                chooseBankAccoutTypePop.setIsAccoutName(1);
                chooseBankAccoutTypePop.showAtLocation(v, Gravity.CENTER,0,0);
                break;
            case R.id.tv_enter :
                // Only three fields are required. The bank name is not checked and is sent as the
                // lookup or the user left it, which may be empty.
                if (et_card_name.getText().toString().isEmpty()){
                    ToastUtils.show(context,"请输入开户名称");
                }else if(et_bank_num.getText().toString().isEmpty()){
                    ToastUtils.show(context,"请输入银行卡号");
                }else if(et_bank_detailname.getText().toString().isEmpty()){
                    ToastUtils.show(context,"请输入开户支行名称");
                }else{
                    requestData();
                }
                break;
        }
    }

    public void requestData(){
        Map<String,String> map = new HashMap<String,String>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("account_type",account_type);
        map.put("account_name",et_card_name.getText().toString());
        map.put("account_number",et_bank_num.getText().toString());
        map.put("bank_type_name",tv_bank_name.getText().toString());
        map.put("branch",et_bank_detailname.getText().toString());
        AsyncHttpUtil.post(context, 0,"user.user.addbank",map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                finish();
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
            }
        });
    }

    public void requestBankInfo(String bankno){
        Map<String,String> map = new HashMap<String,String>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("account_number",bankno);

        AsyncHttpUtil.post(context, -1,"user.user.checkBankNumber",map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObject= new JSONObject(json);
                    // optString returns "" when "data" is absent, so such a response clears the
                    // bank name. Each response replaces any text the user typed there.
                    tv_bank_name.setText(jsonObject.optString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every keystroke past the fifth character sends its own request. Typing a 19-digit number
        // one digit at a time sends 14 lookups, for lengths 6 through 19, and the field shows
        // whichever answer is written last.
        if(s.toString().length()>=6 && account_type.equals("1")){  //公司账户不用选择银行
            requestBankInfo(s.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加银行卡");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加银行卡");
        MobclickAgent.onResume(this);
    }
}
