/*
 * Shows the store home tab: a pull-to-refresh list of stores under a header holding a banner, a
 * category grid, server-defined activity modules and a flipping announcement strip. On the first
 * view build it replays category, list and module JSON cached under store_cache, then requests
 * page 1 of the stobusiness.index.index endpoint for the current city code. A page-1 response
 * rebuilds the whole header and replaces the list, while later pages only append stores. Paging
 * runs through the shared page counter and the isRefreshing and refreshPending flags, so a refresh
 * asked for during a request is deferred until that request finishes. The city code comes from
 * preferences or the location in UserInfo and is rechecked on every resume, and 3.5 seconds after
 * the first build a dialog may offer to switch to the located city.
 */
package com.obleto.jingxiang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.MainStoreSalewasAdapter;
import com.obleto.jingxiang.adapter.MallActivitiesAdapter8;
import com.obleto.jingxiang.adapter.StoreListAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AnnouncementModel;
import com.obleto.jingxiang.entity.MainMallModuleModel;
import com.obleto.jingxiang.entity.MainStoreSaleWayModel;
import com.obleto.jingxiang.entity.StoreListModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.ChangeCitytActivity;
import com.obleto.jingxiang.tt.LoginActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.SearchActivity;
import com.obleto.jingxiang.tt.StoreDetailActivity;
import com.obleto.jingxiang.tt.StoreReciverMoneyActivity;
import com.obleto.jingxiang.tt.WebViewActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.EnterByTypeUtils;
import com.obleto.jingxiang.util.FileUtils;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;
import com.obleto.jingxiang.widget.ChooseStoreMain;
import com.obleto.jingxiang.widget.CustomBanner;
import com.obleto.jingxiang.widget.CustomGridview;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener: onClick dispatches the toolbar buttons by view id, and onItemClick
 * opens the tapped store row.
 */
