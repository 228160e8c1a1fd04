/*
 * Shows all reviews for one product or one physical shop in a pull-to-refresh list, loading them
 * from the server page by page. The intent's "id" and "status" choose the API name, the request
 * parameter key and which of two adapters is attached, and both adapters share the activity's
 * listData instance. requestData sends the current page, and its callback reads the total and the
 * list. setDatas turns the list into CommentProductModel objects, clears the shared list only for
 * page 1 and then appends. After that, page advances so the next pull-up asks for the following
 * page.
 */
package com.obleto.jingxiang.tt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

	private PullToRefreshListView ptrelv;
	private TextView tvTotal;
	/**
	 * Only one of the two adapters is attached, chosen by status in initView; the other stays idle
	 * but holds the same list.
	 */
	private CommentAdapter1 commentAdapter1;
	private CommentAdapter2 commentAdapter2;
	/**
	 * Shared by reference with both adapters, so changes made in setDatas appear once
	 * notifyDataSetChanged is called.
	 */
	private List<CommentProductModel> listData;
	private Context context;
	private String id;
	/**
	 * Next page to request; reset to 1 on pull-down and incremented after each parsed response.
	 */
	private int page = 1;
	/**
	 * Values other than 1 and 2 take the third API name in initView and otherwise follow the
	 * product path.
	 */
	private int status = 1; // 1 商品 2实体店
	/**
	 * Set once in initView from status and read by every requestData call.
	 */
	private String apiName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		context =CommentActivity.this;
		id=getIntent().getStringExtra("id");
		status = getIntent().getIntExtra("status", 1);
		// initData must run first, because initView attaches the adapters it creates and fires the
		// first request.
		initData();
		initView();

	}

	private void initData() {
		listData = new ArrayList<>();
		commentAdapter1 = new CommentAdapter1(context, listData);
		commentAdapter2 = new CommentAdapter2(context, listData);
	}

	private void initView() {
		findViewById(R.id.tv_back).setOnClickListener(mOnClickListener);
		tvTotal = (TextView) findViewById(R.id.tv_comment_total);
		ptrelv = (PullToRefreshListView) findViewById(R.id.comment_elv);
		// A transparent divider of zero height makes the rows sit flush.
		ptrelv.getRefreshableView().setDivider(new ColorDrawable(0x00000000));
		ptrelv.getRefreshableView().setDividerHeight(0);
		// BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
		ptrelv.setMode(PullToRefreshBase.Mode.BOTH);
		if(status == 1){
			apiName = "product.index.goodsEvaluate";
			ptrelv.getRefreshableView().setAdapter(commentAdapter1);
		}else if(status == 2){
			apiName = "stobusiness.physicalShop.commentList";
			ptrelv.getRefreshableView().setAdapter(commentAdapter2);
		}else{
			apiName = "product.stoindex.goodsevaluate";
			ptrelv.getRefreshableView().setAdapter(commentAdapter1);
		}

		ptrelv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting page makes setDatas clear the old rows before adding the first page
				// again.
				page = 1;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps the current page value, which already points one past the last
				// page loaded.
				requestData();
			}

		});
		
		// First load, with page still 1.
		requestData();

	}

	/**
	 * Builds the GET parameters from the user's token, the id (under "goodsid" for status 1 or 3,
	 * "shop_id" otherwise) and the page number, then hands the JSON response on to setDatas.
	 * Example: after two successful loads page is 3, so a pull-up sends page "3".
	 */
	public void requestData() {
		 Map<String, String> params = new HashMap<>();
		 params.put("mtoken", UserInfo.getInstance().getMtoken());
		 if(status==1||status==3){
		 params.put("goodsid", id);
		 }else{
			 params.put("shop_id", id);
		 }
		 params.put("page", page+"");
		 AsyncHttpUtil.get(context, apiName, params, new JsonGeted() {
			 
			 @Override
			 public void requestFinish() {
				 // Stops the refresh indicator once the request is done, whichever gesture or the
				 // first load started it.
				 ptrelv.onRefreshComplete();
			 }
			 
			 @Override
			 public void jsonGeted(String str) {
			 try {
			 JSONObject object = new JSONObject(str);
			 JSONObject data = object.getJSONObject("data");
				 // Product responses nest the total and the list inside "commnentData", while shop
				 // responses keep them directly under "data".
				 if(status==1||status==3){
				 JSONObject obj1 = data.getJSONObject("commnentData");
				 String total = obj1.getString("total");
				 // The total is shown in parentheses, e.g. 42 becomes "(42)".
				 tvTotal.setText("(" + total + ")");
				 JSONArray array = obj1.getJSONArray("list");
				 setDatas(array.toString());
				 }else{
					 String total = data.getString("total");
					 tvTotal.setText("(" + total + ")");
				 JSONArray array = data.getJSONArray("list");
				 setDatas(array.toString());
			 }
			 // This runs after setDatas, so setDatas still sees page 1 on a first load and clears
			 // the list. A JSONException above skips this step, and the same page is requested
			 // again next time.
			 page++;
			 } catch (JSONException e) {
			 e.printStackTrace();
			 }
			 
			 }
			 });
	}

	/**
	 * Parses a JSON array string into CommentProductModel objects with Gson. It then replaces
	 * (page 1) or extends (later pages) the shared list and refreshes the adapter that matches
	 * status.
	 */
	public void setDatas(String event) {
		Gson gson = new Gson();
		try {
			List<CommentProductModel> list = gson.fromJson(event, new TypeToken<List<CommentProductModel>>() {
			}.getType());// fromjson
			// An empty page means there is nothing more to load. The end (footer) loading layout's
			// labels switch to a finished message, and its drawable becomes transparent.
			if (list.size() == 0) {
				ILoadingLayout endLabels = ptrelv.getLoadingLayoutProxy(false, true);
				endLabels.setPullLabel("全部加载完毕");// 下拉刷新的文本
				endLabels.setRefreshingLabel("全部加载完毕");// 刷新时的文本
				endLabels.setReleaseLabel("全部加载完毕");
				endLabels.setLoadingDrawable(new ColorDrawable(0x00000000));
			}
			// page has not been incremented yet at this point, so 1 still means a fresh load.
			if (page == 1) {
				listData.clear();
			}
			listData.addAll(list);
			// This must match the adapter chosen in initView, where statuses 1 and 3 use
			// CommentAdapter1.
			if(status==1||status==3){
				commentAdapter1.notifyDataSetChanged();
			}else{
				commentAdapter2.notifyDataSetChanged();
			}

		} catch (Exception e) {

		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.tv_back:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

		}
	};

	/**
	 * Row adapter for product reviews, backed by the activity's shared list; it inflates
	 * item_comment_group and reuses rows through ViewHodler1.
	 */
	class CommentAdapter1 extends BaseAdapter {
		private List<CommentProductModel> listData;
		private Context context;

		public CommentAdapter1(Context context, List<CommentProductModel> listData) {
			this.context = context;
			this.listData = listData;
		}

		@Override
		public int getCount() {

			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler1 viewHodler;
			if (convertView == null) {
				// A new row stores its holder as the tag, and recycled rows get it back below, so
				// every field must be set again for each position.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_group, null);
				viewHodler = new ViewHodler1(convertView);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler1) convertView.getTag();
			}
			CommentProductModel item = listData.get(position);
			viewHodler.tvScore.setText(item.getScores()+"分");
			// Scores are text in the model and are parsed here to drive the rating bar.
			viewHodler.rb_item_score.setRating(Float.parseFloat(item.getScores()));
			viewHodler.tvContent.setText(item.getContent());
			String time =item.getAddtime();
			// Values longer than 8 characters lose their last 8. For example, a 19-character value
			// shows its first 11, while a value of 8 characters or fewer is shown unchanged.
			if(time.length()>8){
				time=time.substring(0, time.length()-8);
			}
			viewHodler.tvDate.setText(time);
			viewHodler.tvName.setText(item.getFrommembername());
			ImageLoader.getInstance().displayImage(item.getHeadpic(), viewHodler.ivPic, ImageLoaderHelper.options_100_100);

			List<String> img_arr = listData.get(position).getImg_arr();
			// With no images, all five slots are GONE, so the row takes no space for them.
			if (img_arr == null || img_arr.size() == 0) {
				for (ImageView im : viewHodler.img) {
					im.setVisibility(View.GONE);
				}
			} else {
				// Hiding every slot first clears images left over from the recycled row. INVISIBLE
				// keeps the space, so rows with any images keep the same height. For example, with
				// two images slots 0 and 1 become visible and slots 2 to 4 stay invisible.
				for (ImageView im : viewHodler.img) {
					im.setVisibility(View.INVISIBLE);
				}
				final JSONArray arrayImg = new JSONArray();// 存放图片地址的数组 ,

				for (int i = 0; i < img_arr.size(); i++) {// 遍历图片，将图片展示，给图片添加点击跳转，所有图片数组赋给Intent，通过动画跳转
					viewHodler.img[i].setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(img_arr.get(i), viewHodler.img[i], ImageLoaderHelper.options_400_400);
					arrayImg.put(img_arr.get(i));
					// Copy of the index for the click listener, which opens the pager at this
					// image.
					final int a = i;

					viewHodler.img[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// By the time of a click, arrayImg holds every image address of this
							// review. It is passed as a JSON string with the tapped index, so the
							// pager can show all images starting at the one tapped.
							Intent intent = new Intent(context, PhotoPagerActivity.class);
							intent.putExtra("images", arrayImg.toString());
							intent.putExtra("position", a);
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
						}
					});

				}
			}
			return convertView;

		}
	}

	/**
	 * Same role as CommentAdapter1 but for shop reviews: it inflates item_store_comment, uses
	 * ViewHodler2 and shows addtime unshortened.
	 */
	class CommentAdapter2 extends BaseAdapter {
		private List<CommentProductModel> listData;
		private Context context;

		public CommentAdapter2(Context context, List<CommentProductModel> listData) {
			this.context = context;
			this.listData = listData;
		}

		@Override
		public int getCount() {

			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler2 viewHodler;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_store_comment, null);
				viewHodler = new ViewHodler2(convertView);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler2) convertView.getTag();
			}
			CommentProductModel item = listData.get(position);
			viewHodler.tvScore.setText(item.getScores()+"分");
			viewHodler.rb_item_score.setRating(Float.parseFloat(item.getScores()));
			viewHodler.tvContent.setText(item.getContent());
			// Unlike CommentAdapter1, the time string is shown exactly as received.
			viewHodler.tvDate.setText(item.getAddtime());
			viewHodler.tvName.setText(item.getFrommembername());
			ImageLoader.getInstance().displayImage(item.getHeadpic(), viewHodler.ivPic, ImageLoaderHelper.options_100_100);

			List<String> img_arr = listData.get(position).getImg_arr();
			if (img_arr == null || img_arr.size() == 0) {
				for (ImageView im : viewHodler.img) {
					im.setVisibility(View.GONE);
				}
			} else {
				for (ImageView im : viewHodler.img) {
					im.setVisibility(View.INVISIBLE);
				}
				final JSONArray arrayImg = new JSONArray();// 存放图片地址的数组 ,

				for (int i = 0; i < img_arr.size(); i++) {// 遍历图片，将图片展示，给图片添加点击跳转，所有图片数组赋给Intent，通过动画跳转
					viewHodler.img[i].setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(img_arr.get(i), viewHodler.img[i], ImageLoaderHelper.options_400_400);
					arrayImg.put(img_arr.get(i));
					final int a = i;
					viewHodler.img[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context, PhotoPagerActivity.class);
							intent.putExtra("images", arrayImg.toString());
							intent.putExtra("position", a);
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
						}
					});

				}
			}
			return convertView;

		}
	}

	/**
	 * Caches a product row's views; img holds the five image slots in display order.
	 */
	class ViewHodler1 {
		private TextView tvContent;
		private TextView tvName;
		private TextView tvDate;
		private TextView tvScore;
		private ImageView ivPic;
		private RatingBar rb_item_score;
		private ImageView[] img = new ImageView[5];

		public ViewHodler1(View view) {
			tvName = (TextView) view.findViewById(R.id.tv_comment_name);
			tvDate = (TextView) view.findViewById(R.id.tv_comment_date);
			tvContent = (TextView) view.findViewById(R.id.tv_comment_content);
			tvScore = (TextView) view.findViewById(R.id.tv_comment_score);
			ivPic = (ImageView) view.findViewById(R.id.iv_userheadimage);
			rb_item_score = (RatingBar) view.findViewById(R.id.rb_item_score);
			img[0] = (ImageView) view.findViewById(R.id.iv_comment_img1);
			img[1] = (ImageView) view.findViewById(R.id.iv_comment_img2);
			img[2] = (ImageView) view.findViewById(R.id.iv_comment_img3);
			img[3] = (ImageView) view.findViewById(R.id.iv_comment_img4);
			img[4] = (ImageView) view.findViewById(R.id.iv_comment_img5);

		}

	}

	/**
	 * Same role as ViewHodler1, but looks up the ids of the shop row layout, which differ for the
	 * name, avatar and rating bar.
	 */
	class ViewHodler2 {
		private TextView tvContent;
		private TextView tvName;
		private TextView tvDate;
		private TextView tvScore;
		private ImageView ivPic;
		private RatingBar rb_item_score;
		private ImageView[] img = new ImageView[5];

		public ViewHodler2(View view) {
			tvName = (TextView) view.findViewById(R.id.tv_comment_username);
			tvDate = (TextView) view.findViewById(R.id.tv_comment_date);
			tvContent = (TextView) view.findViewById(R.id.tv_comment_content);
			tvScore = (TextView) view.findViewById(R.id.tv_comment_score);
			ivPic = (ImageView) view.findViewById(R.id.iv_comment_userpic);
			rb_item_score = (RatingBar) view.findViewById(R.id.rb_comment);
			img[0] = (ImageView) view.findViewById(R.id.iv_comment_img1);
			img[1] = (ImageView) view.findViewById(R.id.iv_comment_img2);
			img[2] = (ImageView) view.findViewById(R.id.iv_comment_img3);
			img[3] = (ImageView) view.findViewById(R.id.iv_comment_img4);
			img[4] = (ImageView) view.findViewById(R.id.iv_comment_img5);

		}

	}

	/**
	 * One review as Gson builds it from a list entry. Fields are matched by name to the JSON keys,
	 * and every value, scores included, is kept as a string.
	 */
	public class CommentProductModel {
		private String evaluate_id;
		private String isanonymous;
		private String scores;
		private String content;
		private String frommemberid;
		private String frommembername;
		private String headpic;
		private String addtime;
		private String reply;
		private String productid;
		private String productname;
		/**
		 * Image addresses; a missing list is treated by the adapters like an empty one.
		 */
		private List<String> img_arr;

		public String getEvaluate_id() {
			return evaluate_id;
		}

		public void setEvaluate_id(String evaluate_id) {
			this.evaluate_id = evaluate_id;
		}

		public String getIsanonymous() {
			return isanonymous;
		}

		public void setIsanonymous(String isanonymous) {
			this.isanonymous = isanonymous;
		}

		public String getProductid() {
			return productid;
		}

		public void setProductid(String productid) {
			this.productid = productid;
		}

		public String getProductname() {
			return productname;
		}

		public void setProductname(String productname) {
			this.productname = productname;
		}

		public String getScores() {
			return scores;
		}

		public void setScores(String scores) {
			this.scores = scores;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getFrommemberid() {
			return frommemberid;
		}

		public void setFrommemberid(String frommemberid) {
			this.frommemberid = frommemberid;
		}

		public String getFrommembername() {
			return frommembername;
		}

		public void setFrommembername(String frommembername) {
			this.frommembername = frommembername;
		}

		public String getHeadpic() {
			return headpic;
		}

		public void setHeadpic(String headpic) {
			this.headpic = headpic;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getReply() {
			return reply;
		}

		public void setReply(String reply) {
			this.reply = reply;
		}

		public List<String> getImg_arr() {
			return img_arr;
		}

		public void setImg_arr(List<String> img_arr) {
			this.img_arr = img_arr;
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Page end and page start use the same page name, so the two analytics calls pair up.
		MobclickAgent.onPageEnd("商品全部评论");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商品全部评论");
		MobclickAgent.onResume(this);
	}
}
