/*
 * Binds a list of mall products into rows of item_vip_mall and opens ProductDetailActivity with
 * the product id when a row's entry area is tapped. getView inflates a row, builds a ViewHodlerA
 * over it and hands both to setContentA. setContentA fills in the image, name, sold count and
 * several price fields, and it picks a headline price from the product's tag, its bull amount and
 * the stored user role. The model list is held by reference, so its size and order set the row
 * count and the position each click reads back.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.MallProductListModel;
import com.obleto.jingxiang.tt.ProductDetailActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.util.List;

public class MallListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * This is the caller's list, stored as given and not copied. getCount, getItem and the click
	 * handler all read it, so the caller's later changes appear here after notifyDataSetChanged.
	 */
	private List<MallProductListModel> listData;

	public MallListAdapter(Context context, List<MallProductListModel> listData) {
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
		// A new row is inflated on every call and the passed convertView is not reused, so the
		// holder built next always belongs to this row alone.
		convertView=LayoutInflater.from(context).inflate(R.layout.item_vip_mall, null);
		ViewHodlerA holder=new ViewHodlerA(convertView);
		setContentA(holder,position);
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * If anything throws while a row is being bound, the whole content block is hidden rather than
	 * shown half-filled. One example is a price string that Double.valueOf cannot parse, or a null
	 * one, which makes it throw.
	 */
	public void setContentA(ViewHodlerA holder,final int position){
		try {
			final MallProductListModel model=listData.get(position);
			holder.ll_content.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(model.getThumb(), holder.ivPic, ImageLoaderHelper.options_200_200);
			holder.tvName.setText(model.getProductname());
			String prouctprice = model.getProuctprice();
			String bullamount = model.getBullamount();
			// Both price strings are parsed before any price text is set, so a bad value stops
			// binding there. Later, price and bullPrice each decide between a currency amount and
			// an amount with a unit.
			Double price=Double.valueOf(prouctprice);
			Double bullPrice=Double.valueOf(bullamount);
			// A non-empty tag always shows the base product price and skips both the bull-amount
			// check and the role lookup.
			if(model.getTag()!=null && !TextUtils.isEmpty(model.getTag())){
				holder.tv_month_amount.setText("¥ "+model.getProuctprice());
			}else {
				// When bullPrice is 0, the price shown depends on the role. Roles 1 and 4 to 8 and
				// any unlisted role see the product price, role 2 sees the low price, roles 3 and
				// 9 see the mid price and role 10 sees the high price. For example, role "3" shows
				// "¥ " followed by getMidprice().
				if(bullPrice==0){
					try {
						// Any failure while reading the stored user lands in the catch below and
						// shows the product price. This includes a null role, because a switch on
						// a null String throws NullPointerException.
						String role=PreferencesUtils.getUserModel(context).getData().getUserinfo().getRole();
						//判断用户身份
						switch (role) {
							case "1":
							case "4":
							case "5":
							case "6":
							case "7":
							case "8":
								holder.tv_month_amount.setText("¥ " + model.getProuctprice());
								break;
							case "2":
								holder.tv_month_amount.setText("¥ " + model.getLowprice());
								break;
							case "3":
							case "9":
								holder.tv_month_amount.setText("¥ " + model.getMidprice());
								break;
							case "10":
								holder.tv_month_amount.setText("¥ " + model.getHigprice());
								break;
							default:
								holder.tv_month_amount.setText("¥ " + model.getProuctprice());
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						holder.tv_month_amount.setText("¥ " + model.getProuctprice());
					}
				}else {
					// A non-zero bull amount is shown with the product unit and no currency sign,
					// so amount "20" with unit "pcs" gives "20pcs".
					holder.tv_month_amount.setText(model.getBullamount() + model.getProductunit());
				}
			}

			//显示竞态定价左右两边文字和样式
			holder.ll_bottom.setVisibility(View.GONE);
			holder.tv_db.setText("已售："+model.getSalecount()+"件");
			holder.tv_amount.setText("市场价：¥"+model.getMarketprice());
			holder.tv_month_amount2.setText("¥"+model.getLowprice());
			holder.tv_j_price.setText("¥"+model.getJdprice());
			holder.tv_t_price.setText("¥"+model.getTmprice());
			// This makes the same kind of choice as the headline price but tests price instead of
			// bullPrice. A non-zero product price shows as "¥" plus the raw string; otherwise the
			// bull amount is shown with its unit.
			if(price!=0){
				holder.tv_user_amount.setText("¥"+prouctprice);
			}else {
				holder.tv_user_amount.setText(bullamount+model.getProductunit());
			}
			holder.tv_year_amount.setText("¥"+model.getMidprice());
			holder.tv_lifelong_amount.setText("¥"+model.getHigprice());
			holder.ll_enter_prodrct.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The product is looked up in listData again at tap time, so if the list
					// changed after binding, the id sent is whatever now sits at that position.
					Intent toMainIntent_=new Intent(context,ProductDetailActivity.class);
					toMainIntent_.putExtra("productId",listData.get(position).getProductid());

					context.startActivity(toMainIntent_);
				}
			});
		}catch (Exception e){
			holder.ll_content.setVisibility(View.GONE);
		}
	}
	/**
	 * Holds every view that setContentA touches, looked up once when the row is inflated.
	 */
	private class ViewHodlerA{
		private LinearLayout ll_content;
		private ImageView ivPic;
		private TextView tvName,tv_month_amount,tv_month_amount2,tv_db,tv_amount,  tv_lifelong_amount,
		tv_year_amount,tv_j_price,tv_t_price,tv_user_amount;
		private LinearLayout ll_bottom;
		private RelativeLayout ll_enter_prodrct;
		public ViewHodlerA(View convertView) {
			ll_content= convertView.findViewById(R.id.ll_content);
			ivPic= convertView.findViewById(R.id.iv_item_pic);
			tvName= convertView.findViewById(R.id.tv_item_name);
			tv_amount= convertView.findViewById(R.id.tv_amount);
			tv_month_amount= convertView.findViewById(R.id.tv_month_amount);
			tv_j_price= convertView.findViewById(R.id.tv_j_price);
			tv_t_price= convertView.findViewById(R.id.tv_t_price);
			tv_user_amount= convertView.findViewById(R.id.tv_user_amount);
			tv_month_amount2= convertView.findViewById(R.id.tv_month_amount2);
			tv_year_amount= convertView.findViewById(R.id.tv_year_amount);
			tv_lifelong_amount= convertView.findViewById(R.id.tv_lifelong_amount);
			ll_enter_prodrct= convertView.findViewById(R.id.ll_enter_prodrct);
			tv_db= convertView.findViewById(R.id.tv_db);
			ll_bottom= convertView.findViewById(R.id.ll_bottom);
		}
	}


}
