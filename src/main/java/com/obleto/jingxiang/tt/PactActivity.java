/*
 * Lists the user's contracts fetched from "user.index.contractlist" and opens a contract's url in
 * WebViewActivity when its row is tapped. onCreate wires the ListView to a ContractAdapter that
 * holds the same mList instance, then starts the request. The response callback refills that list
 * in place and toggles the empty-state text.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obleto.jingxiang.adapter.ContractAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.PactModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PactActivity extends BaseActivity implements View.OnClickListener {


	private ListView lv_content;
	private TextView no_data_tv;
	private ContractAdapter contractAdapter;
	/**
	 * Shared by reference with contractAdapter, so it is only cleared and refilled, never
	 * reassigned; a new list would not reach the adapter.
	 */
	private List<PactModel.DataBean.ListBean> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pact);
		find(R.id.tv_back).setOnClickListener(this);
		lv_content = (ListView) find(R.id.lv_content);
		no_data_tv = (TextView) find(R.id.no_data_tv);
		mList = new ArrayList<>();
		contractAdapter = new ContractAdapter(this, mList);
		lv_content.setAdapter(contractAdapter);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A tap on a row whose url is null or empty does nothing.
				if (mList.get(position).getUrl() != null && !TextUtils.isEmpty(mList.get(position).getUrl())) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", mList.get(position).getUrl());
					startActivity(intent);
				}

			}
		});
		// The request starts only after the adapter and views exist, because the callback writes
		// to both.
		requestOrderDetail();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;
		}
	}

	private void requestOrderDetail() {
		Map<String, String> parm = new HashMap<String, String>();
		// The session token saved in preferences identifies the user to the server.
		parm.put("mtoken", "" + PreferencesUtils.getString(context, PreferencesUtils.mtoken));
		AsyncHttpUtil.post(context, 0, "user.index.contractlist", parm, new JsonGeted() {
			@Override
			public void jsonGeted(String json) {
				try {
					// If parsing or reading the list throws, the catch only logs it and the
					// empty-text visibility is left as it was.
					PactModel pactModel = GsonUtils.fromJson(json, PactModel.class);
					// Clearing before adding replaces the old rows instead of appending a second
					// copy.
					mList.clear();
					mList.addAll(pactModel.getData().getList());
					contractAdapter.notifyDataSetChanged();

					// The empty text appears only when the server returned zero contracts.
					if (mList.size() == 0) {
						no_data_tv.setVisibility(View.VISIBLE);
					} else {
						no_data_tv.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Both error callbacks defer to the JsonGeted defaults and change nothing on this
			// screen.
			@Override
			public void requestErrorNot200(String status) {
				super.requestErrorNot200(status);

			}

			@Override
			public void requestFailure() {
				super.requestFailure();
			}
		});
	}


}
