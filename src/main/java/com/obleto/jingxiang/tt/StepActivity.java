/*
 * Shows the step-exchange screen: the back button closes it, and the info button opens a dialog
 * with the activity rules and one confirm button.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;

import com.obleto.jingxiang.widget.DefaultDialog;

public class StepActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step);
		find(R.id.tv_back).setOnClickListener(this);
		find(R.id.tv_info).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_info:
				// The dialog only displays the rules; both ok and cancel are empty, so closing it
				// triggers nothing else.
				DefaultDialog.getInstance(context, true, "活动规则", "1.步步生金仅支持兑换当天步数，每天0点步数清零\n2.3000步~20000步之间，有资格兑换金积分，低于3000步及超过20000步则无法兑换\n3.兑换比例为20000步兑换1个金积分，金积分可用于购买商品\n4.步数需为本人真实有效信息，一经发现有用户作假等不良行为，官方有权取消其活动资格及扣除相应的金积分"
						,"",  "确定", new DefaultDialog.Click() {
							@Override
							public void ok() {}

							@Override
							public void cancel() {}
						}).show();
				break;
		}
	}
}
