/*
 * Maps an error code to a user-facing message. YWLoginManager.isSimplified() chooses between a
 * simplified-Chinese and a traditional-Chinese wording of the same texts.
 */
package app.login.http;

import com.ixlefen.ywlogin.login.YWLoginManager;

public class LoginErrorMessages {
    public static String getErrorMessage(int code) {
        if (YWLoginManager.getInstance().isSimplified()) {
            // Three codes share one network message; ResponseHandler produces -20000 for
            // SocketTimeoutException and -20008 for UnknownHostException.
            if (code == -20000 || code == -20001 || code == -20008) {
                return "网络异常，请检查后重试(" + code + ")";
            } else if (code == -20002) {
                return "参数错误，请重试(" + code + ")";
            } else if (code == -20003) {
                return "编码格式不支持，请重试(" + code + ")";
            } else if (code == -20004) {
                return "网络未连接，请设置网络(" + code + ")";
            } else if (code == -20005) {
                return "访问地址错误，请检查后重试(" + code + ")";
            } else if (code == -20006) {
                return "数据解析错误，请重试(" + code + ")";
            } else {
                // Any unlisted code yields an empty string, including the -20051 to -20062 codes
                // that ResponseHandler.fromException produces.
                return "";
            }
        } else {
            if (code == -20000 || code == -20001 || code == -20008) {
                return "網路異常，請檢查後重試(" + code + ")";
            } else if (code == -20002) {
                return "參數錯誤，請重試(" + code + ")";
            } else if (code == -20003) {
                return "編碼格式不支援，請重試(" + code + ")";
            } else if (code == -20004) {
                return "網路未連接，請設置網路(" + code + ")";
            } else if (code == -20005) {
                return "訪問位址錯誤，請檢查後重試(" + code + ")";
            } else if (code == -20006) {
                return "資料解析錯誤，請重試(" + code + ")";
            } else {
                return "";
            }
        }
    }
}
