// Stand-in for RongCloud push (io.rong.push.PushType): the push channel a notification came by.
// No push service runs in this stand-in, so none is named.
package io.rong.push;

public enum PushType {
}
