/*
 * Shows the IM client's conversation list in a pull-to-refresh list and keeps it current. It
 * reloads the list on pull-down, and also every 4 seconds while a token is stored, using a timer
 * started in onResume and cancelled in onPause. Each reload refills the shared listConversations
 * in place and shows the empty-state layout when nothing comes back. A non-empty result then
 * triggers a server request for the names and portraits of all listed target ids, stored in the
 * UserInfo singleton. Tapping a row routes by conversation type and target id to a message screen
 * or a private chat, clears its unread status and re-registers the unread observer.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.MsgRongAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.PreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Shown when a load returns no conversations or fails, and hidden when at least one
     * conversation arrives.
     */
    private RelativeLayout rl_default_data_layout;
    private MsgRongAdapter msgAdapter;
    private PullToRefreshListView ptrelv;
    /**
     * The same list instance is handed to MsgRongAdapter, and getMsgList refills it in place with
     * clear and addAll before notifying the adapter.
     */
    private List<Conversation> listConversations;
    /**
     * Timer of the current resume, or null when no polling is running.
     */
    private Timer pollTimer;

    /**
     * Fixed target ids that onItemClick compares against a private conversation's target id; each
     * one routes to its own message screen instead of a chat.
     */
    private final String TARGETID_ORDER = "6bb61e3b7bce0931da574d19d1d82c88";//订单
    private final String TARGETID_PROFIT = "5d7b9adcbe1c629ec722529dd12e5129";//分润
    private final String TARGETID_RECHARGE = "b3149ecea4628efd23d2f86e5a723472";//充值
    private final String TARGETID_SYSTEM = "0267aaf632e87a63288a08331f22c7c3";//系统
    private final String VIP_UPGRADE = "47c1b025fa18ea96c33fbb6718688c0f";//个人升级
    private final String GET_LOWER = "596a3d04481816330f07e4f97510c28f";//获得会员

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_fragment);
        find(R.id.tv_back).setOnClickListener(this);
        listConversations = new ArrayList<>();
        msgAdapter = new MsgRongAdapter(context, listConversations);

        rl_default_data_layout = (RelativeLayout) find(R.id.rl_default_data_layout);

        // Registering a no-op listener makes the layout clickable, so taps on the empty-state view
        // are consumed rather than passed to views behind it.
        rl_default_data_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ptrelv = (PullToRefreshListView) find(R.id.ptrl_msg);
        ptrelv.getRefreshableView().setAdapter(msgAdapter);
        ptrelv.getRefreshableView().setDividerHeight(0);
        // onItemClick receives positions that it shifts down by one before indexing
        // listConversations.
        ptrelv.setOnItemClickListener(this);

        // Only pull-down reloads; pull-up has no action.
        ptrelv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMsgList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });


    }


    /**
     * Fetches every conversation asynchronously. All three outcomes (empty, non-empty, error)
     * clear listConversations and notify the adapter, and only a non-empty success goes on to
     * getUserInfoList.
     */
    public void getMsgList() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(final List<Conversation> list) {
                // A null list and an empty list are treated alike: the empty-state layout is shown
                // and the refresh indicator is stopped.
                if (list == null || list.size() == 0) {
                    rl_default_data_layout.setVisibility(View.VISIBLE);
                    listConversations.clear();
                    msgAdapter.notifyDataSetChanged();
                    ptrelv.onRefreshComplete();
                } else {
                    rl_default_data_layout.setVisibility(View.GONE);
                    listConversations.clear();
                    listConversations.addAll(list);
                    msgAdapter.notifyDataSetChanged();
                    ptrelv.onRefreshComplete();
                    // Called after the list is filled, because getUserInfoList builds its request
                    // from the ids in listConversations.
                    getUserInfoList();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // A failure looks the same to the user as an empty result: the list is emptied and
                // the empty-state layout is shown.
                ptrelv.onRefreshComplete();
                rl_default_data_layout.setVisibility(View.VISIBLE);
                listConversations.clear();
                msgAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Registered for SYSTEM and PRIVATE conversation types by refreshUnreadMessageObserver and
     * removed in onDestroy; its callback only checks whether the token is empty.
     */
    private IUnReadMessageObserver myIunIUnReadMessageObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            if (UserInfo.getInstance().getMtoken().isEmpty()) {
                return;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from the IM kit is printed and ignored so destruction carries on.
        try {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(myIunIUnReadMessageObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主页消息");
        // The field is nulled so the next onResume starts from a fresh Timer; a cancelled Timer
        // cannot be scheduled again.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("主页消息");
        // Polling only starts when a token is stored. A new Timer is created on every resume, and
        // it is cancelled on pause or when a tick finds the activity finishing.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.mtoken))) {
            // poll the conversation list every 4 seconds until the activity finishes
            final Timer timer = new Timer();
            // The task cancels the local timer rather than the field, because onPause may already
            // have nulled or a later resume replaced pollTimer.
            pollTimer = timer;
            // A delay of 0 makes the first reload run at once on the Timer's background thread,
            // then again every 4000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Once the activity is finishing, the tick stops the timer instead of
                    // reloading.
                    if (!isFinishing()) {
                        getMsgList();
                    } else {
                        timer.cancel();
                    }
                }
            }, 0, 4000);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: position 1 gives index 0 and position 3 gives index 2; position 0 is clamped to
        // 0 and so opens the first conversation as well.
        int index = position - 1;
        if (index < 0) {
            index = 0;
        }
        // PRIVATE conversations are matched against the five fixed ids and otherwise open a chat;
        // any other conversation type opens MsgSystemActivity.
        if (listConversations.get(index).getConversationType() == Conversation.ConversationType.PRIVATE) {
            if (listConversations.get(index).getTargetId().equals(TARGETID_ORDER)) {
                // The target id is passed on so the order screen can load that conversation's
                // history.
                Intent intent = new Intent(context, MsgOrderActivity.class);
                intent.putExtra("targetId", listConversations.get(index).getTargetId());
                startActivity(intent);
                // Unread status is cleared and the observer re-registered. The return then skips
                // the generic private-chat path below.
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, TARGETID_ORDER, null);
                refreshUnreadMessageObserver();
                return;
            } else if (listConversations.get(index).getTargetId().equals(TARGETID_PROFIT)) {
                Intent intent = new Intent(context, MsgFenrunActivity.class);
                intent.putExtra("targetId", listConversations.get(index).getTargetId());
                startActivity(intent);
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, TARGETID_PROFIT, null);
                refreshUnreadMessageObserver();
                return;
            } else if (listConversations.get(index).getTargetId().equals(TARGETID_RECHARGE)) {
                Intent intent = new Intent(context, MsgRechargeActivity.class);
                intent.putExtra("targetId", listConversations.get(index).getTargetId());
                startActivity(intent);
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, TARGETID_RECHARGE, null);
                refreshUnreadMessageObserver();
                return;
            } else if (listConversations.get(index).getTargetId().equals(VIP_UPGRADE)) {
                // The upgrade and member ids reuse MsgRechargeActivity and tell it apart only by
                // the "title" extra; the plain recharge id sends no title.
                Intent intent = new Intent(context, MsgRechargeActivity.class);
                intent.putExtra("title", "购买会员升级");
                intent.putExtra("targetId", listConversations.get(index).getTargetId());
                startActivity(intent);
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, VIP_UPGRADE, null);
                refreshUnreadMessageObserver();
                return;
            } else if (listConversations.get(index).getTargetId().equals(GET_LOWER)) {
                Intent intent = new Intent(context, MsgRechargeActivity.class);
                intent.putExtra("title", "获得下级会员");
                intent.putExtra("targetId", listConversations.get(index).getTargetId());
                startActivity(intent);
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, GET_LOWER, null);
                refreshUnreadMessageObserver();
                return;
            }

            // Names come from the map filled by getUserInfoList; if that request has not yet
            // returned an entry for this id, the title falls back to "私聊".
            io.rong.imlib.model.UserInfo userInfo = UserInfo.getInstance().getrUserMap().get(listConversations.get(index).getTargetId());
            String title = "";
            if (userInfo != null) {
                title = userInfo.getName();
            } else {
                title = "私聊";
            }
            RongIM.getInstance().startPrivateChat(context, listConversations.get(index).getTargetId(), title);
            RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, listConversations.get(index).getTargetId(), null);
            refreshUnreadMessageObserver();
        } else {
            Intent intent = new Intent(context, MsgSystemActivity.class);
            intent.putExtra("targetId", listConversations.get(index).getTargetId());
            startActivity(intent);
            // For non-private conversations, unread status is cleared for the SYSTEM type under
            // the fixed TARGETID_SYSTEM id, not the clicked conversation's target id.
            RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, TARGETID_SYSTEM, null);
            refreshUnreadMessageObserver();
        }

    }

    /**
     * Removes and then re-adds the observer for SYSTEM and PRIVATE types; an exception from the IM
     * kit is printed and the click handling continues.
     */
    public void refreshUnreadMessageObserver() {
        try {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(myIunIUnReadMessageObserver);
            RongIM.getInstance().addUnReadMessageCountChangedObserver(myIunIUnReadMessageObserver, Conversation.ConversationType.SYSTEM, Conversation.ConversationType.PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUserInfoList() {
        // Without a token no request is made, so stored names stay as they were.
        if (UserInfo.getInstance().getMtoken().equals("")) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Joins the target ids with commas and no trailing separator. Example: ids a, b, c give
        // "a,b,c"; a single id gives "a".
        for (int i = 0; i < listConversations.size(); i++) {
            sb.append(listConversations.get(i).getTargetId());
            if (i < listConversations.size() - 1) {
                sb.append(",");
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("userid", sb.toString());
        // Sends the token and the joined ids to the "msg.index.getuserinfo" action.
        AsyncHttpUtil.get(context, -1, "", "msg.index.getuserinfo", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Each "data" entry must carry string fields "userid", "name" and
                    // "portraitUri". A missing field throws JSONException, which ends the loop and
                    // is only printed.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    HashMap<String, io.rong.imlib.model.UserInfo> userInfoHashMap = new HashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject userJsonObject = jsonArray.getJSONObject(i);
                        String id = userJsonObject.getString("userid");
                        String name = userJsonObject.getString("name");
                        String portraitUri = userJsonObject.getString("portraitUri");
                        io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo(id, name, Uri.parse(portraitUri));
                        userInfoHashMap.put(id, userInfo);
                        // The same new map is handed over and the adapter notified after every
                        // entry, so entries parsed before a failure have already been passed on.
                        UserInfo.getInstance().setrUserMap(userInfoHashMap);
                        msgAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });

    }

}
