/*
 * Lists the shopkeeper's product categories and lets them be added or modified, with an edit mode
 * handled by the adapter. onResume and upData, the OnDataNotice callback handed to the adapter,
 * both call requestCategroy. requestCategroy fetches the list, refills cateList in place and
 * switches between the list with its edit button and an empty-state layout. The edit button's own
 * label acts as the mode flag, and onClick flips it together with the adapter's edit state. Row
 * taps open ModifyCategoryActivity in modify mode, but only while editing is off. The bottom
 * button opens it in add mode.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.ShopkeeperCategoryAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ShopkeeperCategoryModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.interfaces.OnDataNotice;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店主的商品分类管理页面
 */
public class CategoryManagerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnDataNotice {

	private ListView cate_lv;
	private LinearLayout cate_nodata;
	/**
	 * Shared with scAdapter. requestCategroy clears and refills this same list, so the adapter
	 * picks up new rows after notifyDataSetChanged.
	 */
	private List<ShopkeeperCategoryModel> cateList;
	private ShopkeeperCategoryAdapter scAdapter;

	private Intent intent;
	private Context context;

	/** 编辑按钮 */
	private TextView edit_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_manager);
		context = this;
		initView();
	}

	private void initView() {

		findViewById(R.id.tv_back).setOnClickListener(this);

		edit_tv = (TextView) findViewById(R.id.edit_tv);
		edit_tv.setOnClickListener(this);
		cate_lv = (ListView) findViewById(R.id.cate_lv);
		cate_nodata = (LinearLayout) findViewById(R.id.cate_nodata);

		findViewById(R.id.add_cate_bottom).setOnClickListener(this);

		cateList = new ArrayList<ShopkeeperCategoryModel>();

		// This activity is passed as the OnDataNotice listener, so the adapter can call upData to
		// reload the categories.
		scAdapter = new ShopkeeperCategoryAdapter(context, cateList, this);
		cate_lv = (ListView) findViewById(R.id.cate_lv);
		cate_lv.setAdapter(scAdapter);
		cate_lv.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_tv:
			// 编辑
			if (edit_tv.getText().toString().equals("编辑")) {
				edit_tv.setText("完成");
				scAdapter.setEdit(true);
			} else {
				edit_tv.setText("编辑");
				scAdapter.setEdit(false);
			}
			scAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.add_cate_bottom:
			// 新增分类
			intent = new Intent(context, ModifyCategoryActivity.class);
			// "modify" false marks a new category. "value" is false for both add and modify.
			intent.putExtra("modify", false); // 新增
			intent.putExtra("value", false);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求网络得到商品分类列表
	 */
	private void requestCategroy() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
		AsyncHttpUtil.get( context, 0, "", "stobusiness.physicalShop.ownStoProductCategoryList", params, new JsonGeted() {

			@Override
			public void jsonGeted(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// An empty array shows the no-data layout and hides both the list and the edit
					// button. A response without a "data" array throws JSONException, which is
					// caught, so nothing on screen changes.
					if (jsonArray.length() > 0) {
						List<ShopkeeperCategoryModel> dataList = GsonUtils
								.fromJsonList(
										jsonArray.toString(),
										new TypeToken<List<ShopkeeperCategoryModel>>() {
										}.getType());
						cateList.clear();
						cateList.addAll(dataList);
						scAdapter.notifyDataSetChanged();

						cate_lv.setVisibility(View.VISIBLE);
						edit_tv.setVisibility(View.VISIBLE);
						cate_nodata.setVisibility(View.GONE);

						edit_tv.setVisibility(View.VISIBLE);
						// Every non-empty reload resets the button label to the edit text.
						edit_tv.setText("编辑");

					} else {
						// 没有数据
						edit_tv.setVisibility(View.GONE);
						cate_lv.setVisibility(View.GONE);
						cate_nodata.setVisibility(View.VISIBLE);

						edit_tv.setVisibility(View.GONE);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商品分类管理");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商品分类管理");
		MobclickAgent.onResume(this);
		requestCategroy();
	}

	@Override
	public void upData() {
		requestCategroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In edit mode, row taps do nothing here. The position indexes cateList directly because
		// no header views are added to the list.
		if (!scAdapter.isEdit()) {
			// 当前的状态不为编辑状态，就跳转
			intent = new Intent(context, ModifyCategoryActivity.class);
			intent.putExtra("modify", true); // 修改
			intent.putExtra("value", false);
			// The selected category's id and name are passed so the modify screen can identify and
			// show the category being changed.
			intent.putExtra("cate_id", cateList.get(position).getId());
			intent.putExtra("cate_name", cateList.get(position).getName());
			startActivity(intent);
		}
	}

}
