/*
 * Renders RongCloud conversations for the message home page. Each Conversation's target id is
 * looked up in the user map of the UserInfo singleton to get a name and portrait; if the id is
 * missing, a fixed label is shown with no image. The row also shows a summary of the latest
 * message, the send time formatted with sdf, and an unread badge capped at "99+". Every view is
 * reset on each bind because rows are recycled.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

/**
 * 消息首页的会话列表：名称和头像取自 UserInfo 的融云用户表，另有最后一条消息、时间和未读数。
 */
public class MsgRongAdapter extends BaseAdapter {
    private Context context;
    private List<Conversation> listData;
    /**
     * One formatter per adapter, which gives text such as year-month-day then 24-hour hour:minute.
     * SimpleDateFormat is not thread-safe, so it is used only from getView.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public MsgRongAdapter(Context context, List<Conversation> listData) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_rong, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Conversation conversation = listData.get(position);
        // Two types share the name UserInfo: the fully qualified one is RongCloud's user model,
        // and the imported one is the app's singleton, whose map is keyed by conversation target
        // id.
        io.rong.imlib.model.UserInfo userInfo = UserInfo.getInstance().getrUserMap().get(conversation.getTargetId());
        if (userInfo != null) {
            holder.tv_name.setText(userInfo.getName());
            // A null portrait Uri becomes an empty string, so toString is never called on null.
            ImageLoader.getInstance().displayImage(userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString(), holder.iv_head, ImageLoaderHelper.options_100_100);
        } else {
            // Without a user entry, SYSTEM conversations read "系统消息" and every other type reads
            // "私聊". The image is cleared so a recycled row does not keep another user's portrait.
            holder.tv_name.setText(conversation.getConversationType() == Conversation.ConversationType.SYSTEM ? "系统消息" : "私聊");
            holder.iv_head.setImageDrawable(null);
        }
        MessageContent content = conversation.getLatestMessage();
        // Only text and rich-content messages produce a summary. Any other message type shows
        // empty text, and so does a null latest message, because instanceof is false for null.
        if (content instanceof TextMessage) {
            holder.tv_content.setText(((TextMessage) content).getContent());
        } else if (content instanceof RichContentMessage) {
            holder.tv_content.setText(((RichContentMessage) content).getTitle());
        } else {
            holder.tv_content.setText("");
        }
        // A send time of zero or less shows no time, rather than the formatted epoch.
        holder.tv_time.setText(conversation.getSentTime() > 0 ? sdf.format(new Date(conversation.getSentTime())) : "");
        if (conversation.getUnreadMessageCount() > 0) {
            holder.tv_unread.setVisibility(View.VISIBLE);
            // Counts above 99 collapse to a badge: 150 shows "99+", while 7 shows "7".
            holder.tv_unread.setText(conversation.getUnreadMessageCount() > 99 ? "99+" : conversation.getUnreadMessageCount() + "");
        } else {
            holder.tv_unread.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        TextView tv_unread;
    }
}
