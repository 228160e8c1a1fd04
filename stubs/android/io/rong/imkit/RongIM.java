// Stand-in for RongCloud IM kit (io.rong.imkit.RongIM), with no chat server: connecting succeeds
// on this device for any non-empty token, and a private chat opens ConversationActivity, where
// the messages typed are kept by RongIMClient. Callbacks come on the main thread.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UserInfo currentUser;

    public static void init(Context context, String appKey) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    UserInfo user = INSTANCE.currentUser;
                    callback.onSuccess(user == null ? "" : user.getUserId());
                }
            }
        });
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUser = userInfo;
    }

    /** Names are shown from the title given to startPrivateChat, so no cache is kept. */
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

    /** Every message kept here was sent from this device, so the unread count is always 0. */
    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                observer.onCountChanged(0);
            }
        });
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
    }

    public void logout() {
        currentUser = null;
    }
}
