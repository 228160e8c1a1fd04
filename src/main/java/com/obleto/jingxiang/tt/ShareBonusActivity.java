/*
 * Shows a bonus summary from the serializable "bonus" extra: the total amount as text, the bonus
 * entries in a vertical RecyclerView through BonusAdapter, and an arc progress indicator.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.obleto.jingxiang.adapter.BonusAdapter;
import com.obleto.jingxiang.entity.UserModel;

public class ShareBonusActivity extends BaseActivity implements View.OnClickListener {

    private ArcProgress arc_progress;
    private UserModel.DataBean.BonusBean bonusBean;
    private TextView tv_txt1;
    private RecyclerView rlv_content;
    private BonusAdapter bonusAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_bonus);
        find(R.id.rl_back).setOnClickListener(this);
        arc_progress = (ArcProgress) find(R.id.arc_progress);
        tv_txt1 = (TextView) find(R.id.tv_txt1);
        rlv_content = (RecyclerView) find(R.id.rlv_content);

        bonusBean = (UserModel.DataBean.BonusBean) getIntent().getSerializableExtra("bonus");

        bonusAdapter = new BonusAdapter(R.layout.item_bonus_layout);
        rlv_content.setLayoutManager(new LinearLayoutManager(context));
        // Clearing first means the list holds only this bonus's entries.
        bonusAdapter.getData().clear();
        bonusAdapter.addData(bonusBean.getBouns());
        rlv_content.setAdapter(bonusAdapter);
        tv_txt1.setText(bonusBean.getTotal_amount());
        // The arc is fixed at 50 of 100 and does not depend on bonusBean.
        arc_progress.setProgress(50);
        arc_progress.setMax(100);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
