/*
 * Reads the latest messages of one conversation from the Rong IM client and shows them as rows of
 * title, text and send time. The conversation type and the fallback caption are hooks, so a
 * subclass can point the same list at another conversation type. Each load rebuilds listData from
 * scratch and then refreshes the adapter.
 */
package com.obleto.jingxiang.tt;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obleto.jingxiang.adapter.MsgFenrunAdapter;
import com.obleto.jingxiang.entity.MsgFenrunModel;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Notices from one private conversation ("targetId") as a read-only list: recharges, and under
 * the caption in "title" the member upgrade and new member notices. Rows are the text messages,
 * titled by the "title" of their JSON extra.
 */
public class MsgRechargeActivity extends BaseActivity implements View.OnClickListener {

    private List<MsgFenrunModel> listData;
    private MsgFenrunAdapter adapter;
    /**
     * Send times are shown to the minute, in the device's default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_recharge);
        findViewById(R.id.tv_back).setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? defaultTitle() : title);
        listData = new ArrayList<>();
        adapter = new MsgFenrunAdapter(context, listData);
        ListView lv_msg = (ListView) findViewById(R.id.lv_msg);
        lv_msg.setDivider(new ColorDrawable(Color.TRANSPARENT));
        lv_msg.setDividerHeight(0);
        lv_msg.setAdapter(adapter);
        getMsgList();
    }

    protected String defaultTitle() {
        return "充值消息";
    }

    protected Conversation.ConversationType conversationType() {
        return Conversation.ConversationType.PRIVATE;
    }

    /** The newest 100 messages of the conversation. */
    private void getMsgList() {
        // The targetId extra picks the conversation. conversationType() is called here, so an
        // override changes which history is read.
        RongIMClient.getInstance().getHistoryMessages(conversationType(), getIntent().getStringExtra("targetId"), -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        // Clearing before adding means a repeated load shows each message once.
                        listData.clear();
                        for (Message message : list) {
                            // Only text messages become rows. Other content types are skipped.
                            if (!(message.getContent() instanceof TextMessage)) {
                                continue;
                            }
                            TextMessage textMessage = (TextMessage) message.getContent();
                            String title = "";
                            try {
                                title = new JSONObject(textMessage.getExtra()).getString("title");
                            } catch (Exception e) {
                                // A message without a titled extra is still shown, untitled.
                            }
                            // Each row is built from the extra's title, the message body and the
                            // send time formatted with sdf. For example, an extra of
                            // {"title":"充值"} gives the row title 充值.
                            listData.add(new MsgFenrunModel("", title, textMessage.getContent(), sdf.format(new Date(message.getSentTime()))));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
