package com.obleto.jingxiang.tt;

import android.content.Context;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * Both callbacks return false and do nothing else, so this receiver adds no handling of its own.
 */
public class SealNotificationReceiver extends PushMessageReceiver {

    /**
     * 接收服务器发来的通知消息的回调。
     *
     * @param context             上下文。
     * @param pushType            推送平台。
     * @param pushNotificationMessage        通知消息实体类。
     * @return 始终返回 false。
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, final PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    /**
     * 通知消息的点击事件回调。
     *
     * @param context             上下文。
     * @param pushType            推送平台。
     * @param pushNotificationMessage        通知消息实体类。
     * @return 始终返回 false。
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }
}
