/*
 * Shows a shop's product categories in a list. onCreate reads the businessid and isPush extras and
 * sets up the list, whose header row opens ProductListActivity for the whole shop, then calls
 * requestData. requestData fetches the categories through AsyncHttpUtil and hands the
 * data.category array, as JSON text, to setDatas. setDatas refills listDatas, the same list the
 * adapter was built on, and refreshes the view. The back button and the back key both run the same
 * isPush check, which starts MainActivity before finishing when the extra equals "1".
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.MallInsideCategroyAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.MallInsideCategoryModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**店铺分类页面
 */
public class MallInsideCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private String businessid;
	
	private Context context;
	private ListView lvRight;
	private MallInsideCategroyAdapter scradapter;
	private List<MallInsideCategoryModel> listDatas;
	/**
	 * onCreate overwrites this with the isPush extra, which is null when the intent lacks it, so
	 * later checks test for null before comparing.
	 */
	private String isPush = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_categroy_inside);
		isPush=getIntent().getStringExtra("isPush");
		businessid = getIntent().getStringExtra("businessid");
		context = this;
		listDatas=new ArrayList<MallInsideCategoryModel>();
		// The adapter holds this exact list instance; setDatas changes it in place rather than
		// replacing it, so the adapter sees the new rows.
		scradapter = new MallInsideCategroyAdapter(context,listDatas);
		lvRight=(ListView)findViewById(R.id.store_categroy_gv);
		lvRight.setSmoothScrollbarEnabled(true);
		lvRight.setOnItemClickListener(this);
		// The header is added before setAdapter, as older platform versions require; it takes
		// position 0, so category rows start at position 1 in list callbacks.
		lvRight.addHeaderView(addHead());
		lvRight.setAdapter(scradapter);
		lvRight.setOnScrollListener(onScroll);
		findViewById(R.id.tv_back).setOnClickListener(this);
		
		// The request runs after the adapter is attached, so the list first shows only the header
		// and fills in when setDatas runs.
		requestData();
	}

	AbsListView.OnScrollListener onScroll=new AbsListView.OnScrollListener(){

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch(scrollState){
			case 0://AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				//滚动停止
				int l=lvRight.getLastVisiblePosition();
				int c=lvRight.getCount();
				int f=lvRight.getFirstVisiblePosition();
				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	public View addHead() {
		// Inflated with no parent; its click starts ProductListActivity with a fixed typename1, an
		// empty typename2 and this shop's businessid.
		View view = LayoutInflater.from(context).inflate(R.layout.item_mall_categroy_right_head_more, null);
		view.findViewById(R.id.rl_open_mall_all).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context,ProductListActivity.class);
				i.putExtra("typename1","全部");
				i.putExtra("typename2","");
				i.putExtra("businessid",businessid);
				context.startActivity(i);

			}
		});
		return view;
	}
	
	/**
	 * 发起网络请求，获取店铺商品的有关信息
	 */
	public void requestData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessid", businessid);
		// The reply is expected as {"data":{"category":[...]}}; a missing key or malformed text
		// throws JSONException, which is only logged, leaving the list as it was.
		AsyncHttpUtil.get(context, 0, "", "business.Category.getBusinessCategory", params, new JsonGeted() {
			public void jsonGeted(String json) {
				try {
					JSONObject ob = new JSONObject(json);
					JSONObject da = ob.getJSONObject("data");
					JSONArray ja = da.getJSONArray("category");
					// The array is turned back into a string so setDatas can parse it with Gson
					// into category models.
					setDatas(ja.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Parse errors are caught and only logged, so the rows already shown stay; an empty array
	 * clears the rows and leaves only the header.
	 */
	public void setDatas(String json) {
		try {
			List<MallInsideCategoryModel> listData = GsonUtils.fromJsonList(json, new TypeToken<List<MallInsideCategoryModel>>() {}.getType());
			// Clear followed by addAll keeps the instance the adapter holds; notifyDataSetChanged
			// must follow or the list is not redrawn.
			listDatas.clear();
			listDatas.addAll(listData);
			scradapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	@Override
	public void onBackPressed() {
		// The string is compared only when non-null; with isPush "1", MainActivity is started
		// before this screen finishes, so it is shown next.
		if (isPush != null && isPush.equals("1")) {
			startActivity(new Intent(context, MainActivity.class));
		}
		finish();
	}
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				if (isPush != null && isPush.equals("1")) {
					startActivity(new Intent(context, MainActivity.class));
				}
				finish();
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name matches the one passed to onPageStart in onResume, so each start/end pair
		// brackets one visible period for the analytics library.
		MobclickAgent.onPageEnd("店铺商品分类");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("店铺商品分类");
		MobclickAgent.onResume(this);
	}
}
