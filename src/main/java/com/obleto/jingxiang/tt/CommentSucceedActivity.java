/*
 * Confirmation screen after a comment is posted, offering to view comments, go home or leave;
 * every choice finishes this screen, so back does not return to it.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 评价成功. "type" 2 marks a comment on a physical shop or its goods (default 1, mall goods), and
 * picks the tab that "查看评价" opens in CommentListActivity.
 */
public class CommentSucceedActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_succeed);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_look_comment).setOnClickListener(this);
        findViewById(R.id.tv_go_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look_comment:
                // CommentListActivity's tabs: 0 goods, 1 physical shops.
                startActivity(new Intent(context, CommentListActivity.class)
                        .putExtra("currentIndex", getIntent().getIntExtra("type", 1) == 2 ? 1 : 0));
                // Example: type 2 opens tab 1 (physical shops); a missing type reads as 1 and
                // opens tab 0.
                finish();
                break;
            case R.id.tv_go_home:
                // Opens the main screen with no extras or flags, then closes this one.
                startActivity(new Intent(context, MainActivity.class));
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
