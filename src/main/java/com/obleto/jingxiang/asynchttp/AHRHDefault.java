/*
 * Adapts the async HTTP client's callbacks to a JsonGeted listener, and shows or hides a shared
 * loading dialog along the way. The library calls onStart, then onSuccess or onFailure, then
 * onFinish, and each one forwards to the matching JsonGeted hook. jsonGeted must therefore be set
 * before a request starts. onSuccess reads code and msg from the JSON body and passes the raw text
 * to jsonGeted only when code is 200. Otherwise it shows msg and, for some codes, logs the user
 * out or closes the current screen.
 */
package com.obleto.jingxiang.asynchttp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.BaseActivity;
import com.obleto.jingxiang.tt.LoginActivity;
import com.obleto.jingxiang.util.LogUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.LoadingDialog;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 自定义的asynchttp的Handler
 */
@SuppressLint("NewApi")
public class AHRHDefault extends AsyncHttpResponseHandler {
    /**
     * Codes 104 and 60008 cast this to BaseActivity or Activity, so in those cases it must be one
     * or a ClassCastException is thrown.
     */
    private Context context;// 上下文
    /**
     * The four-argument constructor leaves this at -1, so handlers built that way never show a
     * dialog.
     */
    private int dialogStyle = -1;// 加载框的种类
    private String dialogMessage;// 加载框的提示文字
    private String method;// 接口方法名
    private Map<String, String> map;// 请求参数
    private JsonGeted jsonGeted;// json解析的接口方法

    public AHRHDefault() {
        super();
    }

    public AHRHDefault(Context context, int dialogStyle, String dialogText,
                       String method, Map<String, String> map, JsonGeted jsonGeted) {
        super();
        this.context = context;
        this.dialogStyle = dialogStyle;
        this.dialogMessage = dialogText;
        this.method = method;
        this.map = map;
        this.jsonGeted = jsonGeted;
    }

    /**
     * The message is empty text, so style 0 falls back to the default text and style 1 shows an
     * empty message.
     */
    public AHRHDefault(Context context, int dialogStyle, String method,
                       Map<String, String> map, JsonGeted jsonGeted) {
        super();
        this.context = context;
        this.dialogStyle = dialogStyle;
        this.dialogMessage = "";
        this.method = method;
        this.map = map;
        this.jsonGeted = jsonGeted;
    }

    public AHRHDefault(Context context, String method, Map<String, String> map,
                       JsonGeted jsonGeted) {
        super();
        this.context = context;
        this.method = method;
        this.map = map;
        this.jsonGeted = jsonGeted;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener hook runs before any dialog is shown.
        jsonGeted.requestStart();
        switch (dialogStyle) {
            case -1:// 没有加载框
                break;
            case 0:// 加载框 产品的 加载中 效果
                // Both null and empty text fall back to the default; for example, the
                // five-argument constructor's empty message shows 加载中.
                if (dialogMessage == null || dialogMessage.equals("")) {
                    LoadingDialog.getInstance(context).setMessage("加载中").show();
                } else {
                    LoadingDialog.getInstance(context)
                            .setMessage(dialogMessage).show();
                }
                break;
            case 1:// 加载框
                // Unlike style 0, there is no fallback, so null or empty text goes straight to
                // setMessage.
                LoadingDialog.getInstance(context).setMessage(dialogMessage)
                        .show();
                break;
            // Any other value shows nothing, the same as -1.
            default:

                break;
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The dismiss call runs after success or failure whether or not onStart showed a dialog,
        // and comes before the listener's finish hook.
        LoadingDialog.dismissDialog();
        jsonGeted.requestFinish();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getDialogStyle() {
        return dialogStyle;
    }

    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public JsonGeted getJsonGeted() {
        return jsonGeted;
    }

    public void setJsonGeted(JsonGeted jsonGeted) {
        this.jsonGeted = jsonGeted;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        // A null message counts as "not a timeout" and still toasts. Only text containing "timed
        // out" skips the toast, and the log and requestFailure calls run in every case.
        if (error.getMessage() == null || !error.getMessage().contains("timed out"))
            ToastUtils.show(context, "网络无法连接,请稍后再试!");
        LogUtils.showLog(statusCode + " ");
        jsonGeted.requestFailure();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The body is decoded with the platform default charset.
        String str = new String(responseBody);
        LogUtils.showLog(str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            int code = 0;
            // code may be a JSON number or numeric text, so 200 and "200" both give 200. Any other
            // type leaves code at 0, which takes the error branch. A missing key makes get throw
            // JSONException, so no hook runs.
            if (jsonObject.get("code") instanceof Integer) {
                code = jsonObject.getInt("code");
            } else if (jsonObject.get("code") instanceof String) {
                // Text such as "abc" throws NumberFormatException, which is caught below.
                code = Integer.parseInt(jsonObject.getString("code"));
            }

            // msg is read before the branch, so a body without msg throws JSONException and skips
            // jsonGeted even when code is 200.
            String msg = jsonObject.getString("msg");

            if (code == 200) {
                // The listener receives the whole raw body, not only data, and parses it itself.
                jsonGeted.jsonGeted(str);
            } else {
                // An empty msg suppresses the toast, but both error hooks still run.
                if (!msg.isEmpty())
                    ToastUtils.show(context, msg);
                // Both overloads run in this order, so a listener that overrides both sees each
                // error twice.
                jsonGeted.requestErrorNot200(code, msg);
                jsonGeted.requestErrorNot200(msg);
                switch (code) {
                    case 104:
                        // The stored user is cleared first. CLEAR_TASK plus NEW_TASK then empty
                        // the task so the login screen becomes its root, and finish closes the
                        // calling screen.
                        UserInfo.getInstance().exitUser(context);
                        context.startActivity(new Intent(context,
                                LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK));
                        ((BaseActivity)context).finish();
                        break;
                    case 60008:
                        ((Activity) context).finish();
                        break;
                }
            }
        } catch (NumberFormatException e) {
            // On a parse error no hook runs, though onFinish still does. A NumberFormatException
            // thrown inside jsonGeted is also caught here, because that call sits inside this try.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
