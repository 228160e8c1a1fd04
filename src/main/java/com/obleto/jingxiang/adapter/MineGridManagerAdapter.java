/*
 * Fills the grid of role entries on the mine screen and, on tap, opens the management screen that
 * matches each entry's type string. convert first styles the cell by type: types "5", "6" and "7"
 * show the secondary text as "0"; types "1", "2" and "3" get their own background, top icon and
 * text color and hide that text; "10" and any other type keep the layout's defaults. The click
 * listener reads the saved UserModel held in the shared model field. It stores the item's role in
 * the UserInfo singleton, then starts the activity with extras taken from the matching section of
 * that model.
 */
package com.obleto.jingxiang.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.BullManagementActivity;
import com.obleto.jingxiang.tt.HatchManagementActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.ShareBuyManagentActivity;
import com.obleto.jingxiang.tt.ShopManagementActivity;
import com.obleto.jingxiang.tt.StoreManagementActivity;
import com.obleto.jingxiang.util.PreferencesUtils;

public class MineGridManagerAdapter extends BaseQuickAdapter<UserModel.DataBean.ApplylistBean, BaseViewHolder> {
    /**
     * Reloaded from preferences on every bind, and read by the listeners only at click time, so
     * every cell's click uses whatever model the latest bind loaded.
     */
    private UserModel model;
    /**
     * Shared by all cells and rebuilt on each click; it only ever holds the last intent started.
     */
    private Intent intent;

    public MineGridManagerAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserModel.DataBean.ApplylistBean item) {
        TextView txt = helper.getView(R.id.tv_item);
        TextView txt1 = helper.getView(R.id.tv_txt);
        LinearLayout linearLayout = helper.getView(R.id.ll_bg);
        // item.getType() must not be null here, because a switch on a String throws
        // NullPointerException for null.
        switch (item.getType()) {
            case "7":
                txt1.setVisibility(View.VISIBLE);
                txt1.setText("0");
                break;
            case "6":
                txt1.setVisibility(View.VISIBLE);
                txt1.setText("0");

                break;
            case "5":
                txt1.setVisibility(View.VISIBLE);
                txt1.setText("0");
                break;
            case "3":
                // Types "1", "2" and "3" each pair a background drawable with a role icon in the
                // top slot and a fixed text color.
                linearLayout.setBackground(mContext.getDrawable(R.drawable.bg_red_item4));
                txt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_role_shop, 0, 0);
                txt1.setVisibility(View.GONE);
                txt.setTextColor(Color.parseColor("#FF149AD2"));

                break;
            case "2":
                linearLayout.setBackground(mContext.getDrawable(R.drawable.bg_red_item3));
                txt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_role_tarento, 0, 0);
                txt1.setVisibility(View.GONE);
                txt.setTextColor(Color.parseColor("#FFE44856"));
                break;
            case "1":
                linearLayout.setBackground(mContext.getDrawable(R.drawable.bg_red_item2));
                txt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_role_man, 0, 0);
                txt1.setVisibility(View.GONE);
                txt.setTextColor(Color.parseColor("#FFEF5C2F"));
                break;
            case "10":
                break;
        }
        // Padding is in pixels and is set after the background swap, because giving the view a new
        // background drawable can replace its padding.
        linearLayout.setPadding(20, 20, 20, 20);
        txt.setText(item.getName());

        // The model is read from preferences at bind time rather than passed in, so it reflects
        // the last saved user data.
        model = PreferencesUtils.getUserModel(mContext);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no saved user model, the tap is ignored for every type.
                if (model == null) {
                    return;
                }
                switch (item.getType()) {
                    case "1":

                        // Each branch stores the role before starting the activity.
                        UserInfo.getInstance().setRole(item.getRole());
                        intent = new Intent(mContext, BullManagementActivity.class);
                        // Appending "" turns direct and total into String extras whatever numeric
                        // type the getters return.
                        intent.putExtra("direct", model.getData().getPartner().getDirect() + "");
                        intent.putExtra("total", model.getData().getPartner().getTotal() + "");
                        mContext.startActivity(intent);
                        break;
                    case "3":

                        UserInfo.getInstance().setRole(item.getRole());
                        intent = new Intent(mContext, ShopManagementActivity.class);
                        // The shop screen receives the two cash values from the model's bus
                        // section exactly as the getters return them.
                        intent.putExtra("bus_cash", model.getData().getBus().getBusCash());
                        intent.putExtra("futbus_cash", model.getData().getBus().getFutBusCash());

                        mContext.startActivity(intent);
                        break;
                    case "2":

                        UserInfo.getInstance().setRole(item.getRole());
                        intent = new Intent(mContext, StoreManagementActivity.class);
                        // The store screen gets the flow share, the flow total and the user count
                        // from the model's sto section.
                        intent.putExtra("share", model.getData().getSto().getStoFlowShare());
                        intent.putExtra("total", model.getData().getSto().getStoFlowCom());
                        intent.putExtra("user_count",model.getData().getSto().getStoUserCount());
                        mContext.startActivity(intent);
                        break;
                    // Type "10" sets the role but starts its screen without any extras.
                    case "10":
                        UserInfo.getInstance().setRole(item.getRole());
                        mContext.startActivity(new Intent(mContext, ShareBuyManagentActivity.class));

                        break;

                    // Types "7", "6" and "5" all open HatchManagementActivity with the same extra
                    // keys; each reads its own group of agent getters (the ones ending in Sheng,
                    // Shi and Qu respectively), so the screen tells them apart only by the role
                    // extra.
                    case "7":
                        UserInfo.getInstance().setRole(item.getRole());
                        intent = new Intent(mContext, HatchManagementActivity.class);
                        intent.putExtra("role", item.getRole());
                        intent.putExtra("sto_count", model.getData().getAgent().getStoCountSheng());
                        intent.putExtra("stoFlowCash", model.getData().getAgent().getStoFlowCashSheng());
                        intent.putExtra("stoFlowBull", model.getData().getAgent().getStoFlowBullSheng());
                        mContext.startActivity(intent);
                        break;
                    case "6":
                        UserInfo.getInstance().setRole(item.getRole());
                        intent = new Intent(mContext, HatchManagementActivity.class);
                        intent.putExtra("role", item.getRole());
                        intent.putExtra("sto_count", model.getData().getAgent().getStoCountShi());
                        intent.putExtra("stoFlowCash", model.getData().getAgent().getStoFlowCashShi());
                        intent.putExtra("stoFlowBull", model.getData().getAgent().getStoFlowBullShi());
                        mContext.startActivity(intent);
                        break;
                    case "5":
                        UserInfo.getInstance().setRole(item.getRole());
                        intent = new Intent(mContext, HatchManagementActivity.class);
                        intent.putExtra("role", item.getRole());
                        intent.putExtra("sto_count", model.getData().getAgent().getStoCountQu());
                        intent.putExtra("stoFlowCash", model.getData().getAgent().getStoFlowCashQu());
                        intent.putExtra("stoFlowBull", model.getData().getAgent().getStoFlowBullQu());
                        mContext.startActivity(intent);
                        break;

                }
            }
        });
    }
}
