// Stand-in for UMeng share (com.umeng.socialize.utils.Log): the SDK's log switch.
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG = false;
}
