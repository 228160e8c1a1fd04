/*
 * Shows a paged list of ShopBullManagerModel rows under two tabs, loaded from the
 * "user.RecoStoBusiness.StoBusinessList" endpoint. onCreate builds the views and list, then
 * requestData loads page 1. Pulling up from the end loads the next page, and each parsed response
 * appends to modelList, the list the adapter draws from. Tapping the other tab clears the list,
 * switches type between 1 and 2, resets page to 1 and reloads. upData, called by the adapter
 * through the OnDataNotice it was given, reloads the current tab from page 1, and every response
 * relabels both tabs with its counts.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.ShopBullManagerAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ShopBullManagerModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.interfaces.OnDataNotice;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopBullManagerActivity extends BaseActivity implements View.OnClickListener, OnDataNotice{
	private Context context;

	private TextView tab_store,tab_bus;//已审核，未上架

	private TextView tab_store_line,tab_bus_line;
	private String customerid;
	private String re_role;

	private PullToRefreshListView ptrlv;
	private RelativeLayout rlDefaultLayout;
	private List<ShopBullManagerModel> modelList;
	private ShopBullManagerAdapter trAdapter;

	/**
	 * Selects the tab: 1 for tab_store and 2 for tab_bus; it is sent as the "type" parameter and
	 * also handed to the adapter.
	 */
	private int type = 1;
	/**
	 * Next page to request. It starts at 1 and advances only after a response parses, so a failed
	 * parse leaves it unchanged and the next pull asks for the same page.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_bull_manager);
		context = this;
		initView();
		initData();
	}

	private void initView() {

		findViewById(R.id.tv_back).setOnClickListener(this);
		tab_store = (TextView) findViewById(R.id.tab_store);
		tab_bus = (TextView) findViewById(R.id.tab_bus);
		tab_store.setOnClickListener(this);
		tab_bus.setOnClickListener(this);
		tab_store_line = (TextView) findViewById(R.id.tab_store_line);
		tab_bus_line = (TextView) findViewById(R.id.tab_bus_line);
	}

	private void initData() {
		modelList = new ArrayList<ShopBullManagerModel>();
		trAdapter = new ShopBullManagerAdapter(context, modelList,type,this);
		ptrlv = (PullToRefreshListView) findViewById(R.id.prel_single);
		rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
		ptrlv.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
		ptrlv.getRefreshableView().setDividerHeight(0);
		ptrlv.setAdapter(trAdapter);
		// Only pulling from the end is enabled, so onPullDownToRefresh stays empty; a reload from
		// the top comes only from a tab switch or upData.
		ptrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});
		// page still holds its initial 1 here, so the first page always loads when the screen
		// opens.
		if (page == 1) {
			requestData();
		}
	}

	private void requestData() {
		Map<String, String> map = new HashMap<>();
		map.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
		map.put("roleid", UserInfo.mDeviceInfo.getRole());
		map.put("type", "" + type);
		map.put("page", "" + page);
		AsyncHttpUtil.get(context, 0, "", "user.RecoStoBusiness.StoBusinessList", map, new JsonGeted() {
			@Override
			public void jsonGeted(String json) {
				try {
					JSONObject object = new JSONObject(json);
					JSONObject data = object.getJSONObject("data");

					String checkTotal=data.getString("checkTotal");//已审核数

					String noCheckTotal=data.getString("noCheckTotal");//未上架数
					tab_store.setText("已审核(" +checkTotal+ ")");
					tab_bus.setText("未上架(" +noCheckTotal+ ")");
					JSONArray res = data.getJSONArray("list");
					Type ltype = new TypeToken<List<ShopBullManagerModel>>() {
					}.getType();
					List<ShopBullManagerModel> modelNew = GsonUtils.fromJsonList(res.toString(), ltype);
					// An empty first page hides the list and shows rlDefaultLayout instead. An
					// empty later page keeps the rows already shown and marks the end; page still
					// advances, so after page 3 comes back empty the next pull asks for page 4.
					if (page == 1 && modelNew.size() == 0) {
						rlDefaultLayout.setVisibility(View.VISIBLE);
						ptrlv.setVisibility(View.GONE);
						ptrlv.setEndOver();
					} else {
						rlDefaultLayout.setVisibility(View.GONE);
						ptrlv.setVisibility(View.VISIBLE);
						ptrlv.setEndDefult(context);
						// Clearing on page 1 makes a reload from upData replace the rows rather
						// than add to them.
						if (page == 1) {
							modelList.clear();
						}
						if (modelNew.size() == 0) {
							ptrlv.setEndOver();
						} else {
							ptrlv.setEndDefult(context);
						}
						page++;
						modelList.addAll(modelNew);
						trAdapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					// A missing "data", count or "list" field lands here: the exception is only
					// printed, the rows stay as they were and page does not advance.
					e.printStackTrace();
				}
			}

			@Override
			public void requestFinish() {
				super.requestFinish();
				// Ends the refreshing state that a pull-up started, whether or not the response
				// parsed.
				ptrlv.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_store:// 已审核

			// Only a switch away from the other tab reloads; tapping the tab already shown just
			// reapplies the colours below.
			if (type == 2) {
				modelList.clear();
				type = 1;
				page = 1;
				requestData();
				trAdapter.setType(type);
			}
			tab_store.setTextColor(getResources().getColor(R.color.main_red_btn));
			tab_store_line.setBackground(getResources().getDrawable(R.color.main_red_btn));

			tab_bus.setTextColor(getResources().getColor(R.color.main_tab_text_n2));
			tab_bus_line.setBackground(getResources().getDrawable(R.color.main_white));

			break;
		case R.id.tab_bus://未上架
			if (type == 1) {
				modelList.clear();
				type = 2;
				page = 1;
				requestData();
				trAdapter.setType(type);
			}
			tab_bus.setTextColor(getResources().getColor(R.color.main_red_btn));
			tab_bus_line.setBackground(getResources().getDrawable(R.color.main_red_btn));

			tab_store.setTextColor(getResources().getColor(R.color.main_tab_text_n2));
			tab_store_line.setBackground(getResources().getDrawable(R.color.main_white));
			break;

		case R.id.tv_back:
			finish();
			break;


		}
	}

	@Override
	public void upData(){
		// Keeps the current type and reloads it from the first page; the page-1 branch in
		// requestData then clears the old rows.
		page = 1;
		requestData();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the two calls pair
		// up.
		MobclickAgent.onPageEnd("牛店管理");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("牛店管理");
		MobclickAgent.onResume(this);
	}
}
