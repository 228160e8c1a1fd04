/*
 * Builds the mall home screen: a pull-to-refresh product list whose header view holds a banner, a
 * horizontal sale-way strip, server-defined module blocks, a flipping announcement ticker and a
 * weekly-goods row. On the first view creation, any JSON cached under mall_cache is rendered
 * first. Three POST requests then run, and their callbacks parse each response's "data" object,
 * rewrite some of the cache files and rebuild the same views. Product paging depends on the page
 * field and the isRefreshing flag: a pull-down resets page to 1, each non-empty list response
 * increments it, and reaching the last item requests the next page. onResume and onPause start and
 * stop the banner, the ticker and page analytics as a pair.
 */
package com.obleto.jingxiang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.MainMallSalewasAdapter;
import com.obleto.jingxiang.adapter.MallListAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AnnouncementModel;
import com.obleto.jingxiang.entity.MainMallModuleModel;
import com.obleto.jingxiang.entity.MainMallSaleWayModel;
import com.obleto.jingxiang.entity.MallProductListModel;
import com.obleto.jingxiang.entity.RowListModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.LoginActivity;
import com.obleto.jingxiang.tt.MalOutsideCategoryActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.SearchActivity;
import com.obleto.jingxiang.tt.ShoppingCartActivity;
import com.obleto.jingxiang.tt.WebViewActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.EnterByTypeUtils;
import com.obleto.jingxiang.util.FileUtils;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;
import com.obleto.jingxiang.widget.CustomBanner;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城
 */