public class MainStoreFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * v is the inflated root, kept across onCreateView calls so the list, header and listeners are
	 * built only once; head is the list header, built by headInit before v.
	 */
	private View v, head;
	private List<StoreListModel> listData;
	private List<MainStoreSaleWayModel> salewas;
	/**
	 * Banner array from the last page-1 response, handed to the banner widget as a JSON string.
	 */
	private String JsonArrayBanner;
	private ImageButton ib_back_up;
	private StoreListAdapter plAdapter;
	private PullToRefreshListView cl_store_product;
	private CustomBanner customBanner;
	private TextView tv_city;
	private CustomGridview customGridview;
	/**
	 * Next page to request: reset to 1 by reFreshData and raised by one after each response whose
	 * list is non-empty, so an empty page leaves the same number for the next request.
	 */
	private int page = 1;
	private LinearLayout ll_main_store_module;
	/**
	 * isRefreshing is true between requestStart and requestFinish; refreshPending marks a refresh
	 * asked for inside that window, which drops the response in flight and queues a page-1
	 * request.
	 */
	private boolean isRefreshing;
	private boolean refreshPending;
	private String cityCode = "440300";
	private ViewFlipper viewFlipper;
	private List<AnnouncementModel> listAnnouncement;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the stored code here, before any view exists, lets the first request made in
		// onCreateView use it.
		cityCode = PreferencesUtils.getString(getActivity(),PreferencesUtils.currentCityCode, "440300");
		listData=new ArrayList<>();
		// The adapter stays bound to listData for the fragment's lifetime, so every list change
		// goes through listData followed by notifyDataSetChanged.
		plAdapter=new StoreListAdapter(getActivity(), listData);
		salewas= new ArrayList<>();
		listAnnouncement = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built only once; later calls return the same root with its data and listeners intact.
		if (v == null) {
			// headInit must run first because head is added to the list as a header view a few
			// steps later.
			headInit();
			v = inflater.inflate(R.layout.store_fragment, null);
			v.findViewById(R.id.tv_add).setOnClickListener(this);
			v.findViewById(R.id.search_edit).setOnClickListener(this);
			v.findViewById(R.id.tv_reciver).setOnClickListener(this);
			v.findViewById(R.id.tv_scan).setOnClickListener(this);
			tv_city = (TextView) v.findViewById(R.id.tv_city);
			tv_city.setOnClickListener(this);
			ib_back_up = (ImageButton) v.findViewById(R.id.ib_back_up);
			ib_back_up.setOnClickListener(this);
			cl_store_product = (PullToRefreshListView) v.findViewById(R.id.cl_store_product);
			// The header is added before setAdapter; on older platform versions ListView rejects
			// header views added after an adapter is set.
			cl_store_product.getRefreshableView().addHeaderView(head);
			cl_store_product.getRefreshableView().setVerticalScrollBarEnabled(false);
			cl_store_product.setAdapter(plAdapter);
			cl_store_product.setOnItemClickListener(this);
			// Reaching the last row asks for the next page; requestStoreData ignores the call
			// while a request is running, so repeated callbacks during a scroll don't stack
			// requests.
			cl_store_product.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					requestStoreData();
				}
			});
			cl_store_product.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState){
					
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// firstVisibleItem counts the header rows too; the back-to-top button shows
					// once ten or more rows have scrolled above the top, and hides again below
					// that.
					if (firstVisibleItem >= 10) {
						ib_back_up.setVisibility(View.VISIBLE);
					} else {
						ib_back_up.setVisibility(View.GONE);
					}
				}
			});
			// Pull-down restarts at page 1; pull-up asks for whatever page the counter holds now.
			cl_store_product.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					reFreshData();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					requestStoreData();
				}
			});
			// Only when no stores are held yet: cached JSON fills the screen at once, and the
			// fresh page 1 replaces it later because a page-1 response clears listData.
			if(listData.size()==0){
				getStoreCache();
				getListCache();
				getModulebannerCache();
				reFreshData();
				// The task runs on the Timer's background thread, so it checks that the activity
				// is still there and not finishing, then switches to the UI thread and only offers
				// the city switch if the fragment is resumed by then.
				TimerTask task = new TimerTask() {
					@Override
					public void run() {

						if(getActivity() == null){
							return;
						}

						if(getActivity().isFinishing()){
							return;
						}

						getActivity().runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if(isResumed()){
									setAutoChangeCity();
								}
							}
						});
					}
				};
				Timer time=new Timer();
				// Fires once, 3500 ms after the first view build.
				time.schedule(task,3500);
			}

		}
		return v;
	}

	/**
	 * Keeps references to the banner, module container, category grid and announcement flipper,
	 * which page-1 responses and the cache readers refill.
	 */
	private void headInit() {
		head = LayoutInflater.from(getActivity()).inflate(R.layout.head_main_store, null);
		ll_main_store_module = (LinearLayout)head.findViewById(R.id.ll_main_store_module);
		customBanner = (CustomBanner) head.findViewById(R.id.banner);
		customBanner.setType(0);
		customBanner.setMallhomePicH();
		customGridview = (CustomGridview) head.findViewById(R.id.cg_store);
		viewFlipper = (ViewFlipper) head.findViewById(R.id.view_flipper);
	}

	/**
	 * If a request is in flight, requestStoreData returns at once, and refreshPending makes
	 * requestFinish call this method again, so the refresh still happens once the current request
	 * ends.
	 */
	public void reFreshData() {
		this.page = 1;
		if (isRefreshing) {
			refreshPending = true;
		}
		requestStoreData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Banner and flipper animation run only while the fragment is resumed; onResume restarts
		// both, and the analytics page start and end calls are paired the same way.
		customBanner.stop();
		MobclickAgent.onPageEnd("主页牛店");
		viewFlipper.stopFlipping();
	}

	@Override
	public void onResume() {
		super.onResume();
		customBanner.start();
		// Rechecked on every resume, so a city stored while another screen was on top is picked up
		// on return and triggers a refresh if its code differs.
		setChangeCity();
		MobclickAgent.onPageStart("主页牛店");
		viewFlipper.startFlipping();
	}

	/**
	 * 动态添加活动标签
	 * @param responseString
	 */
	public void addModuleView(String responseString){
		try{
			// Any failure from here on, including a module with fewer banners than its layout
			// reads, is caught at the end: modules added before it stay on screen and the rest are
			// skipped.
			List<MainMallModuleModel> listMainModel = GsonUtils.fromJsonList(responseString.toString(), new TypeToken<List<MainMallModuleModel>>(){}.getType());
			// Clearing first lets both the cached JSON and the network response run through here
			// without doubling the modules.
			ll_main_store_module.removeAllViews();

			for (int i = 0; i <listMainModel.size() ; i++) {
				final MainMallModuleModel moduleModel = listMainModel.get(i);
				// Each module code picks a layout whose fixed slots are filled from banner indices
				// 0 upward: one for Oneproduct, three for Majorsuit, four for Favourablearea, five
				// for Recommendnew and six for Wholeword; brand uses scrolling rows, and any other
				// code adds nothing.
				if(moduleModel.getModulecode().equals("Oneproduct")){
					View  view = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_1, null);
					ImageView iv_activity_1 = (ImageView) view.findViewById(R.id.iv_activity_1);
					ViewHelper.setHeight(getActivity(), iv_activity_1, 0.330f);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(0).getThumb(),iv_activity_1, ImageLoaderHelper.options_400_400);
					// Each slot gets its own OnEnterModuleBanner holding that banner's type, url
					// and name, read once when the view is built.
					iv_activity_1.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(0).getUrltype(),moduleModel.getBanner().get(0).getUrl(),moduleModel.getBanner().get(0).getBname()));
					ll_main_store_module.addView(view);
				}

				if(moduleModel.getModulecode().equals("Majorsuit")){
					View view = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_3, null);
					LinearLayout ll_week_da = (LinearLayout) view.findViewById(R.id.ll_week_da);
					ViewHelper.setHeight(getActivity(), ll_week_da, 0.480f);
					((TextView)view.findViewById(R.id.tv_activity)).setText(moduleModel.getModulename());
					ImageView iv_activity_1 = (ImageView) view.findViewById(R.id.iv_activity_1);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(0).getThumb(),iv_activity_1, ImageLoaderHelper.options_400_400);
					iv_activity_1.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(0).getUrltype(),moduleModel.getBanner().get(0).getUrl(),moduleModel.getBanner().get(0).getBname()));
					ImageView iv_activity_2 = (ImageView) view.findViewById(R.id.iv_activity_2);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(1).getThumb(),iv_activity_2, ImageLoaderHelper.options_400_400);
					iv_activity_2.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(1).getUrltype(),moduleModel.getBanner().get(1).getUrl(),moduleModel.getBanner().get(1).getBname()));
					ImageView iv_activity_3 = (ImageView) view.findViewById(R.id.iv_activity_3);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(2).getThumb(),iv_activity_3, ImageLoaderHelper.options_400_400);
					iv_activity_3.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(2).getUrltype(),moduleModel.getBanner().get(2).getUrl(),moduleModel.getBanner().get(2).getBname()));
					ll_main_store_module.addView(view);
				}

				if(moduleModel.getModulecode().equals("Favourablearea")){
					View view = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_4, null);
					LinearLayout ll_week_hui = (LinearLayout) view.findViewById(R.id.ll_week_hui);
					ViewHelper.setHeight(getActivity(), ll_week_hui, 0.500f);
					((TextView)view.findViewById(R.id.tv_activity)).setText(moduleModel.getModulename());
					ImageView iv_activity_1 = (ImageView) view.findViewById(R.id.iv_activity_1);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(0).getThumb(),iv_activity_1, ImageLoaderHelper.options_400_400);
					iv_activity_1.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(0).getUrltype(),moduleModel.getBanner().get(0).getUrl(),moduleModel.getBanner().get(0).getBname()));
					ImageView iv_activity_2 = (ImageView) view.findViewById(R.id.iv_activity_2);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(1).getThumb(),iv_activity_2, ImageLoaderHelper.options_400_400);
					iv_activity_2.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(1).getUrltype(),moduleModel.getBanner().get(1).getUrl(),moduleModel.getBanner().get(1).getBname()));
					ImageView iv_activity_3 = (ImageView) view.findViewById(R.id.iv_activity_3);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(2).getThumb(),iv_activity_3, ImageLoaderHelper.options_400_400);
					iv_activity_3.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(2).getUrltype(),moduleModel.getBanner().get(2).getUrl(),moduleModel.getBanner().get(2).getBname()));
					ImageView iv_activity_4 = (ImageView) view.findViewById(R.id.iv_activity_4);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(3).getThumb(),iv_activity_4, ImageLoaderHelper.options_400_400);
					iv_activity_4.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(3).getUrltype(),moduleModel.getBanner().get(3).getUrl(),moduleModel.getBanner().get(3).getBname()));
					ll_main_store_module.addView(view);
				}

				if(moduleModel.getModulecode().equals("Recommendnew")){
					View view = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_5, null);
					LinearLayout ll_week_new = (LinearLayout) view.findViewById(R.id.ll_week_new);
					ViewHelper.setHeight(getActivity(), ll_week_new, 0.600f);
					((TextView)view.findViewById(R.id.tv_activity)).setText(moduleModel.getModulename());
					ImageView iv_activity_1 = (ImageView) view.findViewById(R.id.iv_activity_1);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(0).getThumb(),iv_activity_1, ImageLoaderHelper.options_400_400);
					iv_activity_1.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(0).getUrltype(),moduleModel.getBanner().get(0).getUrl(),moduleModel.getBanner().get(0).getBname()));
					ImageView iv_activity_2 = (ImageView) view.findViewById(R.id.iv_activity_2);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(1).getThumb(),iv_activity_2, ImageLoaderHelper.options_400_400);
					iv_activity_2.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(1).getUrltype(),moduleModel.getBanner().get(1).getUrl(),moduleModel.getBanner().get(1).getBname()));
					ImageView iv_activity_3 = (ImageView) view.findViewById(R.id.iv_activity_3);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(2).getThumb(),iv_activity_3, ImageLoaderHelper.options_400_400);
					iv_activity_3.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(2).getUrltype(),moduleModel.getBanner().get(2).getUrl(),moduleModel.getBanner().get(2).getBname()));
					ImageView iv_activity_4 = (ImageView) view.findViewById(R.id.iv_activity_4);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(3).getThumb(),iv_activity_4, ImageLoaderHelper.options_400_400);
					iv_activity_4.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(3).getUrltype(),moduleModel.getBanner().get(3).getUrl(),moduleModel.getBanner().get(3).getBname()));
					ImageView iv_activity_5 = (ImageView) view.findViewById(R.id.iv_activity_5);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(4).getThumb(),iv_activity_5, ImageLoaderHelper.options_400_400);
					iv_activity_5.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(4).getUrltype(),moduleModel.getBanner().get(4).getUrl(),moduleModel.getBanner().get(4).getBname()));
					ll_main_store_module.addView(view);
				}

				if(moduleModel.getModulecode().equals("brand")){
					View view = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_8, null);
					RecyclerView rlv_activities1 = (RecyclerView) view.findViewById(R.id.rlv_activities1);
					RecyclerView rlv_activities2 = (RecyclerView) view.findViewById(R.id.rlv_activities2);
					RecyclerView rlv_activities3 = (RecyclerView) view.findViewById(R.id.rlv_activities3);
					((TextView)view.findViewById(R.id.tv_activity)).setText(moduleModel.getModulename());
					final List<MainMallModuleModel.Banner> mList1 = new ArrayList<>();
					final List<MainMallModuleModel.Banner> mList2 = new ArrayList<>();
					final List<MainMallModuleModel.Banner> mList3 = new ArrayList<>();
					// Banners are split into rows of 20: with 45 banners, this block first puts
					// 20–44 in row 2, then the next block clears it and leaves 0–19 in row 1,
					// 20–39 in row 2 and 40–44 in row 3.
					if(moduleModel.getBanner().size()>20 ) {
						mList1.addAll(moduleModel.getBanner().subList(0, 20));
						mList2.addAll(moduleModel.getBanner().subList(20, moduleModel.getBanner().size()));
					}
					if(moduleModel.getBanner().size()>40 ) {
						mList2.clear();
						mList2.addAll(moduleModel.getBanner().subList(20,40));
						mList3.addAll(moduleModel.getBanner().subList(40, moduleModel.getBanner().size()));
						rlv_activities2.setVisibility(View.VISIBLE);
						rlv_activities3.setVisibility(View.VISIBLE);
					}
					// With 20 or fewer banners only row 1 is used and rows 2 and 3 are hidden;
					// between 21 and 40, rows 2 and 3 keep their layout visibility, with row 2
					// holding banners 20 onward and row 3 empty.
					if(moduleModel.getBanner().size()<=20){
						mList1.addAll(moduleModel.getBanner());
						rlv_activities2.setVisibility(View.GONE);
						rlv_activities3.setVisibility(View.GONE);
					}

					MallActivitiesAdapter8 adapter1 = new MallActivitiesAdapter8(R.layout.view_activities8, mList1);
					LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
					linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
					rlv_activities1.setLayoutManager(linearLayoutManager);
					rlv_activities1.setAdapter(adapter1);
					adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
							// Each row's click reads from the same list its adapter shows, so
							// position indexes straight into the banner tapped in that row.
							EnterByTypeUtils.enterType(getActivity(), mList1.get(position).getUrltype(), mList1.get(position).getUrl(), mList1.get(position).getBname());
						}
					});

					MallActivitiesAdapter8 adapter2 = new MallActivitiesAdapter8(R.layout.view_activities8, mList2);
					LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
					linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
					rlv_activities2.setLayoutManager(linearLayoutManager2);
					rlv_activities2.setAdapter(adapter2);
					adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
							EnterByTypeUtils.enterType(getActivity(), mList2.get(position).getUrltype(), mList2.get(position).getUrl(), mList2.get(position).getBname());
						}
					});

					MallActivitiesAdapter8 adapter3 = new MallActivitiesAdapter8(R.layout.view_activities8, mList3);
					LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getActivity());
					linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
					rlv_activities3.setLayoutManager(linearLayoutManager3);
					rlv_activities3.setAdapter(adapter3);
					adapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
							EnterByTypeUtils.enterType(getActivity(), mList3.get(position).getUrltype(), mList3.get(position).getUrl(), mList3.get(position).getBname());
						}
					});

					ll_main_store_module.addView(view);
				}


				if(moduleModel.getModulecode().equals("Wholeword")){
					View view = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_6, null);
					LinearLayout ll_m6 = (LinearLayout) view.findViewById(R.id.ll_m6);
					ViewHelper.setHeight(getActivity(), ll_m6, 0.700f);
					((TextView)view.findViewById(R.id.tv_activity)).setText(moduleModel.getModulename());
					ImageView iv_activity_1 = (ImageView) view.findViewById(R.id.iv_activity_1);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(0).getThumb(),iv_activity_1, ImageLoaderHelper.options_400_400);
					iv_activity_1.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(0).getUrltype(),moduleModel.getBanner().get(0).getUrl(),moduleModel.getBanner().get(0).getBname()));
					ImageView iv_activity_2 = (ImageView) view.findViewById(R.id.iv_activity_2);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(1).getThumb(),iv_activity_2, ImageLoaderHelper.options_400_400);
					iv_activity_2.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(1).getUrltype(),moduleModel.getBanner().get(1).getUrl(),moduleModel.getBanner().get(1).getBname()));
					ImageView iv_activity_3 = (ImageView) view.findViewById(R.id.iv_activity_3);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(2).getThumb(),iv_activity_3, ImageLoaderHelper.options_400_400);
					iv_activity_3.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(2).getUrltype(),moduleModel.getBanner().get(2).getUrl(),moduleModel.getBanner().get(2).getBname()));
					ImageView iv_activity_4 = (ImageView) view.findViewById(R.id.iv_activity_4);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(3).getThumb(),iv_activity_4, ImageLoaderHelper.options_400_400);
					iv_activity_4.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(3).getUrltype(),moduleModel.getBanner().get(3).getUrl(),moduleModel.getBanner().get(3).getBname()));
					ImageView iv_activity_5 = (ImageView) view.findViewById(R.id.iv_activity_5);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(4).getThumb(),iv_activity_5, ImageLoaderHelper.options_400_400);
					iv_activity_5.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(4).getUrltype(),moduleModel.getBanner().get(4).getUrl(),moduleModel.getBanner().get(4).getBname()));
					ImageView iv_activity_6 = (ImageView) view.findViewById(R.id.iv_activity_6);
					ImageLoader.getInstance().displayImage(moduleModel.getBanner().get(5).getThumb(),iv_activity_6, ImageLoaderHelper.options_400_400);
					iv_activity_6.setOnClickListener(new OnEnterModuleBanner(moduleModel.getBanner().get(5).getUrltype(),moduleModel.getBanner().get(5).getUrl(),moduleModel.getBanner().get(5).getBname()));
					ll_main_store_module.addView(view);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 选择地区
	 */
	public void setChangeCity() {
		// A stored city name wins; without one, the located city from UserInfo is saved as both
		// name and code; otherwise only the code is reread. The list refreshes only when the
		// resulting code differs from the one in use, so an ordinary resume does not refetch.
		String oldCity = PreferencesUtils.getString(getActivity(), PreferencesUtils.currentCity);
		String oldCityCode = cityCode;
		if (oldCity != null) {
			tv_city.setText(oldCity);
			cityCode=PreferencesUtils.getString(getActivity(),PreferencesUtils.currentCityCode, "440300");
		}else if(UserInfo.getInstance().getAmapLocation() != null){
			PreferencesUtils.putString(getActivity(), PreferencesUtils.currentCity, UserInfo.getInstance().getAmapLocation().getCity());
			PreferencesUtils.putString(getActivity(), PreferencesUtils.currentCityCode, UserInfo.getInstance().getAmapLocation().getAdCode());
			tv_city.setText(UserInfo.getInstance().getAmapLocation().getCity());
			cityCode=PreferencesUtils.getString(getActivity(),PreferencesUtils.currentCityCode, "440300");
		}else {
			cityCode=PreferencesUtils.getString(getActivity(),PreferencesUtils.currentCityCode, "440300");
		}
		if (!oldCityCode.equals(cityCode)) {
			reFreshData();
		}
	}

	public void setAutoChangeCity() {
		// Refreshes unconditionally, then compares codes only when both a stored city and a
		// location exist.
		reFreshData();
		if ((PreferencesUtils.getString(getActivity(), PreferencesUtils.currentCity) != null) && UserInfo.getInstance().getAmapLocation() != null) {
			final String cachecity=PreferencesUtils.getString(getActivity(),PreferencesUtils.currentCityCode, "440300");
			//定位的城市
			final String city=UserInfo.getInstance().getAmapLocation().getAdCode();
			//如果定位城市的行政编码前四位与缓存的行政编码前四位不相同，表示不是同一个城市
			if ( !cachecity.substring(0, 4).equals(city.subSequence(0, 4))) {
				final String cityName=UserInfo.getInstance().getAmapLocation().getCity();
				DefaultDialog.getInstance(getActivity(), false, "系统定位到您在" + cityName + ",需要切换至" + cityName + "吗?",
						new DefaultDialog.Click() {
					@Override
					public void ok() {
						// ok stores the located name and code, switches cityCode and refreshes;
						// cancel also refreshes, so either choice causes another page-1 request
						// after the one started at the top.
						PreferencesUtils.putString(getActivity(),
								PreferencesUtils.currentCity,  UserInfo.getInstance().getAmapLocation().getCity());
						PreferencesUtils.putString(getActivity(),
								PreferencesUtils.currentCityCode,UserInfo.getInstance().getAmapLocation().getAdCode());
						tv_city.setText(cityName);
						cityCode=city;
						reFreshData();
					}
							@Override
							public void cancel() {
								reFreshData();
							}
						}).show();
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * isRefreshing is set in requestStart and cleared in requestFinish, so at most one request per
	 * fragment is in flight. Calls made meanwhile are dropped, except that a refresh is run once
	 * the request finishes.
	 */
	public synchronized void requestStoreData() {
		if (isRefreshing) {
			return;
		}

		Map<String, String> map=new HashMap<>();
		// city_id and page always go out; page travels as its decimal string, such as page 3 sent
		// as "3".
		map.put("city_id", cityCode);
		map.put("page", ""+page);
		// Coordinates are sent only when UserInfo has a location, and the adapter is told the same
		// so its rows match what the server received.
		if(UserInfo.getInstance().getAmapLocation()!=null){
			map.put("lngx", ""+UserInfo.getInstance().getAmapLocation().getLongitude());
			map.put("laty", ""+UserInfo.getInstance().getAmapLocation().getLatitude());
			plAdapter.setShowLocal(true);
		}else {
			plAdapter.setShowLocal(false);
		}

		AsyncHttpUtil.post(getActivity(), "stobusiness.index.index",map, new JsonGeted() {
			@Override
			public void jsonGeted(String responseString) {
				// A refresh was asked for while this request ran, so this response belongs to the
				// parameters in effect before it and is dropped; requestFinish then starts the
				// replacement request.
				if (refreshPending) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(responseString);
					JSONObject data =obj.getJSONObject("data");
					JSONArray list_data = data.getJSONObject("businessList").getJSONArray("list");

					// Page 1 clears the list and rebuilds the header: banner, category grid (also
					// cached), module views (cached only when present) and announcements.
					if (page == 1) {
						listData.clear();
						JSONArray array = data.getJSONArray("banner");
						JsonArrayBanner = array.toString();
						customBanner.setMainStoreBanner(JsonArrayBanner);
						customBanner.setMallhomePicH();
						JSONArray jsonArraysalewas = data.getJSONArray("category");
						FileUtils.writeFile(FileUtils.getCacheFile(getActivity())+"/store_cache/category", jsonArraysalewas.toString());
						setCategory(jsonArraysalewas.toString());
						// optJSONArray gives null for a missing moduleBanner and the old modules
						// stay; banner, category and announcement use getJSONArray, which throws
						// JSONException when the key is missing and ends handling before the list
						// is applied.
						JSONArray moduleBanner = data.optJSONArray("moduleBanner");
						if(moduleBanner != null){
							FileUtils.writeFile(FileUtils.getCacheFile(getActivity())+"/store_cache/modulebanner", moduleBanner.toString());
							addModuleView(moduleBanner.toString());
						}
						setAdvertisement(data.getJSONArray("announcement").toString());
					}
					// Written on every page, not only page 1; getListCache replays whatever this
					// file holds at the next first build.
					FileUtils.writeFile(FileUtils.getCacheFile(getActivity())+"/store_cache/list", list_data.toString());
					setListData(list_data.toString());
					// After page 1 returns rows, page becomes 2 for the next last-row or pull-up
					// request.
					if(list_data.length() > 0){
						page ++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestStart() {
				super.requestStart();
				isRefreshing = true;
			}

			@Override
			public void requestFinish() {
				super.requestFinish();
				// Ends the pull indicator whether or not the response was usable.
				cl_store_product.onRefreshComplete();
				isRefreshing = false;
				if (refreshPending) {
					refreshPending = false;
					reFreshData();
				}
			}
		});
	}

	public void setAdvertisement(String responseString){
		try{
			// Replaces the announcement list that the click handlers below read by index.
			listAnnouncement = GsonUtils.fromJsonList(responseString, new TypeToken<List<AnnouncementModel>>(){}.getType());

			LinearLayout ll_niu_zixun = (LinearLayout) v.findViewById(R.id.ll_niu_zixun);
			View view_div = (View)v.findViewById(R.id.view_div);
			// The section and its divider show whenever at least one announcement exists, even if
			// no flipper page is built from it.
			if(listAnnouncement.size() > 0){
				ll_niu_zixun.setVisibility(View.VISIBLE);
				view_div.setVisibility(View.VISIBLE);
			}else {
				ll_niu_zixun.setVisibility(View.GONE);
				view_div.setVisibility(View.GONE);
			}
			viewFlipper.removeAllViews();
			// Each flipper page shows two announcements, index 2i and 2i+1, and the page count is
			// size / 2 rounded down: five announcements build two pages covering indices 0–3, and
			// index 4 gets no page.
			for (int i = 0; i <listAnnouncement.size()/2 ; i++) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_advertisement, null);
				final int index = 2 * i;
				// The whole page opens the first announcement of its pair in WebViewActivity, with
				// isOperate set to true.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listAnnouncement == null || listAnnouncement.size() == 0){
							return;
						}
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", listAnnouncement.get(index).getUrl());
						intent.putExtra("isOperate",true);
						startActivity(intent);
					}
				});
				TextView tv1 = (TextView) view.findViewById(R.id.tv1);
				tv1.setText(listAnnouncement.get(2*i).getTitle());
				TextView tv_tag1 = (TextView) view.findViewById(R.id.tv_tag1);
				tv_tag1.setText(listAnnouncement.get(i*2).getTag());
				try{
					TextView tv2 = (TextView) view.findViewById(R.id.tv2);
					tv2.setText(listAnnouncement.get(2*i+1).getTitle());
					TextView tv_tag2 = (TextView) view.findViewById(R.id.tv_tag2);
					tv_tag2.setText(listAnnouncement.get(i*2+1).getTag());
				}catch (Exception e){
					e.printStackTrace();
				}
				viewFlipper.addView(view);
			}
		}catch (Exception e){

		}

	}

	public void setCategory(String responseString){
		try {
			// Replaces the contents of salewas and sets a new grid adapter on every call; parse
			// failures are ignored and the old grid stays.
			List<MainStoreSaleWayModel> list = GsonUtils.fromJsonList(responseString.toString(), new TypeToken<List<MainStoreSaleWayModel>>(){}.getType());
			salewas.clear();
			salewas.addAll(list);
			MainStoreSalewasAdapter adapterSaleWays = new MainStoreSalewasAdapter(getActivity(), salewas);
			customGridview.setAdapter(adapterSaleWays);
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the module views from the JSON last saved by requestStoreData, if the file exists;
	 * read or parse failures are ignored and the screen waits for the network.
	 */
	public void getModulebannerCache() {
		try {
			File file = new File(FileUtils.getCacheFile(
					getActivity())
					+ "/store_cache/modulebanner");
			if (file.exists()) {
				addModuleView( FileUtils.readFile(file.getPath(), "UTF-8").toString());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same replay for the category grid, read from store_cache/category as UTF-8.
	 */
	public void getStoreCache() {
		try {
			File file = new File(FileUtils.getCacheFile(
					getActivity())
					+ "/store_cache/category");
			if (file.exists()) {
				setCategory(FileUtils.readFile(file.getPath(), "UTF-8").toString());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Appends and never clears; clearing happens in requestStoreData on page 1. An empty page
	 * switches the list to Mode.BOTH and calls setEndOver, a non-empty one to PULL_FROM_START.
	 */
	public void setListData(String json) {
		try {

			List<StoreListModel> list = GsonUtils.fromJsonList(json.toString(), new TypeToken<List<StoreListModel>>(){}.getType());
			if(list.size()==0){
				cl_store_product.setMode(PullToRefreshBase.Mode.BOTH);
				cl_store_product.setEndOver();
			}else {
				cl_store_product.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			listData.addAll(list);
			plAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same replay for the store list; the cached rows are appended to listData, which is empty at
	 * that point on the first build.
	 */
	public void getListCache() {
		try {
			File file = new File(FileUtils.getCacheFile(
					getActivity())
					+ "/store_cache/list");
			if (file.exists()) {
				setListData(FileUtils.readFile(file.getPath(), "UTF-8").toString());
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back_up:{
				cl_store_product.getRefreshableView().setSelection(0);
				break;
			}
			case R.id.tv_add:{
				// Shows a popup anchored under the city label with scan and receive-money choices.
				ChooseStoreMain chooseStoreMain = new ChooseStoreMain(getActivity(),new ChooseStoreMain.OnChooseStoreMain() {
					@Override
					public void chooseScan() {
						Intent intent = new Intent(getActivity(), CaptureActivity.class);
						// Started from the host activity, so the result with request code 100 goes
						// to the activity's onActivityResult, not to this fragment's.
						getActivity().startActivityForResult(intent, 100);
					}

					@Override
					public void chooseReciver() {
						// An empty or missing token means no login: a toast is shown and
						// LoginActivity opens instead of the receive screen; tv_reciver below
						// applies the same check.
						if (TextUtils.isEmpty(PreferencesUtils.getString(getActivity(), PreferencesUtils.mtoken))) {
							ToastUtils.show(getActivity(), "请先登录");
							getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
							return;
						}
						startActivity(new Intent(getActivity(), StoreReciverMoneyActivity.class));

					}
				});
				chooseStoreMain.showAsDropDown(tv_city);
				break;

			}
			case R.id.search_edit:{
				Intent intent1 = new Intent(
						getActivity(),
						SearchActivity.class);
				// type 1 is passed to SearchActivity for this tab.
				intent1.putExtra("type", 1);
				startActivity(intent1);
				break;
			}
			case R.id.tv_city:{
				Intent intent = new Intent(getActivity(), ChangeCitytActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.tv_reciver:{
				try{
					String token = PreferencesUtils.getString(getActivity(), PreferencesUtils.mtoken);
					if (TextUtils.isEmpty(token)) {
						ToastUtils.show(getActivity(), "请先登录");
						getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
						return;
					}
					getActivity().startActivity(new Intent(getActivity(),StoreReciverMoneyActivity.class));
				}catch (Exception e){
					e.printStackTrace();
				}

				break;
			}
			case R.id.tv_scan:{
				Intent intent = new Intent(
						getActivity(),
						CaptureActivity.class);
				getActivity().startActivityForResult(intent, 100);
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Two is subtracted so position 2 maps to listData[0]; positions 0 and 1 are clamped to
		// the first store, and positions past the data, such as a footer row, are ignored.
		int p = position - 2;
		if (p < 0) {
			p = 0;
		}
		if (p >= listData.size()) {
			return;
		}
		// Rows with an empty business id are links routed by urltype through EnterByTypeUtils; the
		// rest open StoreDetailActivity with that id.
		if(listData.get(p).getBusinessid().equals("")){
			EnterByTypeUtils.enterType(getActivity(),listData.get(p).getUrltype(), listData.get(p).getUrl() ,listData.get(p).getBname());
		}else {
			Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
			intent.putExtra("id",listData.get(p).getBusinessid());
			startActivity(intent);
		}
	}

	/**
	 * Click handler for module image slots; it keeps the banner's type, url and title from build
	 * time and routes through EnterByTypeUtils when tapped.
	 */
	class OnEnterModuleBanner implements View.OnClickListener{
		private String type;
		private String url;
		private String title;
		public OnEnterModuleBanner(String type,String url,String title){
			this.type = type;
			this.url = url;
			this.title = title;
		}

		@Override
		public void onClick(View v) {
			EnterByTypeUtils.enterType(getActivity(), type, url, title);
		}
	}

}
