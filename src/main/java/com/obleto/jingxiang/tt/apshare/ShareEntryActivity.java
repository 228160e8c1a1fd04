/*
 * Receives share callbacks by inheriting all its behaviour from ShareCallbackActivity.
 */
package com.obleto.jingxiang.tt.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {

}