public class MainMallFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Next product page to request. It is reset to 1 by pull-down and raised only after a
	 * non-empty response; setListData treats page 1 as "replace the list" rather than "append".
	 */
	private int page = 1;

	/**
	 * Inflated once and kept. onCreateView returns this same instance when it is non-null, so the
	 * header, list and loaded data survive view re-creation without reloading.
	 */
	private View rootView;

	private ImageButton ib_back_up;
	private ViewFlipper viewFlipper;
	private LinearLayout ll_main_mall_module;
	private RecyclerView customGridview;
	private CustomBanner customBanner;
	private PullToRefreshListView cg_mall_product;
	/**
	 * Backing list shared with plAdapter. It is cleared or appended in place and followed by
	 * notifyDataSetChanged, so the adapter is never swapped.
	 */
	private List<MallProductListModel> listData;
	private MallListAdapter plAdapter;

	/**
	 * Replaced wholesale on every setCategory parse.
	 */
	private List<MainMallSaleWayModel> salewas;
	/**
	 * Replaced on every setAdvertisement parse. Ticker click listeners read this field at click
	 * time, so they index into whatever list is current then.
	 */
	private List<AnnouncementModel> listAnnouncement;

	private LinearLayout ll_week_goods_main;
	private LinearLayout ll_week_goods;

	/**
	 * Header view from headInit, attached to the product ListView. All banner, module, ticker and
	 * weekly-goods views live inside it.
	 */
	private View head;
	private View vTop;
	/**
	 * Opacity of the top bar, derived from the scroll position and clamped to the range 0 to 1.
	 */
	private float topAlpha;

	/**
	 * Collections and the adapter are created here, before any view exists, so the cache loaders
	 * and HTTP callbacks started from onCreateView always find non-null lists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listData = new ArrayList<MallProductListModel>();
		plAdapter = new MallListAdapter(getActivity(), listData);
		salewas = new ArrayList<MainMallSaleWayModel>();
		listAnnouncement = new ArrayList<AnnouncementModel>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The whole setup, including the data loads below, runs only when no root view exists yet.
		// A fragment whose view is re-created just gets the old view back.
		if (rootView == null) {
			// Must run before the header is attached on the addHeaderView line, because head is
			// null until headInit inflates it.
			headInit();

			rootView = inflater.inflate(R.layout.mall_fragment, null);

			rootView.findViewById(R.id.iv_catagory).setOnClickListener(this);
			rootView.findViewById(R.id.tv_car).setOnClickListener(this);
			rootView.findViewById(R.id.search_edit).setOnClickListener(this);
			vTop = rootView.findViewById(R.id.life_top_view);
			vTop.setAlpha(topAlpha);
			ib_back_up = (ImageButton) rootView.findViewById(R.id.ib_back_up); // 回顶button
			ib_back_up.setOnClickListener(this);
			cg_mall_product = (PullToRefreshListView) rootView
					.findViewById(R.id.cg_mall_product);
			// The header is added before setAdapter because ListView on older platform versions
			// accepts header views only before an adapter is set.
			cg_mall_product.getRefreshableView().addHeaderView(head);
			cg_mall_product.getRefreshableView().setDividerHeight(0);
			cg_mall_product.getRefreshableView().setVerticalScrollBarEnabled(
					false);
			
			cg_mall_product.setAdapter(plAdapter);
			cg_mall_product.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView listView, int scrollState) {
				}
				
				@Override
				public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// Example: first visible position 0 gives alpha 0, position 2 gives 0.5, and
					// position 4 or later gives 1.0 after the clamp. Positions count header views
					// too.
					topAlpha = firstVisibleItem * 0.25f;
					if (topAlpha > 1.0f) {
						topAlpha = 1.0f;
					}
					vTop.setAlpha(topAlpha);
					// The back-to-top button appears only once the tenth list position or later is
					// at the top.
					if (firstVisibleItem >= 10) {
						ib_back_up.setVisibility(View.VISIBLE);
					} else {
						ib_back_up.setVisibility(View.GONE);
					}
				}
			});
			// Scrolling to the end loads the next page. requestProductData returns at once while a
			// request is in flight, so repeated end-of-list callbacks do not stack requests.
			cg_mall_product
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							requestProductData();
						}
					});
			cg_mall_product
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// page is reset before the requests so that the list response replaces
							// the list instead of appending. The banner and sale-way request is
							// not repeated on pull-down.
							page = 1;
							requestAnnouncementData();
							requestProductData();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Pull-up does the same as reaching the last item; setListData only
							// enables pull-up (Mode.BOTH) after an empty page.
							requestProductData();
						}
					});

			// Cached JSON is rendered first so the screen has content before any response arrives,
			// then the network requests follow. getListCache runs with page still 1, so it clears
			// and fills the list. page is not advanced, so the first network page later replaces
			// the cached rows.
			if (listData.size() == 0) {
				getStoreCache();
				getModulebannerCache();
				getListCache();
				requestBannerData(); // Banner
				requestAnnouncementData();
				requestProductData();
			}
		}
		return rootView;
	}

	
	/**
	 * Inflates the list header and stores its child views in fields used later by the response
	 * callbacks. It also wires the "more" link to this fragment's onClick.
	 */
	private void headInit() {
		head = LayoutInflater.from(getActivity()).inflate(R.layout.head_main_mall, null);
		ll_main_mall_module = (LinearLayout) head.findViewById(R.id.ll_main_mall_module);
		customBanner = (CustomBanner) head.findViewById(R.id.banner);
		customBanner.setType(1);
		customBanner.setMallhomePicH();
		customGridview = (RecyclerView) head.findViewById(R.id.cg_mall);
		viewFlipper = (ViewFlipper) head.findViewById(R.id.view_flipper);
		ll_week_goods_main = (LinearLayout) head.findViewById(R.id.ll_week_goods_main);
		ll_week_goods = (LinearLayout) head.findViewById(R.id.ll_week_goods);
		ImageView niu = (ImageView) head.findViewById(R.id.iv_niu_zixun);
		niu.setImageResource(R.drawable.ic_niudianzixun);
		TextView tv_more = (TextView) head.findViewById(R.id.tv_more);
		tv_more.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	// 上方Banner
	public void requestBannerData() {
		Map<String, String> map = new HashMap<String, String>();
		AsyncHttpUtil.post(getActivity(), "mall.index.indexBannerAndSaleway", map,
				new JsonGeted() {
					@Override
					public void requestFinish() {
						super.requestFinish();
					}

					@Override
					public void jsonGeted(String json) {
						try {
							JSONObject object = new JSONObject(json);
							JSONObject data = object.getJSONObject("data");
							
							JSONArray famousBrand = data.getJSONArray("banner");
							customBanner.setMainMallBanner(famousBrand.toString());
							customBanner.setMallhomePicH();

							JSONArray array = data.getJSONArray("saleWay");
							FileUtils.writeFile(FileUtils.getCacheFile(getActivity()) + "/mall_cache/category", array.toString());
							setCategory(array.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 公告
	public void requestAnnouncementData() {
		// City code stored in preferences, with a fixed default used when none is saved.
		String currentCityCode = PreferencesUtils.getString(getActivity(), PreferencesUtils.currentCityCode, "440300");
		Map<String, String> map = new HashMap<String, String>();
		map.put("citycode", currentCityCode);
		AsyncHttpUtil.post(getActivity(), "mall.index.indexAnnounAndActive", map, new JsonGeted() {
					@Override
					public void requestFinish() {
						super.requestFinish();
						// The refresh indicator is ended here, in the finish callback, rather than
						// inside jsonGeted.
						cg_mall_product.onRefreshComplete();
					}

					@Override
					public void jsonGeted(String json) {
						try {
							JSONObject object = new JSONObject(json);
							JSONObject data = object.getJSONObject("data");
							// Only modulebanner is written to the cache; announcements and weekly
							// goods appear only after a live response. Each later step runs only
							// if every earlier key parsed, so a missing key leaves the earlier
							// sections updated and the later ones untouched.
							JSONArray modulebanner = data.getJSONArray("modulebanner");
							FileUtils.writeFile(FileUtils.getCacheFile(getActivity())
											+ "/mall_cache/modulebanner",
									modulebanner.toString());
							addModuleView(modulebanner.toString());

							JSONArray announcement = data.getJSONArray("announcement");
							setAdvertisement(announcement.toString());
							
							JSONArray rowList = data.getJSONArray("goodweeklygoods");
							setWeekGoos(rowList.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Parses weekly-goods rows, shows the section only when at least one row exists, and rebuilds
	 * the row views from scratch. The outer catch means an exception on any row, such as a
	 * non-numeric price, stops the loop with only the earlier rows added.
	 */
	public void setWeekGoos(String json) {
		try {
			List<RowListModel> listModel = GsonUtils.fromJsonList(json, new TypeToken<List<RowListModel>>() {}.getType());
			if (listModel.size() > 0) {
				ll_week_goods_main.setVisibility(View.VISIBLE);
			} else {
				ll_week_goods_main.setVisibility(View.GONE);
			}
			
			// Old rows are cleared first so a repeated response does not duplicate them.
			ll_week_goods.removeAllViews();
			for (int i = 0; i < listModel.size(); i++) {
				final RowListModel model = listModel.get(i);
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_week_goos, null);

				TextView tv_pruduct_name = (TextView) view.findViewById(R.id.tv_pruduct_name);
				tv_pruduct_name.setText(model.getProductname());
				RoundedImageView iv_flash_sale_img = (RoundedImageView) view.findViewById(R.id.iv_flash_sale_img);
				ViewHelper.setWidth(getActivity(), iv_flash_sale_img, 0.4F);
				ViewHelper.setHeight(getActivity(), iv_flash_sale_img, 0.4F);
				ImageLoader.getInstance().displayImage(model.getThumb(),iv_flash_sale_img, ImageLoaderHelper.options_400_400);
				TextView tv_flash_sale_price2 = (TextView) view.findViewById(R.id.tv_flash_sale_price2);
				tv_flash_sale_price2.setText("¥");
				TextView amount_tv = (TextView) view.findViewById(R.id.amount_tv);
				TextView amount_unit_tv = (TextView) view.findViewById(R.id.amount_unit_tv);
				TextView bull_tv = (TextView) view.findViewById(R.id.bull_tv);
				TextView bull_unit_tv = (TextView) view.findViewById(R.id.bull_unit_tv);
				// Price text depends on which parts are positive. Mall price 12.5 with points 30
				// gives "¥12.50 + 30.00积分". 12.5 with 0 points gives "¥12.50". Any item whose
				// price is not positive shows only the points, so 0 and 0 gives "0.00积分".
				DecimalFormat df = new DecimalFormat("0.00");
				double amount = Double.parseDouble(model.getProuctprice());// 商城价
				double bull = Double.parseDouble(model.getBullamount());
				if (amount > 0 && bull > 0) {
					amount_tv.setText("¥" + df.format(amount) + " + " + df.format(bull) + "积分");
				} else if (amount > 0 && bull == 0) {
					amount_tv.setText("¥" + df.format(amount));
				} else {
					amount_tv.setText(df.format(bull) + "积分");
				}
				
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View clicked) {
					}
				});
				
				ll_week_goods.addView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 动态设置模块
	public void addModuleView(String json) {
		try {
			List<MainMallModuleModel> listModel = GsonUtils.fromJsonList(json.toString(), new TypeToken<List<MainMallModuleModel>>() {}.getType());
			ll_main_mall_module.removeAllViews();
			for (int i = 0; i < listModel.size(); i++) {
				final MainMallModuleModel model = listModel.get(i);
				if (model.getModulecode().equals("Oneproduct")) {
					View view1 = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_1, null);
					ImageView iv_activity_1 = (ImageView) view1.findViewById(R.id.iv_activity_1);
					ViewHelper.setHeight(getActivity(), iv_activity_1, 0.33F);
					ImageLoader.getInstance().displayImage(model.getBanner().get(0).getThumb(), iv_activity_1, ImageLoaderHelper.options_400_400);
					// Each image gets its own listener carrying that banner's type, url and name,
					// so taps route to that banner's target.
					iv_activity_1.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(0).getUrltype(), model.getBanner().get(0).getUrl(), model.getBanner().get(0).getBname()));
					ll_main_mall_module.addView(view1);
				}

				// Three-image block; the container height is set through ViewHelper before the
				// images load.
				if (model.getModulecode().equals("Majorsuit")) {
					View view3 = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_3, null);
					LinearLayout ll_week_da = (LinearLayout) view3.findViewById(R.id.ll_week_da);
					ViewHelper.setHeight(getActivity(), ll_week_da, 0.48F);
					TextView tv_activity = (TextView) view3.findViewById(R.id.tv_activity);
					tv_activity.setText(model.getModulename());
					ImageView iv_activity_1 = (ImageView) view3.findViewById(R.id.iv_activity_1);
					ImageLoader.getInstance().displayImage(model.getBanner().get(0).getThumb(), iv_activity_1, ImageLoaderHelper.options_400_400);
					iv_activity_1.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(0).getUrltype(), model.getBanner().get(0).getUrl(), model.getBanner().get(0).getBname()));
					ImageView iv_activity_2 = (ImageView) view3.findViewById(R.id.iv_activity_2);
					ImageLoader.getInstance().displayImage(model.getBanner().get(1).getThumb(), iv_activity_2, ImageLoaderHelper.options_400_400);
					iv_activity_2.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(1).getUrltype(), model.getBanner().get(1).getUrl(), model.getBanner().get(1).getBname()));
					ImageView iv_activity_3 = (ImageView) view3.findViewById(R.id.iv_activity_3);
					ImageLoader.getInstance().displayImage(model.getBanner().get(2).getThumb(), iv_activity_3, ImageLoaderHelper.options_400_400);
					iv_activity_3.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(2).getUrltype(), model.getBanner().get(2).getUrl(), model.getBanner().get(2).getBname()));
					ll_main_mall_module.addView(view3);
				}

				// Four-image block using banner entries 0 to 3.
				if (model.getModulecode().equals("Favourablearea")) {
					View view4 = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_4, null);
					LinearLayout ll_week_hui = (LinearLayout) view4.findViewById(R.id.ll_week_hui);
					ViewHelper.setHeight(getActivity(), ll_week_hui, 0.5F);
					TextView tv_activity = (TextView) view4.findViewById(R.id.tv_activity);
					tv_activity.setText(model.getModulename());
					ImageView iv_activity_1 = (ImageView) view4.findViewById(R.id.iv_activity_1);
					ImageLoader.getInstance().displayImage(model.getBanner().get(0).getThumb(), iv_activity_1, ImageLoaderHelper.options_400_400);
					iv_activity_1.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(0).getUrltype(), model.getBanner().get(0).getUrl(), model.getBanner().get(0).getBname()));
					ImageView iv_activity_2 = (ImageView) view4.findViewById(R.id.iv_activity_2);
					ImageLoader.getInstance().displayImage(model.getBanner().get(1).getThumb(), iv_activity_2, ImageLoaderHelper.options_400_400);
					iv_activity_2.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(1).getUrltype(), model.getBanner().get(1).getUrl(), model.getBanner().get(1).getBname()));
					ImageView iv_activity_3 = (ImageView) view4.findViewById(R.id.iv_activity_3);
					ImageLoader.getInstance().displayImage(model.getBanner().get(2).getThumb(), iv_activity_3, ImageLoaderHelper.options_400_400);
					iv_activity_3.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(2).getUrltype(), model.getBanner().get(2).getUrl(), model.getBanner().get(2).getBname()));
					ImageView iv_activity_4 = (ImageView) view4.findViewById(R.id.iv_activity_4);
					ImageLoader.getInstance().displayImage(model.getBanner().get(3).getThumb(), iv_activity_4, ImageLoaderHelper.options_400_400);
					iv_activity_4.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(3).getUrltype(), model.getBanner().get(3).getUrl(), model.getBanner().get(3).getBname()));
					ll_main_mall_module.addView(view4);
				}

				// Five-image block using banner entries 0 to 4.
				if (model.getModulecode().equals("Recommendnew")) {
					View view5 = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_5, null);
					LinearLayout ll_week_new = (LinearLayout) view5.findViewById(R.id.ll_week_new);
					ViewHelper.setHeight(getActivity(), ll_week_new, 0.6F);
					TextView tv_activity = (TextView) view5.findViewById(R.id.tv_activity);
					tv_activity.setText(model.getModulename());
					ImageView iv_activity_1 = (ImageView) view5.findViewById(R.id.iv_activity_1);
					ImageLoader.getInstance().displayImage(model.getBanner().get(0).getThumb(), iv_activity_1, ImageLoaderHelper.options_400_400);
					iv_activity_1.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(0).getUrltype(), model.getBanner().get(0).getUrl(), model.getBanner().get(0).getBname()));
					ImageView iv_activity_2 = (ImageView) view5.findViewById(R.id.iv_activity_2);
					ImageLoader.getInstance().displayImage(model.getBanner().get(1).getThumb(), iv_activity_2, ImageLoaderHelper.options_400_400);
					iv_activity_2.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(1).getUrltype(), model.getBanner().get(1).getUrl(), model.getBanner().get(1).getBname()));
					ImageView iv_activity_3 = (ImageView) view5.findViewById(R.id.iv_activity_3);
					ImageLoader.getInstance().displayImage(model.getBanner().get(2).getThumb(), iv_activity_3, ImageLoaderHelper.options_400_400);
					iv_activity_3.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(2).getUrltype(), model.getBanner().get(2).getUrl(), model.getBanner().get(2).getBname()));
					ImageView iv_activity_4 = (ImageView) view5.findViewById(R.id.iv_activity_4);
					ImageLoader.getInstance().displayImage(model.getBanner().get(3).getThumb(), iv_activity_4, ImageLoaderHelper.options_400_400);
					iv_activity_4.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(3).getUrltype(), model.getBanner().get(3).getUrl(), model.getBanner().get(3).getBname()));
					ImageView iv_activity_5 = (ImageView) view5.findViewById(R.id.iv_activity_5);
					ImageLoader.getInstance().displayImage(model.getBanner().get(4).getThumb(), iv_activity_5, ImageLoaderHelper.options_400_400);
					iv_activity_5.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(4).getUrltype(), model.getBanner().get(4).getUrl(), model.getBanner().get(4).getBname()));
					ll_main_mall_module.addView(view5);
				}

				// Six-image block using banner entries 0 to 5.
				if (model.getModulecode().equals("Wholeword")) {
					View view6 = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_6, null);
					LinearLayout ll_m6 = (LinearLayout) view6.findViewById(R.id.ll_m6);
					ViewHelper.setHeight(getActivity(), ll_m6, 0.7F);
					TextView tv_activity = (TextView) view6.findViewById(R.id.tv_activity);
					tv_activity.setText(model.getModulename());
					ImageView iv_activity_1 = (ImageView) view6.findViewById(R.id.iv_activity_1);
					ImageLoader.getInstance().displayImage(model.getBanner().get(0).getThumb(), iv_activity_1, ImageLoaderHelper.options_400_400);
					iv_activity_1.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(0).getUrltype(), model.getBanner().get(0).getUrl(), model.getBanner().get(0).getBname()));
					ImageView iv_activity_2 = (ImageView) view6.findViewById(R.id.iv_activity_2);
					ImageLoader.getInstance().displayImage(model.getBanner().get(1).getThumb(), iv_activity_2, ImageLoaderHelper.options_400_400);
					iv_activity_2.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(1).getUrltype(), model.getBanner().get(1).getUrl(), model.getBanner().get(1).getBname()));
					ImageView iv_activity_3 = (ImageView) view6.findViewById(R.id.iv_activity_3);
					ImageLoader.getInstance().displayImage(model.getBanner().get(2).getThumb(), iv_activity_3, ImageLoaderHelper.options_400_400);
					iv_activity_3.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(2).getUrltype(), model.getBanner().get(2).getUrl(), model.getBanner().get(2).getBname()));
					ImageView iv_activity_4 = (ImageView) view6.findViewById(R.id.iv_activity_4);
					ImageLoader.getInstance().displayImage(model.getBanner().get(3).getThumb(), iv_activity_4, ImageLoaderHelper.options_400_400);
					iv_activity_4.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(3).getUrltype(), model.getBanner().get(3).getUrl(), model.getBanner().get(3).getBname()));
					ImageView iv_activity_5 = (ImageView) view6.findViewById(R.id.iv_activity_5);
					ImageLoader.getInstance().displayImage(model.getBanner().get(4).getThumb(), iv_activity_5, ImageLoaderHelper.options_400_400);
					iv_activity_5.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(4).getUrltype(), model.getBanner().get(4).getUrl(), model.getBanner().get(4).getBname()));
					ImageView iv_activity_6 = (ImageView) view6.findViewById(R.id.iv_activity_6);
					ImageLoader.getInstance().displayImage(model.getBanner().get(5).getThumb(), iv_activity_6, ImageLoaderHelper.options_400_400);
					iv_activity_6.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(5).getUrltype(), model.getBanner().get(5).getUrl(), model.getBanner().get(5).getBname()));
					ll_main_mall_module.addView(view6);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Click listener that holds one banner's type, url and title, captured when the block is
	 * built. As an inner class, it calls the fragment's getActivity when the tap happens and hands
	 * all three values to EnterByTypeUtils.
	 */
	class OnEnterModuleBanner implements android.view.View.OnClickListener {
		private String type;
		private String url;
		private String title;

		public OnEnterModuleBanner(String type, String url, String title) {
			this.type = type;
			this.url = url;
			this.title = title;
		}

		@Override
		public void onClick(View v) {
			EnterByTypeUtils.enterType(getActivity(), type, url, title);
		}
	} // end of view点击事件

	// 读取动态模块缓存
	public void getModulebannerCache() {
		try {
			File file = new File(FileUtils.getCacheFile(getActivity()) + "/mall_cache/modulebanner");
			if (file.exists()) {
				String json = FileUtils.readFile(file.getPath(), "UTF-8").toString();
				addModuleView(json);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Set in requestStart and cleared in requestFinish; while true, requestProductData returns
	 * without sending. This keeps at most one product request in flight.
	 */
	private boolean isRefreshing;
	/**
	 * Posts the current page number as a string. On success, the list, the cache file and the page
	 * counter are updated in that order.
	 */
	public void requestProductData() {
		if (isRefreshing) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", "" + page);
		AsyncHttpUtil.post(getActivity(), "mall.index.indexGoodslist", map, new JsonGeted() {

					@Override
					public void requestStart() {
						super.requestStart();
						isRefreshing = true;
					}
					
					@Override
					public void requestFinish() {
						super.requestFinish();
						cg_mall_product.onRefreshComplete();
						isRefreshing = false;
					}

					@Override
					public void jsonGeted(String json) {
						try {
							JSONObject object = new JSONObject(json);
							JSONObject data = object.getJSONObject("data");
							JSONArray array = data.getJSONArray("list");
							// The cache is overwritten with each page received, so it holds only
							// the most recent page. On a cold start that page is shown as the
							// whole list, because page is 1 then.
							FileUtils.writeFile(FileUtils.getCacheFile(getActivity()) + "/mall_cache/list", array.toString());
							setListData(array.toString());
							// page advances only on a non-empty page. Example: if page 3 comes
							// back empty, page stays 3 and the next request asks for page 3 again.
							if (array.length()>0) {
								page++;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Parses sale-way entries into salewas and installs a new adapter with a horizontal
	 * LinearLayoutManager on every call. Parse errors are swallowed, leaving the previous strip in
	 * place.
	 */
	public void setCategory(String json) {
		try {
			salewas = GsonUtils.fromJsonList(json, new TypeToken<List<MainMallSaleWayModel>>() {}.getType());
			MainMallSalewasAdapter adapter = new MainMallSalewasAdapter(R.layout.item_main_mall_salewas , salewas);
			LinearLayoutManager manager = new LinearLayoutManager(getActivity());
			manager.setOrientation(LinearLayoutManager.HORIZONTAL);
			customGridview.setLayoutManager(manager);
			customGridview.setAdapter(adapter);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the sale-way strip from the cached category JSON, if present; failures are ignored.
	 */
	public void getStoreCache() {
		try {
			File file = new File(FileUtils.getCacheFile(getActivity()) + "/mall_cache/category");
			if (file.exists()) {
				setCategory(FileUtils.readFile(file.getPath(), "UTF-8").toString());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Parses one product page. The list is cleared first when page is 1, so the first page
	 * replaces and later pages append. An empty page switches the list to Mode.BOTH and calls
	 * setEndOver; a non-empty page allows only pull-down. Parse errors are swallowed before the
	 * list is touched.
	 */
	public void setListData(String json) {
		try {
			List<MallProductListModel> lst = GsonUtils.fromJsonList(json, new TypeToken<List<MallProductListModel>>() {}.getType());
			if (page == 1) {
				listData.clear();
			}
			if (lst.size() == 0) {
				cg_mall_product.setMode(PullToRefreshBase.Mode.BOTH);
				cg_mall_product.setEndOver();
			} else {
				cg_mall_product.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			
			listData.addAll(lst);
			plAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows the cached product page, if present. setListData clears first because page is 1 at
	 * this point.
	 */
	public void getListCache(){
		try {
			File file = new File(FileUtils.getCacheFile(getActivity()) + "/mall_cache/list");
			if (file.exists()) {
				setListData(FileUtils.readFile(file.getPath(), "UTF-8").toString());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Single click handler for the top bar, the back-to-top button and the header's "more" link,
	 * dispatched by view id.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_catagory:
			intent = new Intent(getActivity(), MalOutsideCategoryActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_car:// 购物车
			// The shopping cart requires a non-empty token; without one, a toast is shown and the
			// login screen opens instead.
			if (UserInfo.getInstance().getMtoken().isEmpty()) {
				ToastUtils.showLongToast(getActivity(), "请先登录！");
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}else {
				intent = new Intent(getActivity(), ShoppingCartActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.search_edit:// 搜索
			intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.ib_back_up:
			// Jumps the list to position 0, the header. The scroll listener then hides this button
			// again.
			cg_mall_product.getRefreshableView().setSelection(0);
			break;
		case R.id.tv_more:
			// Opens the web view only when weekGoodsUrl is neither null nor empty.
			if (weekGoodsUrl != null && !weekGoodsUrl.equals("")) {
				Intent i = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("url", weekGoodsUrl);
				getActivity().startActivity(i);
			}
			break;
		}
	}

	/**
	 * URL used by the "more" link, checked for null and empty before use.
	 */
	private String weekGoodsUrl;
	
	// 公告
	public void setAdvertisement(String json) {
		try {
			listAnnouncement = GsonUtils.fromJsonList(json, new TypeToken<List<AnnouncementModel>>() {}.getType());
			// The announcement row is shown and old ticker pages are removed only when the new
			// list is non-empty; an empty list leaves the previous pages in place.
			if (listAnnouncement.size() > 0) {
				LinearLayout ll_niu_zixun = (LinearLayout) rootView.findViewById(R.id.ll_niu_zixun);
				ll_niu_zixun.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.view_div).setVisibility(View.VISIBLE);
				viewFlipper.removeAllViews();
			}

			for (int i = 0; i < listAnnouncement.size() / 2; i++) {
				// The index is copied into a final local so the listener can use it. Tapping a
				// page opens the first announcement of its pair, re-checking at click time that
				// the list is not empty.
				final int index = 2 * i;
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_advertisement, null);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clicked) {
						if (listAnnouncement != null && listAnnouncement.size() != 0) {
							Intent intent = new Intent(getActivity(), WebViewActivity.class);
							intent.putExtra("url", listAnnouncement.get(index).getUrl());
							intent.putExtra("isOperate", true);
							startActivity(intent);
						}
					}
				});

				TextView tv1 = (TextView) view.findViewById(R.id.tv1);
				String title1 = listAnnouncement.get(2 * i).getTitle();
				String tag1 = listAnnouncement.get(2 * i).getTag();
				tv1.setText(title1);
				TextView tv_tag1 = (TextView) view.findViewById(R.id.tv_tag1);
				tv_tag1.setText(tag1);
				// The second item of a pair is filled in its own try, so a failure there still
				// lets the page be added with only its first item.
				try {
					String title2 = listAnnouncement.get(2 * i + 1).getTitle();
					String tag2 = listAnnouncement.get(2 * i + 1).getTag();
					TextView tv2 = (TextView) view.findViewById(R.id.tv2);
					tv2.setText(title2);
					TextView tv_tag2 = (TextView) view.findViewById(R.id.tv_tag2);
					tv_tag2.setText(tag2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				viewFlipper.addView(view);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Stops the banner and the ticker and ends the analytics page while the fragment is not
	 * visible; onResume restarts all three.
	 */
	@Override
	public void onPause() {
		super.onPause();
		customBanner.stop();
		MobclickAgent.onPageEnd("主页牛品");
		viewFlipper.stopFlipping();
	}

	@Override
	public void onResume() {
		// Restarts what onPause stopped, in the same order: banner, analytics page, ticker.
		super.onResume();
		customBanner.start();
		MobclickAgent.onPageStart("主页牛品");
		viewFlipper.startFlipping();
	}
}
