// Stand-in for RongCloud IM (io.rong.imlib.model.MessageContent): the base of message bodies.
package io.rong.imlib.model;

public abstract class MessageContent {
}
