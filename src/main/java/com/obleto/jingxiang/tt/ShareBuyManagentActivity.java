/*
 * Shows the signed-in user's distribution dashboard: the user's head image, nickname and phone,
 * the referrer line, the sales and commission totals and the team counts. onCreate inflates the
 * layout and binds the views and click handlers once. onResume runs each time the page comes to
 * the front; it starts the analytics page and calls requestData, which fetches
 * "user.distribute.index" with the user's mtoken and fills the views from the reply's "data"
 * object. Row clicks open other screens. onPause ends the analytics page under the same page name
 * that onResume started.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销管理页面
 */
public class ShareBuyManagentActivity extends  BaseActivity implements View.OnClickListener{
    private ImageView ivUserHead;
    private TextView nickname_tv;
    private TextView phone_tv;
    private TextView relation_tv;
    private TextView share_buy_amount_tv;
    private TextView commission_tv;
    private TextView my_team_tv;
    /**
     * Holds this activity, set in onCreate; onClick and requestData both use it, so they rely on
     * onCreate having run first.
     */
    private Context context;
    private TextView wait_commission_tv;
    /**
     * Only the promote-code branch stores its Intent here; the other branches build local Intents.
     */
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_managent);
        context = this;
        initView();
    }


    /**
     * Must run after setContentView, because findViewById searches the inflated layout. The five
     * row layouts and the back button all route to this activity's onClick.
     */
    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);


        ivUserHead = (ImageView) this.findViewById(R.id.user_head_iv);
        nickname_tv = (TextView) this.findViewById(R.id.nickname_tv);
        phone_tv = (TextView) this.findViewById(R.id.phone_tv);
        relation_tv = (TextView) this.findViewById(R.id.relation_tv);
        share_buy_amount_tv = (TextView) this.findViewById(R.id.share_buy_amount_tv);
        commission_tv = (TextView) this.findViewById(R.id.commission_tv);
        wait_commission_tv = (TextView) this.findViewById(R.id.wait_commission_tv);
        my_team_tv = (TextView) this.findViewById(R.id.my_team_tv);
        findViewById(R.id.share_buy_code_layout).setOnClickListener(this);
        findViewById(R.id.share_buy_amount_layout).setOnClickListener(this);
        findViewById(R.id.commission_layout).setOnClickListener(this);
        findViewById(R.id.wait_commission_layout).setOnClickListener(this);
        findViewById(R.id.my_team).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id with no case falls through to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.tv_back: {
                finish();
                break;
            }
            case R.id.share_buy_code_layout:{
                intent = new Intent(context, PromoteCodeActivity.class);
                // Passes the current user's role under the key "recorole" for PromoteCodeActivity
                // to read.
                intent.putExtra("recorole", UserInfo.getInstance().getRole());
                startActivity(intent);
                break;
            }
            case R.id.commission_layout:{
                Intent intent1 = new Intent(context,CommissionActivity.class);
                startActivity(intent1);
                break;
            }
            // The pending-commission row opens the same CommissionActivity as the commission row,
            // with no extra to tell them apart.
            case R.id.wait_commission_layout:{
                Intent intent2 = new Intent(context,CommissionActivity.class);
                startActivity(intent2);
                break;
            }
            case R.id.my_team:{
                Intent intent3 = new Intent(context,MyTeamActivity.class);
                startActivity(intent3);
                break;
            }
            case R.id.share_buy_amount_layout:{
                Intent intent3 = new Intent(context,ShareBuyActivity.class);
                startActivity(intent3);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends the stored mtoken as the only parameter; the callback parses the JSON reply and writes
     * straight into the views bound in initView.
     */
    private void requestData(){
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.get(
                context,
                0,
                "",
                "user.distribute.index",
                params,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String string) {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            jsonObject = jsonObject.getJSONObject("data");
                            String parentnickname = jsonObject.getString("parentnickname");
                            // An empty referrer nickname hides the line. Otherwise, for a referrer
                            // "abc" the text becomes 由[abc]推荐.
                            if(parentnickname.equals("")){
                                relation_tv.setVisibility(View.GONE);
                            }else{
                                relation_tv.setVisibility(View.VISIBLE);
                                relation_tv.setText("由["+parentnickname+"]推荐");
                            }

                            // Each value is read as a string and shown verbatim. getString throws
                            // JSONException on a missing key, which jumps to the catch and leaves
                            // every later view unchanged.
                            String totalcount = jsonObject.getString("totalcount");
                            String firstcount = jsonObject.getString("firstcount");
                            String brobrok = jsonObject.getString("brobrok");
                            String unfinishbrok = jsonObject.getString("unfinishbrok");
                            String brosale = jsonObject.getString("brosale");

                            // For example, brosale "12.50" is shown as "¥12.50"; no number
                            // formatting is applied.
                            share_buy_amount_tv.setText("¥"+brosale);//分享购总金额
                            commission_tv.setText("¥"+brobrok);//下团队的总佣金
                            wait_commission_tv.setText("¥"+unfinishbrok);//待结算的佣金
                            // For example, firstcount "3" and totalcount "10" display as "3/10".
                            my_team_tv.setText(firstcount+"/"+totalcount);//我的粉丝数量/我的团队数量
                            JSONObject jsonObject2 = jsonObject.getJSONObject("userInfo");
                            String mobile = jsonObject2.getString("mobile");
                            String nickname = jsonObject2.getString("nickname");
                            String headerpic = jsonObject2.getString("headerpic");

                            // Loads the headerpic URL into the head view asynchronously, using the
                            // shared display options from ImageLoaderHelper.
                            ImageLoader.getInstance().displayImage(headerpic,ivUserHead,ImageLoaderHelper.options_100_100);
                            nickname_tv.setText(nickname);//昵称
                            phone_tv.setText(mobile);//电话号码


                        } catch (JSONException e) {
                            // A parse failure is only printed. Views set before the failing key
                            // keep their new values, and the user sees no error.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestFinish() {
                        super.requestFinish();
                    }
                }
        );
    }
    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("分销管理");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("分销管理");
        MobclickAgent.onResume(this);

        // Fetching here rather than in onCreate refreshes the figures whenever the user returns,
        // for example after leaving CommissionActivity.
        requestData();

    }
}
