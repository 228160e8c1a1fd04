// Stand-in for RongCloud IM (io.rong.imlib.RongIMClient), with no chat server: the conversations
// and messages are those sent from this device (through RongIM's chat screen), kept in memory for
// the life of the process. Callbacks come on the main thread, as the app expects.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    /** No call fails in this stand-in, so no error is ever reported. */
    public enum ErrorCode {
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private static class Chat {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();

        Chat(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    private final Map<String, Chat> chats = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int lastMessageId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    private <T> void answer(final ResultCallback<T> callback, final T value) {
        if (callback == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private Chat chat(Conversation.ConversationType type, String targetId) {
        String key = type + "/" + targetId;
        Chat c = chats.get(key);
        if (c == null) {
            c = new Chat(type, targetId);
            chats.put(key, c);
        }
        return c;
    }

    /** Stores a message this device sends (a sent message is never unread). */
    public synchronized Message sendMessage(Conversation.ConversationType type, String targetId,
                                            MessageContent content) {
        Message message = new Message(++lastMessageId, content, System.currentTimeMillis());
        chat(type, targetId).messages.add(message);
        return message;
    }

    /** Conversations that hold messages, the latest first. */
    public synchronized void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<>();
        for (Chat c : chats.values()) {
            if (!c.messages.isEmpty()) {
                list.add(new Conversation(c.type, c.targetId, c.messages.get(c.messages.size() - 1)));
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        answer(callback, list);
    }

    /**
     * Up to count messages of one conversation, newest first, older than oldestMessageId
     * (-1: from the newest).
     */
    public synchronized void getHistoryMessages(Conversation.ConversationType type, String targetId,
                                                int oldestMessageId, int count,
                                                ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<>();
        List<Message> all = chat(type, targetId).messages;
        for (int i = all.size() - 1; i >= 0 && list.size() < count; i--) {
            if (oldestMessageId == -1 || all.get(i).getMessageId() < oldestMessageId) {
                list.add(all.get(i));
            }
        }
        answer(callback, list);
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                                       ResultCallback<Boolean> callback) {
        // every message here was sent from this device, so none is unread
        answer(callback, true);
    }
}
