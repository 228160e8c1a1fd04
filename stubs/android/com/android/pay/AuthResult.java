// Stand-in for the pay helper library (com.android.pay.AuthResult): reads the result map of an
// Alipay sign-in (keys resultStatus, result, memo), where result is a "key=value&key=value"
// string holding result_code and user_id.
package com.android.pay;

import android.text.TextUtils;

import java.util.Map;

public class AuthResult {

    private String resultStatus;
    private String result;
    private String resultCode;
    private String userId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String value = pair.substring(eq + 1);
            if (removeBrackets) value = value.replace("\"", "").replace("{", "").replace("}", "");
            if (pair.startsWith("result_code=")) resultCode = value;
            if (pair.startsWith("user_id=")) userId = value;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getuser_id() {
        return userId;
    }
}
