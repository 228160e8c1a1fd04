// Stand-in for RongCloud IM kit (io.rong.imkit.RongIM): connecting, the unread count and logging out
// go through RongIMClient to the chat service's stand-in on the server stand-in; a private chat
// opens ConversationActivity. Callbacks come on the main thread.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    /**
     * This stub does nothing here and ignores the app key, whereas the kit's init sets up the SDK
     * with that key.
     */
    public static void init(Context context, String appKey) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /** The service knows its users by their token, and names come from the app's own user map. */
    public void setCurrentUserInfo(UserInfo userInfo) {
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Intent intent = new Intent(context, ConversationActivity.class)
                .putExtra(ConversationActivity.EXTRA_TARGET_ID, targetId)
                .putExtra(ConversationActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Tells the observer, once, the unread total of the conversations of those types. */
    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer,
                                                     final Conversation.ConversationType... types) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                int count = 0;
                for (Conversation c : conversations) {
                    if (Arrays.asList(types).contains(c.getConversationType())) count += c.getUnreadMessageCount();
                }
                observer.onCountChanged(count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }
}
