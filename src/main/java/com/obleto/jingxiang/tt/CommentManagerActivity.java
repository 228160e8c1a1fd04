/*
 * Hosts one CommentListFragment in R.id.fl_comment, created with the argument listtype 3, and
 * otherwise only handles back and analytics page timing.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.fragment.CommentListFragment;

/**
 * 评论管理：商家查看并回复买家的评价，列表为 CommentListFragment 的 listtype 3（回复模式）。
 */
public class CommentManagerActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_manager);
        findViewById(R.id.tv_back).setOnClickListener(this);
        // 重建时 FragmentManager 会自己恢复这页
        if (savedInstanceState == null) {
            CommentListFragment fragment = new CommentListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("listtype", 3);
            fragment.setArguments(bundle);
            // add rather than replace: the container starts empty, and the guard above keeps a
            // restored screen from getting a second copy.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_comment, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name matches onPageStart so analytics can pair the two.
        MobclickAgent.onPageEnd("评论管理");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("评论管理");
        MobclickAgent.onResume(this);
    }
}
