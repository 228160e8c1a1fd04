/*
 * Lists up to 100 history messages from the private conversation whose target id arrives as the
 * "targetId" intent extra. Only rich-content messages with a JSON extra are kept. Each row takes
 * the message's title and image URL plus the extra's "type", "productname" and "orderno" fields
 * and the sent time formatted by sdf. getMsgList runs once from onCreate. The pull listeners also
 * call it, but the mode is DISABLED. Parsed rows are appended to listData, the list handed to the
 * adapter, which is never cleared. Page analytics start in onResume and end in onPause.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.MsgOrderAdapter;
import com.obleto.jingxiang.entity.MsgOrderModel;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgOrderActivity extends BaseActivity {
    private Context context;
    private MsgOrderAdapter adapter;
    private List<MsgOrderModel> listData;
    private PullToRefreshListView ptrelv;
    /**
     * Formats to minute precision in the device's default time zone; seconds are dropped.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private String targetId;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_order);
        context = this;
        // Null when the caller sent no "targetId" extra.
        targetId = getIntent().getStringExtra("targetId");
        listData = new ArrayList<>();
        adapter = new MsgOrderAdapter(context, listData);
        findViewById(R.id.tv_back).setOnClickListener(mOnClickListener);
        ptrelv = (PullToRefreshListView) findViewById(R.id.comment_elv);
        ptrelv.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        ptrelv.getRefreshableView().setDividerHeight(0);
        // Pull gestures are turned off, so the refresh listeners below stay registered but are not
        // triggered by pulling.
        ptrelv.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrelv.getRefreshableView().setAdapter(adapter);
        ptrelv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMsgList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMsgList();
            }
        });
        getMsgList();

    }

    public void getMsgList() {
        // Asks for at most 100 messages of this private conversation; results arrive in the
        // callback.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 100, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                for (int i = 0; i < list.size(); i++) {
                    MessageContent messageContent = list.get(i).getContent();
                    long timeSent = list.get(i).getSentTime();
                    MsgOrderModel m = null;
                    // Only a RichContentMessage with a non-null extra qualifies.
                    if (messageContent instanceof RichContentMessage && ((RichContentMessage) messageContent).getExtra() != null) {
                        RichContentMessage richContentMessage = ((RichContentMessage) messageContent);
                        try {
                            // The extra must hold "type", "productname" and "orderno" strings. A
                            // missing one throws JSONException, which is printed, and the message
                            // is skipped.
                            JSONObject jsonObject = new JSONObject(richContentMessage.getExtra());
                            m = new MsgOrderModel(jsonObject.getString("type"), richContentMessage.getTitle(), jsonObject.getString("productname"), jsonObject.getString("orderno"), richContentMessage.getImgUrl(), sdf.format(new Date(timeSent)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (m != null) {
                        listData.add(m);
                    }
                    // The adapter is notified once per message, including those skipped.
                    adapter.notifyDataSetChanged();
                }

            }

            // Errors are ignored and the list keeps whatever rows it already had.
            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单消息");
        // MobclickAgent's page and session calls are paired with the ones in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("订单消息");
        MobclickAgent.onResume(this);
    }
}
