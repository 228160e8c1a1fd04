// Stand-in for RongCloud IM (io.rong.imlib.model.Message): one stored message with its body and
// the time it was sent.
package io.rong.imlib.model;

public class Message {

    private final int messageId;
    private final MessageContent content;
    private final long sentTime;

    public Message(int messageId, MessageContent content, long sentTime) {
        this.messageId = messageId;
        this.content = content;
        this.sentTime = sentTime;
    }

    public int getMessageId() {
        return messageId;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }
}
