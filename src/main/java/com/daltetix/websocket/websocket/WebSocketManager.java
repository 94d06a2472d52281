/*
 * Opens the WebSocket only for a logged-in user and only after the common config refreshes
 * successfully, using the first configured URL. Client callbacks are relayed to
 * WebSocketObservable, which fans them out to registered observers. stopWebSocket and sendMessage
 * act directly on the WebSocketClient singleton.
 */
package com.daltetix.websocket.websocket;

import android.text.TextUtils;

import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.daltetix.login.user.QDUserManager;

import java.util.List;

public class WebSocketManager {

    private static WebSocketManager instance = new WebSocketManager();

    public static WebSocketManager getInstance() {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }
    /**
     * Does nothing for a logged-out user. A failed config refresh is ignored, so no connection is
     * attempted until this is called again.
     */
    public void initSocket() {
        if (QDUserManager.getInstance().isLogin()) {
            CommonConfigManager.getInstance().refreshConfig(new CommonConfigManager.RefreshConfigCallback() {
                @Override
                public void refreshSuccess() {
                    startWebSocket(getConnectionUrl());
                }

                @Override
                public void refreshFail() {

                }
            });
        }
    }

    /**
     * Returns null for a missing or empty list; otherwise only the first URL is used and any
     * others are ignored.
     */
    public String getConnectionUrl() {
        List<String> websocketList = CommonConfigManager.getInstance().getWebSocketUrl();
        if (websocketList == null || websocketList.size() == 0) {
            return null;
        } else
            return websocketList.get(0);
    }

    public void startWebSocket(String url) {
        // A null URL from getConnectionUrl ends here, so no connection is started.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebSocketClient.getInstance().start(url, new WebSocketClient.WebSocketCallback() {
            @Override
            public void onResult(int code, String message) {
                WebSocketObservable.getInstance().notifyMessageChange(code, message);
            }

            @Override
            public void onStateChange(int state,String errorMessage) {
                WebSocketObservable.getInstance().notifyStateChange(state, errorMessage);
            }
        });
    }


    public void stopWebSocket() {
        WebSocketClient.getInstance().shutDownSocket();
    }


    /**
     * When the socket is not open, the message is dropped without error or queueing.
     */
    public void sendMessage(String message)
    {
        if (WebSocketClient.getInstance().isOpen()) {
            WebSocketClient.getInstance().sendMessage(message);
        }
    }
}
