// Stand-in for RongCloud IM (io.rong.imlib.RongIMClient). The chat service is the server stand-in:
// each call goes, with the token given to connect, to msg.chat.* at the address of the setting
// "jingxiang.server" (the app's server, by default on this machine). Work runs off the main thread
// and the callbacks come on it, as the app expects.
package io.rong.imlib;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

public class RongIMClient {

    /** NETWORK: the service could not be reached; REFUSED: it answered with an error. */
    public enum ErrorCode {
        /**
         * The library's ErrorCode has many specific codes; this stub folds every failure into
         * these two.
         */
        NETWORK, REFUSED
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    /** Reads a call's data into the callback's value. */
    private interface Reader<T> {
        T read(JSONObject reply) throws JSONException;
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private volatile String token = "";

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Connects as the user whom the token names; a token the service does not know is incorrect. */
    public static void connect(final String token, final ConnectCallback callback) {
        INSTANCE.call("msg.chat.connect", token, new ResultCallback<String>() {
            @Override
            public void onSuccess(String userId) {
                INSTANCE.token = token;
                callback.onSuccess(userId);
            }

            @Override
            public void onError(ErrorCode e) {
                // Any error answer from the service counts as a bad token here, while the library
                // calls onTokenIncorrect only when the token itself is refused.
                if (e == ErrorCode.REFUSED) callback.onTokenIncorrect();
                else callback.onError(e);
            }
        }, new Reader<String>() {
            @Override
            public String read(JSONObject reply) throws JSONException {
                return reply.getJSONObject("data").getString("userid");
            }
        });
    }

    public void logout() {
        token = "";
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            ResultCallback<Message> callback) {
        String[] fields = content instanceof RichContentMessage
                ? new String[]{"type", type.name(), "targetid", targetId, "kind", "RichContentMessage",
                "title", ((RichContentMessage) content).getTitle(), "imgurl", ((RichContentMessage) content).getImgUrl(),
                "extra", ((RichContentMessage) content).getExtra()}
                : new String[]{"type", type.name(), "targetid", targetId, "kind", "TextMessage",
                "content", ((TextMessage) content).getContent(), "extra", ((TextMessage) content).getExtra()};
        call("msg.chat.send", token, callback, new Reader<Message>() {
            @Override
            public Message read(JSONObject reply) throws JSONException {
                return message(reply.getJSONObject("data"));
            }
        }, fields);
    }

    /** The connected user's conversations, the latest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        call("msg.chat.conversations", token, callback, new Reader<List<Conversation>>() {
            @Override
            public List<Conversation> read(JSONObject reply) throws JSONException {
                List<Conversation> list = new ArrayList<>();
                JSONArray data = reply.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject c = data.getJSONObject(i);
                    list.add(new Conversation(Conversation.ConversationType.valueOf(c.getString("type")),
                            c.getString("targetid"), message(c.getJSONObject("latest")), c.getInt("unread")));
                }
                return list;
            }
        });
    }

    /**
     * Up to count messages of one conversation, newest first, older than oldestMessageId
     * (-1: from the newest).
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        call("msg.chat.history", token, callback, new Reader<List<Message>>() {
            @Override
            public List<Message> read(JSONObject reply) throws JSONException {
                List<Message> list = new ArrayList<>();
                JSONArray data = reply.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) list.add(message(data.getJSONObject(i)));
                return list;
            }
        }, "type", type.name(), "targetid", targetId, "oldest", String.valueOf(oldestMessageId), "count", String.valueOf(count));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        call("msg.chat.read", token, callback, new Reader<Boolean>() {
            @Override
            public Boolean read(JSONObject reply) {
                return true;
            }
        }, "type", type.name(), "targetid", targetId);
    }

    private static Message message(JSONObject m) throws JSONException {
        MessageContent content = "RichContentMessage".equals(m.getString("kind"))
                ? new RichContentMessage(m.getString("title"), m.getString("imgurl"), m.getString("extra"))
                : new TextMessage(m.getString("content"), m.getString("extra"));
        return new Message(m.getInt("id"), content, m.getLong("senttime"));
    }

    /** Posts the fields to the call on a worker thread; the callback (if any) hears on the main thread. */
    private <T> void call(final String api, final String token, final ResultCallback<T> callback, final Reader<T> reader,
                          final String... fields) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T value = null;
                ErrorCode error = null;
                try {
                    StringBuilder body = new StringBuilder("_apiname=" + api + "&token=" + URLEncoder.encode(token, "UTF-8"));
                    for (int i = 0; i + 1 < fields.length; i += 2)
                        body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
                    String server = System.getProperty("jingxiang.server", "http://127.0.0.1:8090/");
                    HttpURLConnection c = (HttpURLConnection) new URL(server + "api").openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream in = c.getInputStream()) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                    }
                    JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
                    if (reply.getInt("code") == 200) value = reader.read(reply);
                    else error = ErrorCode.REFUSED;
                } catch (Exception e) {
                    error = ErrorCode.NETWORK;
                }
                final T result = value;
                final ErrorCode failure = error;
                if (callback == null) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) callback.onSuccess(result);
                        else callback.onError(failure);
                    }
                });
            }
        });
    }
}
