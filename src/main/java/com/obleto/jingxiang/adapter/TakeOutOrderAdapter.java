/*
 * Binds a list of takeout orders to list rows and turns each order's allowed actions into at most
 * two action buttons. getView fills a recycled row through ViewHolder, then showOrderStatus hides
 * both buttons and shows the ones whose action type is in the order's action list, saving that
 * type as the button's tag. The click handlers read the tag back in clickLeftButton or
 * clickRightButton to choose a server call or a screen to open, and a long press goes to
 * deleteOrder. After a server change, the adapter either edits its own list (delete) or asks the
 * host to reload through OnNotice.upData.
 */
package com.obleto.jingxiang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.StoreInsideCategoryModel;
import com.obleto.jingxiang.entity.TakeoutOrderModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.ChoosePayActivity;
import com.obleto.jingxiang.tt.PublishStoreCommentActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.StoreCategoryActivity;
import com.obleto.jingxiang.tt.StoreDetailActivity;
import com.obleto.jingxiang.tt.TakeOutOrderDetailActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.FileUtils;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeOutOrderAdapter extends BaseAdapter {
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * The constructor keeps this reference rather than a copy, so deleteOrder's removal also
     * changes the caller's list object.
     */
    private List<TakeoutOrderModel> list;
    private Context context;
    /**
     * Host callback. upData is called only after a refund cancel or a delivery confirmation
     * succeeds.
     */
    private OnNotice mOnNotice;

    public TakeOutOrderAdapter(Context context, List<TakeoutOrderModel> list, OnNotice onNotice) {
        this.context = context;
        this.list = list;
        this.mOnNotice = onNotice;
    }

    @Override
    public int getCount() {

        return list.size();

    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Reuses convertView when one is given, with its ViewHolder kept in the view tag. Every
     * listener is attached again on each bind so it captures this row's model, replacing the
     * listeners left from the order the recycled row showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_takeout_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final TakeoutOrderModel model = list.get(position);
        holder.tv_item_businessname.setText(model.getBusinessname());
        holder.tv_item_stutes.setText(model.getOrderstatus_str());
        String str;
        // The suffix is added only for more than one product. A productcount of 3 gives the
        // product name plus " 等3件商品", and 1 or 0 gives the name alone.
        if (model.getProductcount()>1){
            str = " 等"+model.getProductcount()+"件商品";
        }else {
            str = "";
        }
        holder.tv_item_name.setText(model.getProductname()+str);
        holder.tv_item_amount.setText("总价："+model.getTotalamountstr());
        holder.tv_item_time.setText("下单时间："+model.getAddtime());

        // This must run on every bind because it sets the button tags that clickLeftButton and
        // clickRightButton read.
        showOrderStatus(model, holder.btn_order1, holder.btn_progopay);

        //正常显示图片
        ImageLoader.getInstance().displayImage(model.getThumb(), holder.iv_item_pic, ImageLoaderHelper.options_600_300);


        holder.tv_item_businessname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClass(context,StoreDetailActivity.class);
                intent.putExtra("id",model.getBusinessid());
                context.startActivity(intent);
            }
        });

        holder.ll_open_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClass(context,TakeOutOrderDetailActivity.class);
                intent.putExtra("ORDER_NUM",model.getOrderno());
                intent.putExtra("currentRole",0);
                context.startActivity(intent);
            }
        });
        // Delete is offered only when deleteflag is 1. Returning true consumes the long press in
        // both cases, so the row's normal click does not also fire.
        holder.ll_open_order.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(model.getDeleteflag()==1)
                    deleteOrder(model);
                return true;
            }
        });


        holder.btn_order1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickLeftButton((TextView)v, model);
            }
        });

        holder.btn_progopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRightButton((TextView)v, model);
            }
        });

        return convertView;
    }


    /**
     * The parameter named list is a single order. Both buttons are cleared and set to GONE first,
     * so a recycled row never keeps the previous order's buttons. Types 1, 5 and 6 go on the right
     * button and 3 and 4 on the left, and unknown types are ignored. When two actions map to the
     * same button, the later one wins because it overwrites the text and tag. For example, actions
     * [1, 4] give a right "付款" with tag 1 and a left "再来一单" with tag 4.
     */
    public void showOrderStatus(TakeoutOrderModel list, TextView btn_order1, TextView btn_progopay) {
        btn_order1.setText("");
        btn_order1.setVisibility(View.GONE);
        btn_progopay.setText("");
        btn_progopay.setVisibility(View.GONE);

        for (int i = 0; i < list.getOrderact().size(); i++) {
            switch (list.getOrderact().get(i).getActtype()) {
                case 1: //付款
                    btn_progopay.setText("付款");
                    btn_progopay.setVisibility(View.VISIBLE);
                    btn_progopay.setTag(1);
                    break;
                case 3: //取消退款
                    btn_order1.setText("取消退款");
                    btn_order1.setVisibility(View.VISIBLE);
                    btn_order1.setTag(3);
                    break;
                case 4: //再来一单
                    btn_order1.setText("再来一单");
                    btn_order1.setVisibility(View.VISIBLE);
                    btn_order1.setTag(4);
                    break;
                case 5: //确认送达
                    btn_progopay.setText("确认送达");
                    btn_progopay.setVisibility(View.VISIBLE);
                    btn_progopay.setTag(5);
                    break;
                case 6: //去评价
                    btn_progopay.setText("去评价");
                    btn_progopay.setVisibility(View.VISIBLE);
                    btn_progopay.setTag(6);
                    break;
            }
        }
        list.getReturn_status();
    }

    /**
     * 左按钮事件
     */
    public void clickLeftButton(TextView btn_order1, final TakeoutOrderModel model) {
        // btnId stays 0 when the tag is missing, because unboxing a null tag throws and is caught
        // here. 0 matches no branch, so the click does nothing.
        int btnId = 0;
        try {
            btnId = (int)btn_order1.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (btnId == 3) {//取消退款接口
            // Sends the token, order number and an empty cancel reason. On success the list is not
            // edited locally; the host reloads it through upData.
            Map<String, String> jingxinParas = new HashMap<String, String>();
            jingxinParas.put("mtoken", UserInfo.getInstance().getMtoken() + "");
            jingxinParas.put("orderno", model.getOrderno() + "");
            jingxinParas.put("cancelreason", "");
            AsyncHttpUtil.post(context, 0, "stobusiness.stouserorder.cancelrefundorder", jingxinParas, new JsonGeted() {

                @Override
                public void jsonGeted(String json) {
                    //刷新列表
                    mOnNotice.upData();
                }

                @Override
                public void requestFailure() {
                    // Failure is left to the default JsonGeted handling.
                    super.requestFailure();
                }
            });


        }
        // The server's data.item array is converted item by item to product beans through Gson.
        // The result is serialised and written to store_cache/takeout/<businessid> under the cache
        // directory, and only then is StoreCategoryActivity started with isAgain set and the
        // store's address, coordinates and delivery info from the same response.
        if (btnId == 4) {//再来一单
            Map<String, String> jingxinParas = new HashMap<String, String>();
            jingxinParas.put("mtoken", UserInfo.getInstance().getMtoken() + "");
            jingxinParas.put("orderno", model.getOrderno() + "");
            AsyncHttpUtil.post(context, 0, "stobusiness.stouserorder.onemoreorder", jingxinParas, new JsonGeted() {
                @Override
                public void jsonGeted(String json) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        obj = obj.getJSONObject("data");
                        JSONArray pl = obj.getJSONArray("item");
                        List<StoreInsideCategoryModel.DataBean.ProductListBean> listOne = new ArrayList<>();
                        StoreInsideCategoryModel.DataBean.ProductListBean modeOne;
                        for (int j = 0; j < pl.length(); j++) {
                            // fails with JSONException if the item is not an object
                            modeOne = GsonUtils.fromJson(pl.getJSONObject(j).toString(), StoreInsideCategoryModel.DataBean.ProductListBean.class);
                            listOne.add(modeOne);
                        }
                        String str = GsonUtils.toJson(listOne, new TypeToken<List<StoreInsideCategoryModel.DataBean>>() {
                        }.getType());
                        FileUtils.writeFile(FileUtils.getCacheFile(context) + "/store_cache/takeout/" + model.getBusinessid(), str.toString());

                        Intent intent = new Intent(context, StoreCategoryActivity.class);
                        intent.putExtra("isAgain", true);
                        intent.putExtra("businessname", model.getBusinessname());
                        intent.putExtra("businessid", model.getBusinessid());
                        intent.putExtra("address", obj.optString("address"));
                        intent.putExtra("lng", obj.optString("lngx"));
                        intent.putExtra("lat", obj.optString("laty"));
                        intent.putExtra("isdelivery", true);
                        intent.putExtra("delivery", obj.optString("delivery"));
                        intent.putExtra("actualfreight", model.getActualfreight());
                        // The first phone number is required: a missing or empty tel array throws
                        // JSONException. The catch below then skips starting the activity, even
                        // though the cache file has already been written.
                        intent.putExtra("tel", obj.getJSONArray("tel").getString(0));
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void requestFailure() {
                    super.requestFailure();
                }
            });
        }
    }

    /**
     * Asks for confirmation first, and cancel does nothing. On server success the same model
     * object is removed from the shared list and notifyDataSetChanged redraws the list without a
     * server reload.
     */
    public void deleteOrder(final TakeoutOrderModel t) {
        DefaultDialog.getInstance(context, false, "是否删除该订单?", new DefaultDialog.Click() {
            @Override
            public void ok() {
                Map<String, String> jingxinParas = new HashMap<String, String>();
                jingxinParas.put("mtoken", UserInfo.getInstance().getMtoken() + "");
                jingxinParas.put("orderno", t.getOrderno() + "");
                AsyncHttpUtil.post(context, 0, "stobusiness.stouserorder.deleteorder", jingxinParas, new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        list.remove(t);
                        notifyDataSetChanged();
                        ToastUtils.show(context, "删除成功");
                    }

                    @Override
                    public void requestFailure() {
                        super.requestFailure();
                    }
                });
            }

            @Override
            public void cancel() {
            }
        }).show();
    }

    /**
     * 右按钮事件
     */
    public void clickRightButton(TextView btn_progopay, final TakeoutOrderModel model) {
        // The tag is read the same way as in clickLeftButton: a missing tag leaves 0 and nothing
        // happens.
        int btnId = 0;
        try {
            btnId = (int)btn_progopay.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (btnId == 1) {//支付

            // The order number and total amount go to the payment screen. The context must be an
            // Activity here, because the result comes back to that Activity's onActivityResult
            // with request code 220.
            Intent it = new Intent(context, ChoosePayActivity.class);
            it.putExtra("orderNo", model.getOrderno());
            it.putExtra("orderType", 2);
            it.putExtra("isBull", false);
            it.putExtra("amount", model.getTotalamount());
            ((Activity)context).startActivityForResult(it, 220);
        }
        if (btnId == 5) {//确认送达接口

            // The confirmation server call is sent only after the user accepts this warning
            // dialog, and success makes the host reload through upData.
            DefaultDialog.getInstance(context, false, "收到商品后，再确认送达！否则您可能钱货两空！",
                    new DefaultDialog.Click() {

                        @Override
                        public void ok() {

                            Map<String, String> jingxinParas = new HashMap<String, String>();
                            jingxinParas.put("mtoken", UserInfo.getInstance().getMtoken() + "");
                            jingxinParas.put("orderno", model.getOrderno() + "");
                            AsyncHttpUtil.post(context, 0, "stobusiness.stouserorder.confirmationorder", jingxinParas, new JsonGeted() {

                                @Override
                                public void jsonGeted(String json) {
                                    mOnNotice.upData();

                                }

                                @Override
                                public void requestFailure() {
                                    super.requestFailure();
                                }
                            });

                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();


        }
        if (btnId == 6) {//去评价
            // Opens the review screen with the order number and business id, and makes no server
            // call here.
            Intent intent = new Intent(context, PublishStoreCommentActivity.class);
            intent.putExtra("order_no", model.getOrderno());
            intent.putExtra("shop_id", model.getBusinessid());
            context.startActivity(intent);
        }


    }

    /**
     * Holds the row's views, looked up once when the row is inflated and stored in the row's tag
     * for reuse.
     */
    public static class ViewHolder {
        public LinearLayout ll_open_order;
        public TextView tv_item_businessname;
        public TextView tv_item_name;
        public TextView tv_item_time;
        public TextView tv_item_amount;
        public TextView tv_item_stutes;
        public TextView btn_progopay;

        public TextView btn_order1;
        public ImageView iv_item_pic;

        public ViewHolder(View v) {

            ll_open_order = (LinearLayout)v.findViewById(R.id.ll_open_order);
            tv_item_businessname = (TextView)v.findViewById(R.id.tv_item_businessname);
            tv_item_stutes = (TextView)v.findViewById(R.id.tv_item_stutes);
            tv_item_name = (TextView)v.findViewById(R.id.tv_item_name);
            tv_item_amount = (TextView)v.findViewById(R.id.tv_item_amount);
            tv_item_time = (TextView)v.findViewById(R.id.tv_item_time);

            btn_order1 = (TextView)v.findViewById(R.id.btn_order1);
            btn_progopay = (TextView)v.findViewById(R.id.btn_progopay);
            iv_item_pic = (ImageView)v.findViewById(R.id.iv_item_pic);
        }

    }


    /**
     * upData asks the host to reload orders after a state change. payResult is part of the
     * contract but is not called from this adapter.
     */
    public interface OnNotice {
        public void payResult(String type, int i);

        public void upData();
    }

}
