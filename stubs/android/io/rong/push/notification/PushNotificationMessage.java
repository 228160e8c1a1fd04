// Stand-in for RongCloud push (io.rong.push.notification.PushNotificationMessage): a notification.
package io.rong.push.notification;

public class PushNotificationMessage {
}
