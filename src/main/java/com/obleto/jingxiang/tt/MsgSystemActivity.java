/*
 * Reuses the notice list for the system conversation type, with 系统消息 as the caption when no title
 * extra is given.
 */
package com.obleto.jingxiang.tt;

import io.rong.imlib.model.Conversation;

/**
 * 系统消息: the same read-only list as MsgRechargeActivity, read from the system conversation
 * ("targetId").
 */
public class MsgSystemActivity extends MsgRechargeActivity {

    @Override
    protected String defaultTitle() {
        return "系统消息";
    }

    @Override
    protected Conversation.ConversationType conversationType() {
        return Conversation.ConversationType.SYSTEM;
    }
}
