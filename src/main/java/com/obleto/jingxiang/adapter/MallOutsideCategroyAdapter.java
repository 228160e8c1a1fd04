/*
 * Shows top-level mall categories as rows, each with a title and an embedded grid of its
 * sub-categories. The outer getView reuses rows through ViewHolder and gives the grid a new
 * RightGridAdapter over the category's SonCate list on every bind. Tapping a grid cell opens
 * ProductListActivity with both category names and the sub-category id. The inner adapter reuses
 * cells through ViewHodler2 and loads each icon through the shared ImageLoader.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.MallOutsideCategoryModel;
import com.obleto.jingxiang.tt.ProductListActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

public class MallOutsideCategroyAdapter extends BaseAdapter {
	private Context context;
	private List<MallOutsideCategoryModel> datas;
	
	public MallOutsideCategroyAdapter(Context context, List<MallOutsideCategoryModel> datas) {
		this.context = context;
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder hodler;
			if (convertView==null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.item_mall_categroy_right_head_, null);
				hodler=new ViewHolder();
				hodler.gridView=(GridView) convertView.findViewById(R.id.right_grid);
				hodler.tv_type_name=(TextView) convertView.findViewById(R.id.tv_type_name);
				convertView.setTag(hodler);
			}else {
				hodler=(ViewHolder) convertView.getTag();
			}
			final MallOutsideCategoryModel model = datas.get(position);
			hodler.tv_type_name.setText(model.getName());
			List<MallOutsideCategoryModel.SonCate> sonCate=model.getSonCate();
			// A new grid adapter is created on every bind, even when a recycled row is rebound to
			// another category, so the grid always shows the current model's sub-categories.
			RightGridAdapter mRightGridAdapter=new RightGridAdapter(context, sonCate);
			hodler.gridView.setAdapter(mRightGridAdapter);
			// Setting this replaces any listener left from an earlier bind of the recycled row.
			// The new listener captures this row's model, so the tap is read against this
			// category's list.
			hodler.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent toProductList=new Intent(context,ProductListActivity.class);
					// The inner position parameter hides the row position and is the tapped cell's
					// index in SonCate. For example, tapping the third cell sends the name and id
					// of getSonCate().get(2).
					toProductList.putExtra("typename1",model.getName());//一级分类
					toProductList.putExtra("typename2",model.getSonCate().get(position).getName());//二级分类
					toProductList.putExtra("id",model.getSonCate().get(position).getId());//分类id
					context.startActivity(toProductList);
				}
			});
		return convertView;
	}
	/**
	 * Keeps its own context and datas fields, which hide the outer adapter's fields, so inside
	 * this class getCount and getView work on the sub-category list only.
	 */
	class RightGridAdapter extends BaseAdapter{
		private Context context;
		private List<MallOutsideCategoryModel.SonCate> datas;
		public RightGridAdapter(Context context,List<MallOutsideCategoryModel.SonCate> datas){
			this.context=context;
			this.datas=datas;
		}
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler2 hodler;
			if (convertView==null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.item_mall_categroy_right_content_, null);
				hodler=new ViewHodler2();
				// The tag is set before the holder's fields are assigned. That order is harmless
				// because the same holder object is stored and its fields are filled straight
				// after.
				convertView.setTag(hodler);
				hodler.tvName=(TextView) convertView.findViewById(R.id.item_name);
                hodler.iv_img=(ImageView) convertView.findViewById(R.id.iv_img);
			}else {
				hodler=(ViewHodler2) convertView.getTag();
			}
            final MallOutsideCategoryModel.SonCate cate=datas.get(position);
			hodler.tvName.setText(cate.getName());
			// The icon is loaded unless the image view's tag already equals the icon URL; a null
			// tag always leads to a load.
			if (hodler.iv_img.getTag()==null||!hodler.iv_img.getTag().equals(cate.getCategory_icon())) {
				ImageLoader.getInstance().displayImage(cate.getCategory_icon(), hodler.iv_img,ImageLoaderHelper.options_400_400);
			}
			return convertView;
		}
		
	}
	private static class ViewHodler2{
		private TextView tvName;
		private ImageView iv_img;
	}
	
	private class ViewHolder{
		private TextView tv_type_name;
		private GridView gridView;
	}
}
