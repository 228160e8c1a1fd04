/*
 * Lets the user rate a physical shop from 1 to 5 and write a comment, then posts it to
 * "stobusiness.physicalShop.addComment" with the order number and shop id from the launching
 * intent. The RatingBar listener keeps score and its label in step, and onClick checks the text,
 * locks the send button and posts. On success it opens CommentSucceedActivity, returns 200 and
 * closes.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 评价店铺: a score and a text on one physical shop ("shop_id") for one of its orders ("order_no"),
 * after a take-out or pay-at-the-counter order. The comment shows in the shop's comment list.
 */
public class PublishStoreCommentActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_comment;
    private TextView tv_ping_num, tv_send_comment;
    /** Score from 1 to 5; half stars round up. */
    private int score = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_store_comment);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_send_comment = (TextView) findViewById(R.id.tv_send_comment);
        tv_send_comment.setOnClickListener(this);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_ping_num = (TextView) findViewById(R.id.tv_ping_num);
        // The label starts at the default of 5 before the user touches the bar.
        tv_ping_num.setText(score + "分");
        ((RatingBar) findViewById(R.id.rb_score)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Fractions round up and zero is raised to 1; for example, 3.5 becomes 4 and 0
                // becomes 1.
                score = Math.max(1, (int) Math.ceil(rating));
                tv_ping_num.setText(score + "分");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_send_comment:
                // The keyboard is hidden before validation, so it also closes when the text is
                // refused.
                ViewHelper.hideKeyboard(context, et_comment);
                if (et_comment.getText().toString().trim().isEmpty()) {
                    ToastUtils.show(context, "请输入评论内容!");
                    return;
                }
                // Disabled until the request ends, so a second tap cannot post the comment twice.
                tv_send_comment.setEnabled(false);
                Map<String, String> map = new HashMap<>();
                map.put("mtoken", UserInfo.getInstance().getMtoken());
                // Both extras are read at send time; a missing extra puts a null value into the
                // map.
                map.put("order_no", getIntent().getStringExtra("order_no"));
                map.put("shop_id", getIntent().getStringExtra("shop_id"));
                map.put("scores", score + "");
                map.put("content", et_comment.getText().toString().trim());
                // Every comment posted from here is sent with isanonymous set to "1".
                map.put("isanonymous", "1");
                AsyncHttpUtil.post(context, 0, "stobusiness.physicalShop.addComment", map, new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        ToastUtils.show(context, "评论成功");
                        // The success page is started before this screen finishes, and the caller
                        // still receives 200.
                        startActivity(new Intent(context, CommentSucceedActivity.class).putExtra("type", 2));
                        setResult(200);
                        finish();
                    }

                    @Override
                    public void requestFinish() {
                        // The button is enabled again after every request, so after a failure the
                        // user can send again with the text kept.
                        super.requestFinish();
                        tv_send_comment.setEnabled(true);
                    }
                });
                break;
        }
    }
}
