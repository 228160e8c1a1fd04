/*
 * Shows the staff list for the current device token, loaded page by page from the "stafflist"
 * endpoint into a list the adapter shares. One page counter drives every request: pull-down and
 * onResume reset it to 1, pull-up asks for the next page, and a delete clears the list and reloads
 * from page 1. Tapping a row opens that staff member's detail screen. A long press asks for
 * confirmation, calls the delete endpoint, and then refetches. The toolbar buttons close the
 * screen or open the search and add screens.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.StaffManagerAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.StaffManagerModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffManagementActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private Context                       context;

	//员工管理列表
	private PullToRefreshListView         lv_staff;
	private List<StaffManagerModel> modelList;	//员工列表数据封装集合
	private StaffManagerAdapter smAdapter;
	/**
	 * The page to request next, starting at 1; it is incremented after each response that reaches
	 * the list branch, so it runs one ahead of the last page loaded.
	 */
	private int page=1;

	private RelativeLayout rlDefaultLayout;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_managerment);
		context = this;
		initView();
	}

	private void initView() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.search_staff_tv).setOnClickListener(this);
		findViewById(R.id.add_staff_tv).setOnClickListener(this);

		rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
		lv_staff = (PullToRefreshListView) findViewById(R.id.lv_staff);
		// The adapter holds this same list object, so clearing or adding to it and then calling
		// notifyDataSetChanged updates the visible rows.
		modelList = new ArrayList<>();

		smAdapter = new StaffManagerAdapter(context, modelList);
		lv_staff.setAdapter(smAdapter);
		lv_staff.getRefreshableView().setDivider(new ColorDrawable(0xffeeeeee));
		lv_staff.getRefreshableView().setDividerHeight(1);
		lv_staff.getRefreshableView().setOnItemLongClickListener(this);
		// BOTH turns on pull-down (reload from page 1) and pull-up (append the next page) through
		// the listener below.
		lv_staff.setMode(PullToRefreshBase.Mode.BOTH);
		lv_staff.setOnItemClickListener(this);
		lv_staff.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});

	}
	private void requestData() {
		Map<String, String> paramsMyid = new HashMap<>();
		paramsMyid.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
		paramsMyid.put("page", page+"");

		AsyncHttpUtil.get(context, 0, "", "Stobusiness.StoBusinessStaff.stafflist", paramsMyid, new JsonGeted() {
			@Override
			public void jsonGeted(String json) {
				try {
					JSONObject datas = new JSONObject(json).getJSONObject("data");
					JSONArray list = datas.getJSONArray("list"); //员工列表
					Type type = new TypeToken<List<StaffManagerModel>>(){}.getType();
					List<StaffManagerModel> mpatrolRecordData = GsonUtils.fromJsonList(list.toString(), type);

					// An empty first page hides the list and shows the placeholder layout instead.
					if(page == 1 && mpatrolRecordData.size() == 0){
						rlDefaultLayout.setVisibility(View.VISIBLE);
						lv_staff.setVisibility(View.GONE);
						lv_staff.setEndOver();
					}else{
						rlDefaultLayout.setVisibility(View.GONE);
						lv_staff.setVisibility(View.VISIBLE);
						lv_staff.setEndDefult(context);
						// The list is cleared only for page 1, so later pages are appended after
						// the rows already shown.
						if(page == 1){
							modelList.clear();
						}
						// An empty later page marks the end of the list; for example, page 1
						// returns 10 rows so page becomes 2, then page 2 returns none, setEndOver
						// is called, and page still becomes 3.
						if(mpatrolRecordData.size() == 0){
							lv_staff.setEndOver();
						}else{
							lv_staff.setEndDefult(context);
						}
						page++;
						modelList.addAll(mpatrolRecordData);
						smAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			@Override
			public void requestFinish() {
				super.requestFinish();
				// Stops the pull-to-refresh indicator once the request finishes, whatever branch
				// jsonGeted took.
				lv_staff.onRefreshComplete();
			}});
	}




	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back:			// 返回
				finish();
				break;
			case R.id.search_staff_tv:	// 查找员工
				startActivity(new Intent(context, SearchStaffActivity.class));
				break;
			case R.id.add_staff_tv:	// 添加员工
				startActivity(new Intent(context, AddStaffActivity.class));
				break;
			default:
				break;
		}
	}

	/**列表的 点击事件
	 *
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent   intent =new Intent(context,StaffDetailActivity.class);
		// The pull-to-refresh list adds a header row at position 0, so position 1 maps to
		// modelList index 0.
		intent.putExtra("id",modelList.get(position-1).getCustomerid());
		intent.putExtra("staffName",modelList.get(position-1).getStaffname());

		startActivity(intent);
	}

	/**
	 * 设置item长按删除事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 * @return
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		DefaultDialog.getInstance(context, false, "是否删除该员工？", new DefaultDialog.Click() {
			@Override
			public void cancel() {}
			@Override
			public void ok() {
				// Uses the same header offset as onItemClick; the delete request sends getId() as
				// "rid", while the detail screen receives getCustomerid().
				StaffManagerModel data = modelList.get(position-1);
				requestDeletaData(data.getId());
			}
		}).show();
		// Returning true consumes the long press so the normal item click does not also open the
		// detail screen.
		return true;
	}

	private void requestDeletaData(String id){
		Map<String, String> parmas = new HashMap<>();
		parmas.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
		parmas.put("rid", id);

		AsyncHttpUtil.get(context, 0, "", "Stobusiness.StoBusinessStaff.deletestaff", parmas, new JsonGeted() {
			@Override
			public void jsonGeted(String json) {
				ToastUtils.show(context, "删除成功!");
				// After a delete, the list is reset and cleared before the refetch so the removed
				// row disappears at once and page 1 is loaded fresh.
				page = 1;
				modelList.clear();
				smAdapter.notifyDataSetChanged();
				requestData();
			}

			@Override
			public void requestFinish() {
				super.requestFinish();
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page that onResume started under the same name.
		MobclickAgent.onPageEnd("员工管理");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("员工管理");
		MobclickAgent.onResume(this);
		// Reloading here covers both the first load after onCreate and returning from the add,
		// search or detail screens.
		page = 1;
		modelList.clear();
		smAdapter.notifyDataSetChanged();
		requestData();
	}
}
