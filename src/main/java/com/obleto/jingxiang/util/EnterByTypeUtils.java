/*
 * Opens a screen chosen by a numeric type code given as a string, passing object and title as
 * intent extras under the key each target screen reads. The switch only fills the intent and picks
 * a class. The activity starts afterward only if a class was picked, so unlisted codes and code 32
 * open nothing. Any exception, including a type that is not an integer, is caught and printed, and
 * the caller gets no error back.
 */
package com.obleto.jingxiang.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obleto.jingxiang.tt.ActiveListActivity;
import com.obleto.jingxiang.tt.AfterSaleOrderActivity;
import com.obleto.jingxiang.tt.BTakeOutOrderModuleActivity;
import com.obleto.jingxiang.tt.BargainListActivity;
import com.obleto.jingxiang.tt.BrandListActivity;
import com.obleto.jingxiang.tt.BusinessOrderActivity;
import com.obleto.jingxiang.tt.CommentManagerActivity;
import com.obleto.jingxiang.tt.GetCashResultActivity;
import com.obleto.jingxiang.tt.IntegralListActivity;
import com.obleto.jingxiang.tt.LoginActivity;
import com.obleto.jingxiang.tt.MalOutsideCategoryActivity;
import com.obleto.jingxiang.tt.MallHomeActivity;
import com.obleto.jingxiang.tt.OrderDetailActivity;
import com.obleto.jingxiang.tt.ProductDetailActivity;
import com.obleto.jingxiang.tt.ProductListActivity;
import com.obleto.jingxiang.tt.PromoteCodeActivity;
import com.obleto.jingxiang.tt.SpecialtyMallActivity;
import com.obleto.jingxiang.tt.StoreCategoryActivity;
import com.obleto.jingxiang.tt.StoreDetailActivity;
import com.obleto.jingxiang.tt.StoreListActivity;
import com.obleto.jingxiang.tt.StoreSetPayMoneyActivity;
import com.obleto.jingxiang.tt.TakeOutOrderDetailActivity;
import com.obleto.jingxiang.tt.TakeOutOrderModuleActivity;
import com.obleto.jingxiang.tt.VipBuyActivity;
import com.obleto.jingxiang.tt.WebViewActivity;

/**
 * 根据类型跳转
 *
 */
public class EnterByTypeUtils {
	public static void enterType(Context context, String type, String object, String title) {
		try {
			Intent intent = new Intent();
			Class<?> cls = null;
			// A null or non-numeric type makes parseInt throw, which the catch below absorbs.
			switch (Integer.parseInt(type)) {
				case 1://跳转到商品详情
					// Codes 1 to 8, 10, 25 to 28, 16 and 18 use object as an id, code, or url
					// under a key named for the target screen. Code 1, for example, passes it as
					// productId.
					intent.putExtra("productId", object);
					cls = ProductDetailActivity.class;
					break;
				case 2://跳转到H5页面
					intent.putExtra("url", object);
					intent.putExtra("title", title);
					cls = WebViewActivity.class;
					break;
				case 3://跳转到商家详情
					intent.putExtra("id", object);
					cls = StoreDetailActivity.class;
					break;
				case 4://跳转到商家首页
					intent.putExtra("businessid", object);
					cls = MallHomeActivity.class;
					break;
				case 5://跳转到订单详情
					intent.putExtra("ORDER_NUM", object);
					cls = OrderDetailActivity.class;
					break;
				case 6://跳转到全国包邮
					cls = MalOutsideCategoryActivity.class;
					break;
				case 7://跳转到分类超市
					intent.putExtra("id", object);
					intent.putExtra("typename1",title);
					cls = StoreListActivity.class;
					break;
				case 8://跳转到店铺收款页面
					intent.putExtra("business_code", object);
					intent.putExtra("businessname", title);
					cls = StoreSetPayMoneyActivity.class;
					break;
				case 10://提现详情
					intent.putExtra("id",object);
					cls = GetCashResultActivity.class;
					break;
				case 11://跳转到登录页面
					cls = LoginActivity.class;
					break;
				case 12://跳转到优惠券页面
					// Codes 12, 13 and 14 open the same screen with an int type of 2, 3 and 4, and
					// they ignore object and title.
					intent.putExtra("type",2);
					cls = SpecialtyMallActivity.class;
					break;
				case 13://跳转到赚优惠券页面
					intent.putExtra("type",3);
					cls = SpecialtyMallActivity.class;
					break;
				case 14://跳转到拼团列表
					intent.putExtra("type",4);
					cls = SpecialtyMallActivity.class;
					break;
				case 15://跳转到外卖订单主页
					cls = TakeOutOrderModuleActivity.class;
					break;
				case 16://跳转到外卖订单详情页(商家端)
					intent.putExtra("ORDER_NUM", object);
					// Codes 16 and 18 differ only in currentRole, 0 here and 1 below.
					intent.putExtra("currentRole", 0);
					cls = TakeOutOrderDetailActivity.class;
					break;
				case 17://跳转到商家外卖首页
					cls = BTakeOutOrderModuleActivity.class;
					break;
				case 18://跳转到外卖订单详情页(用户端)
					intent.putExtra("ORDER_NUM", object);
					intent.putExtra("currentRole", 1);
					cls = TakeOutOrderDetailActivity.class;
					break;
				case 19://跳转到评论管理
					cls = CommentManagerActivity.class;
					break;
				case 20://跳转到商家端待付款订单查询
					intent.putExtra("status", 2);
					cls = BusinessOrderActivity.class;
					break;
				case 21:// 跳转到售后订单管理
					cls = AfterSaleOrderActivity.class;
					break;
				case 25:// 跳转到商家页面二级分类
					intent.putExtra("businessid", object);
					cls = StoreCategoryActivity.class;
					break;
				case 26:// 跳转到商家页面一级分类下的子分类
					intent.putExtra("typename1",title);
					intent.putExtra("id", object);
					cls = ProductListActivity.class;
					break;
				case 27:// 跳转到商家单个品牌页面
					intent.putExtra("id", object);
					intent.putExtra("title", title);
					cls = BrandListActivity.class;
					break;
				case 28:// 支付成功跳转商品列表
					intent.putExtra("url",object);
					cls = VipBuyActivity.class;
					break;
				case 29://明星职业页
				case 30://明星区全部页
				case 31://专题页
					// Codes 29, 30 and 31 share one target, and type is passed as the original
					// string, not the parsed int.
					intent.putExtra("type",type);
					intent.putExtra("title",title);
					cls = ActiveListActivity.class;
					break;
				case 32://无限口令功能
					// No class is set, so only the toast appears.
					ToastUtils.show(context,"该功能暂未上线，请耐心等待~");
					break;
				case 33:
					// If getString returns null, the + "" turns it into "null", which is not
					// empty, so only an empty stored token leads to login.
					if(TextUtils.isEmpty(PreferencesUtils.getString(context,PreferencesUtils.mtoken)+"")){
						cls = LoginActivity.class;
					}else{
						cls = PromoteCodeActivity.class;
						// recorole is passed as the string "1", unlike the int currentRole extras
						// above.
						intent.putExtra("recorole","1");
					}
					break;
				case 34://积分列表
					cls = IntegralListActivity.class;
					break;
				case 36://砍价列表
					cls = BargainListActivity.class;
					break;
			}
			// The intent already holds the extras set in the switch; setClass only adds the
			// target.
			if (cls != null) {
				intent.setClass(context, cls);
				context.startActivity(intent);
			}
		}catch (Exception e){
			// Failures are only printed, so a bad code or a failed start leaves the user on the
			// current screen.
			e.printStackTrace();
		}
	}
}
