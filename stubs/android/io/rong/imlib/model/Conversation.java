// Stand-in for RongCloud IM (io.rong.imlib.model.Conversation): one conversation, with its last
// message and the count of messages to this user not yet read.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        /**
         * Only two types here; the SDK's enum also has group, discussion, chat room and service
         * types, among others.
         */
        PRIVATE, SYSTEM
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final Message latestMessage;
    private final int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId, Message latestMessage, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public MessageContent getLatestMessage() {
        return latestMessage == null ? null : latestMessage.getContent();
    }

    public long getSentTime() {
        return latestMessage == null ? 0 : latestMessage.getSentTime();
    }
}
