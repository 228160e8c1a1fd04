/*
 * Fetches one withdrawal's detail from user.withdrawals.detail for the id passed in the intent,
 * and writes each field into its TextView through setText; the two buttons only close the screen.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现详情 of one withdrawal ("id"): its state, amount, fee, card and times. Opened after a
 * withdrawal is applied for, from the withdrawal records and from a push.
 */
public class GetCashResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_result);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        // The id arrives as a String extra, which GetCashListActivity puts there.
        map.put("id", getIntent().getStringExtra("id"));
        AsyncHttpUtil.post(context, 0, "user.withdrawals.detail", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    // optString gives an empty string for a missing field, so absent values show
                    // blank, or just ¥ for money fields.
                    String number = data.optString("account_number");
                    setText(R.id.tv_status, data.optString("status_text"));
                    setText(R.id.tv_amount, "¥" + data.optString("amount"));
                    setText(R.id.tv_fee, "¥" + data.optString("fee"));
                    // Only the last four characters are shown: 1234567890 displays as (尾号7890),
                    // and a number of four or fewer characters shows the bank name alone.
                    setText(R.id.tv_bank, data.optString("bank_name") + (number.length() > 4
                            ? "(尾号" + number.substring(number.length() - 4) + ")" : ""));
                    setText(R.id.tv_time, data.optString("addtime"));
                    setText(R.id.tv_remark, data.optString("remark"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Finds the view by id on each call and casts it, so the id must name a TextView in the
     * layout.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            // Both buttons fall through to the same finish.
            case R.id.tv_done:
                finish();
                break;
        }
    }
}
