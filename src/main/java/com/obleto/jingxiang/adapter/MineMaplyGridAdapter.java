/*
 * Fills a grid of feature entries on the mine screen, choosing each cell's top icon and click
 * action from the entry's type string. The UserModel passed to the constructor supplies the
 * distributor flag, the tips text, the partner URL and the bonus. The partner entry instead checks
 * the model currently saved in PreferencesUtils. Several actions store the item's role in the
 * UserInfo singleton before starting an activity. Types "4" and "7" reuse the same wallet screen
 * and are told apart by an integer extra.
 */
package com.obleto.jingxiang.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.ChannelActivity;
import com.obleto.jingxiang.tt.GWalletActivity;
import com.obleto.jingxiang.tt.MyInfoActivity;
import com.obleto.jingxiang.tt.PactActivity;
import com.obleto.jingxiang.tt.PromoteCodeActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.SecurityCenterActivity;
import com.obleto.jingxiang.tt.ShareBonusActivity;
import com.obleto.jingxiang.tt.StepActivity;
import com.obleto.jingxiang.tt.TeamCenterActivity;
import com.obleto.jingxiang.tt.WebViewActivity;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;

public class MineMaplyGridAdapter extends BaseQuickAdapter<UserModel.DataBean.ApplylistBean, BaseViewHolder> {
    private Intent intent;
    /**
     * Set once in the constructor; this class has no setter, so the type "1", "3" and "16" actions
     * always read the model from construction time.
     */
    private UserModel model;

    public MineMaplyGridAdapter(int layoutResId, UserModel model) {
        super(layoutResId);
        this.model = model;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserModel.DataBean.ApplylistBean item) {
        TextView txt = helper.getView(R.id.tv_item);
        // An empty or null type leaves the cell entirely unbound, so it gets no icon, no listener
        // and no name.
        if (!TextUtils.isEmpty(item.getType())) {
            String str = item.getType();
            switch (str) {
                case "1":
                    // The relative variant places the icon in the top slot and keeps start and end
                    // in line with the layout direction.
                    txt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_mine_code, 0, 0);
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only is_distributor equal to "1" opens the promote code screen; any
                            // other value shows the tips text, and a null tips prints as "null"
                            // because of the "" concatenation.
                            if (!model.getData().getUserinfo().getIs_distributor().equals("1")) {
                                ToastUtils.show(mContext, model.getData().getTips() + "");
                            } else {
                                UserInfo.getInstance().setRole(item.getRole());
                                Intent intent = new Intent(mContext, PromoteCodeActivity.class);
                                // The promote screen is always told recorole "1" from this entry.
                                intent.putExtra("recorole", "1");
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    break;
                case "3":
                    txt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_mine_partner, 0, 0);
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checks run in order: fund password first, then resident area.
                            // Only when both pass is the role set and the partner page opened.
                            // Both checks read the model saved in preferences rather than the
                            // constructor's model.
                            if (PreferencesUtils.getUserModel(mContext).getData().getUserinfo().getPayDec().equals("0")) {
                                //未设置资金密码
                                DefaultDialog.getInstance(mContext, false, "您还未设置资金密码，请前往安全中心设置", "取消", "去设置", new DefaultDialog.Click() {
                                    @Override
                                    public void ok() {
                                        mContext.startActivity(new Intent(mContext,SecurityCenterActivity.class));
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                }).show();
                            }else {
                                // An empty or null area counts as not filled in, and the dialog's
                                // confirm button leads to MyInfoActivity.
                                if (TextUtils.isEmpty(PreferencesUtils.getUserModel(mContext).getData().getUserinfo().getArea())) {
                                    DefaultDialog.getInstance(mContext, false, "您还未填写常驻地区！", "取消", "去填写", new DefaultDialog.Click() {
                                        @Override
                                        public void ok() {
                                            mContext.startActivity(new Intent().setClass(mContext, MyInfoActivity.class));
                                        }

                                        @Override
                                        public void cancel() {
                                        }
                                    }).show();
                                } else {
                                    UserInfo.getInstance().setRole(item.getRole());
                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                    // The partner URL comes from the constructor's model, not from
                                    // the one just checked in preferences.
                                    intent.putExtra("url", model.getData().getPartnerUrl());
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                    });
                    break;
                case "4":
                    txt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_g_wallet, 0, 0);
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfo.getInstance().setRole(item.getRole());
                            // Extra type 1 selects the first wallet view, and type "7" below opens
                            // the same activity with type 2.
                            mContext.startActivity(new Intent().putExtra("type", 1).setClass(mContext, GWalletActivity.class));
                        }
                    });
                    break;
                case "5":
                    txt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_qudao_center, 0, 0);
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The channel and step entries start their screens without setting a
                            // role.
                            mContext.startActivity(new Intent(mContext, ChannelActivity.class));
                        }
                    });
                    break;
                case "6":
                    txt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_walk_gold, 0, 0);
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, StepActivity.class));
                        }
                    });
                    break;
                case "7":
                    txt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_physical_store_wallet, 0, 0);
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfo.getInstance().setRole(item.getRole());
                            mContext.startActivity(new Intent().putExtra("type", 2).setClass(mContext, GWalletActivity.class));
                        }
                    });
                    break;
                case "15":
                    txt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_contract, 0, 0);
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfo.getInstance().setRole(item.getRole());
                            mContext.startActivity(new Intent().setClass(mContext, PactActivity.class));
                        }
                    });
                    break;
                case "16":
                    txt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_center_bonu, 0, 0);
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bonus value is passed from the constructor's model.
                            mContext.startActivity(new Intent().putExtra("bonus", model.getData().getBonus()).setClass(mContext, ShareBonusActivity.class));
                        }
                    });
                    break;
                case "2":
                    // The team entry starts its screen without setting a role or adding extras.
                    txt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_center_my_team, 0, 0);
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, TeamCenterActivity.class));
                        }
                    });
                    break;
            }
            // The "" prefix makes a null name show as "null" rather than throwing.
            txt.setText("" + item.getName());
        }
    }
}
