/*
 * Keeps a single WebSocket connection alive for a background service. Public calls such as
 * openConnection, closeConnection and reopenConnection only queue work codes, and one worker
 * thread at a time drains the queue and runs the blocking open, close, reopen and watchdog steps.
 * After a successful connect, a repeating watchdog alarm is set up. Each tick queues a ping check,
 * and twenty minutes with nothing received, or a missing socket, leads to a reopen. Reopens are
 * scheduled through one pending alarm whose delay grows from 10–20 s by 30 s per attempt, up to 10
 * min.
 */
package com.jaltelio.QDReader.socket;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.text.TextUtils;

import com.jaltelio.QDReader.socket.conn.PushNetworkInfo;
import com.jaltelio.QDReader.socket.conn.QDMsgClient;
import com.jaltelio.QDReader.socket.conn.QDMsgControllerInterface;
import com.jaltelio.QDReader.socket.conn.QDMsgReceiveCallBack;
import com.jaltelio.QDReader.socket.utils.Logger;
import com.jaltelio.QDReader.socket.utils.QDMsgType;

import java.net.URI;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Subclasses only supply the handshake headers; the owning service relays connectivity changes and
 * alarm actions into networkChanged and handleAction.
 */
public abstract class QDMsgConnController implements QDMsgControllerInterface {

    private final static String TAG = "QDMsgConnController";
    private QDMsgReceiveCallBack mQDMsgReceiveCallBack;
    private final QDWebSocketBaseService mService;

    /**
     * Read each time handleOpen builds a new client, so headers may differ between connections.
     */
    protected abstract HashMap<String, String> getHeaders();


    /**
     * The constructor runs init, which asks the service for system services, so build it from the
     * service's onCreate or later, as QDWebSocketBaseService does.
     */
    public QDMsgConnController(QDWebSocketBaseService service, QDMsgReceiveCallBack qdMsgReceiveCallBack) {
        this.mService = service;
        this.mQDMsgReceiveCallBack = qdMsgReceiveCallBack;
        init();
    }

    /**
     * Replaces the listener used by onReceive and after a successful connect; null turns both of
     * those calls off.
     */
    public void setQDMsgReceiveCallBack(QDMsgReceiveCallBack qdMsgReceiveCallBack) {
        mQDMsgReceiveCallBack = qdMsgReceiveCallBack;
    }

    private String mUrl;

    public String getSocketUrl() {
        return mUrl;
    }

    /**
     * websocket  url
     */
    public void setSocketUrl(String url) {
        // Only stored: the new address takes effect at the next handleOpen, and an empty one makes
        // openConnection do nothing.
        mUrl = url;
    }

    //唤醒锁
    private PowerManager.WakeLock mWakeLock;
    //定时发送的服务
    private QDMsgAlarmManager mQDMsgAlarmManager;
    //WebSocket连接
    private QDMsgClient mWebSocket;
    //网络信息
    private PushNetworkInfo mNetworkInfo;
    //网络服务
    private ConnectivityManager mConnectivityManager;
    //随机数
    private Random mRandom;


    //WebSocket是否需要重连
    public boolean mNeedReopen = true;
    //重连开始时间
    private final static int RECONNECT_TIME_BEGIN = 10 * 1000;//10s
    //重连随机 时间（避免各客户端在某时同一时间重连）
    private final static int RECONNECT_RANDOM_TIME = 10 * 1000;
    //重连的 时间间隔增加
    private final static int RECONNECT_TIME_ONE_TIME = 30 * 1000;//每次递增30秒
    //重连的最大 时间间隔
    private final static int RECONNECT_TIME_MAX = 10 * 60 * 1000;//最大 10分钟
    //当前的时间间隔
    private long reconnect_current_time = 0;
    //服务是否处于运行状态（打开连接时置为true，关闭连接时置为false）
    private boolean mIsServiceRunning = false;
    //socket操作的待处理事件队列
    private Vector<Integer> socketControl = new Vector<>();
    /**
     * True while a worker thread is draining socketControl; read and written only under the
     * socketControl lock, so at most one worker runs.
     */
    private boolean mWorkThreadRunning = false;

    /**
     * Set while a reopen alarm is pending, so handleReopen schedules at most one; cleared when
     * that alarm arrives in handleAction or when a connect succeeds in openWatchingDog.
     */
    private Boolean mHasSendReopenConnection = false;//是否有发送  重连定时
    /**
     * Serialises handleReopen, which is public and can run on threads other than the worker.
     */
    private final Object mReopenLock = new Object();


    /**
     * Work codes queued in socketControl; any code that is not OPEN, REOPEN, PING or OTHER is
     * handled as a close.
     */
    private static final int WORK_CLOSE = 0;
    private static final int WORK_OPEN = 1;
    private static final int WORK_REOPEN = 2;
    private static final int WORK_PING = 3;
    private static final int WORK_OTHER = 4;

    /**
     * 初始化
     */
    private void init() {
        // Partial wake lock that keeps the CPU awake while a worker thread runs; see doWork.
        PowerManager pm = (PowerManager) mService.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MsgSocket");
        //定时发送的服务
        mQDMsgAlarmManager = new QDMsgAlarmManager(mService);
        mQDMsgAlarmManager.setTargetClass(mService.getClass());

        mConnectivityManager = (ConnectivityManager) mService.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network snapshot taken at construction; networkChanged compares against it and
        // handleOpen checks it before each open.
        mNetworkInfo = new PushNetworkInfo(mConnectivityManager.getActiveNetworkInfo());
        mRandom = new Random();
    }

    /**
     * 服务启动时，打开WebSocket
     */
    @Override
    public void start() {
        openConnection();
    }

    /**
     * 打开WebSocket
     */
    @Override
    public void openConnection() {
        // With no URL nothing is queued and mIsServiceRunning stays as it was.
        if(TextUtils.isEmpty(mUrl)){
            return;
        }
        Logger.d(TAG, "openConnection");
        doWork(WORK_OPEN);
        // Set after queueing; handleReopen only schedules a reopen alarm while this is true.
        mIsServiceRunning = true;
    }

    @Override
    public void onOpen(ServerHandshake serverHandshakeData) {
        // Counts the handshake as activity, so the 20 minute watchdog timeout starts from the
        // connect.
        mLastPingTime = System.currentTimeMillis();
    }

    /**
     * 重新打开  onclose 不处理
     */
    @Override
    public void reopenConnection() {
        Logger.d(TAG, "reopenConnection");
        // Pending work is dropped so the reopen is not followed by stale open or close items.
        socketControl.clear();
        doWork(WORK_REOPEN);
    }


    /**
     * 发消息
     */
    @Override
    public boolean send(String msg) {
        // Returns true only when the socket is open and sendMsg did not throw; messages are not
        // kept for later.
        try {
            if (mWebSocket != null && mWebSocket.isOpen()) {
                mWebSocket.sendMsg(msg);
                Logger.d(TAG, "send msg  :" + msg);
                return true;
            }
        } catch (Exception e) {
            Logger.d(TAG, "send error");
        }
        return false;
    }

    /**
     * 更新上次的心跳包接收时间，记录，若长时间收不到服务器返回的心跳包，则说明socket出现故障，需要重连
     */
    public long mLastPingTime;

    /**
     * Runs on each watchdog tick through handleWatchLog. It resets the reconnect backoff, then
     * pings only if something arrived within WAITING_DOG_TIMEOUT_PERIOD and the socket is not
     * closed; otherwise it queues a reopen. Example: a last message 21 minutes ago gives a period
     * of 1,260,000 ms, which is not below 1,200,000, so the connection is reopened.
     */
    @Override
    public void sendPing() {
        reconnect_current_time = 0;
        if (mWebSocket != null) {
            long currentTime = System.currentTimeMillis();
            long period = currentTime - mLastPingTime;
            Logger.d(TAG, "ACTION_WATCHING_DOG:currentTime:" + currentTime + "  period:" + period);

            if (period < WAITING_DOG_TIMEOUT_PERIOD && !mWebSocket.isClosed()) {
                Logger.d(TAG, "sendPing");
                mWebSocket.sendPing();
            } else {
                reopenConnection();
            }
        } else {
            reopenConnection();
        }
    }

    /**
     * 收到信息
     */
    @Override
    public void onReceive(QDMsgType type, String data) {
        // Every call, even with empty data, refreshes mLastPingTime, so XG messages relayed by the
        // service also hold off the watchdog timeout.
        Logger.d(TAG,"controller on receive msg");
        //更新上次的心跳包接收时间
        mLastPingTime = System.currentTimeMillis();
        // Exceptions thrown by the callback are logged here and do not reach the caller.
        try {
            if (!TextUtils.isEmpty(data)) {
                Logger.d(TAG,"msg content: "+data);
                if (mQDMsgReceiveCallBack != null) {
                    mQDMsgReceiveCallBack.receiveQDMsg(type, data);
                }

            } else {
                Logger.d(TAG, "onReceive error type msg");
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * 关闭WebSocket
     */
    @Override
    public void closeConnection() {
        Logger.d(TAG, "MsgService:closeConnection");
        // Clearing first makes the close the only pending item, discarding any queued open.
        socketControl.clear();
        doWork(WORK_CLOSE);
        // Clearing this stops handleReopen from scheduling reopen alarms until the next
        // openConnection.
        mIsServiceRunning = false;
    }

    /**
     * 网络发生改变
     */
    @Override
    public void networkChanged() {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) mService.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();//获取活动连接
        // Skips only when there is no active network now and none was available before, that is,
        // while staying offline.
        if (networkInfo != null || mNetworkInfo.isAvailable()) {
            PushNetworkInfo newInfo = new PushNetworkInfo(networkInfo);
            //两次网络变化不一致 ，即网络状态发生了改变
            if (!mNetworkInfo.equals(newInfo)) {
                // Adopts the new state, then cancels the watchdog and any pending reopen alarm
                // before acting on it.
                mNetworkInfo.update(newInfo);
                mQDMsgAlarmManager.cancelAlarmCommon(ACTION_WATCHING_DOG);
                mQDMsgAlarmManager.cancelAlarmCommon(ACTION_REOPEN_CONNECTION);
                // Online: backoff restarts at zero and realReopen queues a close then an open, so
                // the socket is rebuilt on the new network.
                if (mNetworkInfo.isAvailable()) {
                    Logger.d(TAG, "network change available");
                    //有联网，则开始联网
                    reconnect_current_time = 0;
                    realReopen();
                } else {
                    Logger.d(TAG, "network change not available");
                    // Offline: only a close is queued, and mIsServiceRunning is left as it was.
                    doWork(WORK_CLOSE);
                    //无联网，则停止联网
                    reconnect_current_time = 0;
                }
            }
        }
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        // Drops any hold now; the close queued next starts a worker that takes the lock again with
        // its own 10 s timeout.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        closeConnection();
        // The close worker cancels the watchdog only when the socket was open, so it is cancelled
        // here in every case.
        mQDMsgAlarmManager.cancelAlarmCommon(ACTION_WATCHING_DOG);
    }

    /**
     * Queues a work code and starts a worker thread only if none is running. The add and the flag
     * check share the socketControl lock with hasMoreWork, so an item added just as the worker
     * finds the queue empty is either seen by that worker or starts a new one. Items run in the
     * order queued.
     */
    private void doWork(final int work) {
        Logger.d(TAG, "doWork:" + work);
        synchronized (socketControl) {
            socketControl.add(work);
            if (mWorkThreadRunning) {
                return;
            }
            mWorkThreadRunning = true;
        }
        Logger.d(TAG, "doWork:begin thread:" + work);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The timed acquire lets the lock lapse on its own after 10 s; the loop does
                    // not release it.
                    mWakeLock.acquire(10 * 1000L); //10 seconds
                } catch (Exception e) {
                    Logger.exception(e);
                }
                while (hasMoreWork()) {
                    try {
                        // Takes the oldest item; get followed by remove keeps FIFO order.
                        int workItem = socketControl.get(0);
                        socketControl.remove(0);
                        Logger.d(TAG, "socketControl.take():" + workItem);
                        if (workItem == WORK_OPEN) {
                            handleOpen();
                        } else if (workItem == WORK_REOPEN) {
                            handleReopen();
                        } else if (workItem == WORK_PING) {
                            handleWatchLog();
                        } else if (workItem == WORK_OTHER) {
                            handleOther();
                        } else {
                            handleClose();
                        }
                        Logger.d("socketControl.take():" + workItem + "   end");
                    } catch (Exception e) {
                        // Any failure, including the IllegalStateException from handleOpen, drops
                        // the socket and schedules a delayed reopen.
                        Logger.exception(e);
                        mWebSocket = null;
                        handleReopen();
                    }
                }
            }
        }).start();
    }

    /**
     * The only place the worker flag is cleared, under the same lock doWork uses, so the thread
     * exits exactly when it finds the queue empty.
     */
    private boolean hasMoreWork() {
        synchronized (socketControl) {
            if (socketControl.isEmpty()) {
                mWorkThreadRunning = false;
                return false;
            }
            return true;
        }
    }

    /**
     * Runs on the worker thread and blocks until the handshake ends. It does nothing when offline
     * or when the socket is already open. On success it notifies listeners, resets the backoff and
     * starts the watchdog; on failure it schedules a reopen through reopenConnection.
     */
    private void handleOpen() throws Exception {
        Logger.d(TAG, "socketControl.take():handleOpen");
        if (!mNetworkInfo.isAvailable()) {
            return;
        }
        if (mWebSocket != null && mWebSocket.isOpen()) {
            Logger.d(TAG, "socketControl.take():mWebSocket.isOpen()");
            return;
        }
        mWebSocket = null;
        if(TextUtils.isEmpty(mUrl)){
            throw new IllegalStateException("can't creat socket for null");
        }
        Logger.d(TAG, "socketControl.take(): uri:" + mUrl);

        String url = mUrl;
        if (url == null) {
            reopenConnection();
            return;
        }
        // Headers are fetched from the subclass for each new client.
        mWebSocket = new QDMsgClient(URI.create(url), this, getHeaders());
        if (mWebSocket.connectBlocking()) {
            Logger.d(TAG, "connectBlocking");
            sendConnectBroadcast();
            if (mQDMsgReceiveCallBack != null) {
                mQDMsgReceiveCallBack.connect();
            }
            reconnect_current_time = 0;
            openWatchingDog();
        } else {
            reopenConnection();
        }
    }

    /**
     * Announces a successful connect to the app with the START_CONNECT_ACTION broadcast.
     */
    private void sendConnectBroadcast() {
        if (mService != null) {
            Intent connectBrocast = new Intent();
            connectBrocast.setAction("com.jaltelio.QDReader.socket.START_CONNECT_ACTION");
            mService.sendBroadcast(connectBrocast);
        }
    }

    /**
     * Schedules one delayed reopen alarm with growing backoff rather than reconnecting directly.
     * Example: a first call with a random draw of 0.42 gives 10,000 + 4,200 = 14,200 ms. Each
     * later call that gets past the guards adds 30,000 ms, so the 20th gives 614,200 ms, which is
     * capped to 600,000. A pending alarm, a missing network or a stopped service means nothing is
     * scheduled.
     */
    public void handleReopen() {
        synchronized (mReopenLock) {
            Logger.d(TAG, "reopenConnection:" + mHasSendReopenConnection);
            if (mHasSendReopenConnection) {
                return;
            }
            // Rebuilds the network snapshot if it is missing.
            if (mNetworkInfo == null) {
                if (mConnectivityManager == null) {
                    mConnectivityManager = (ConnectivityManager) mService.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();//获取活动连接
                mNetworkInfo = new PushNetworkInfo(networkInfo);
            }
            // Offline: the backoff restarts, so the next reopen once online begins with the short
            // delay.
            if (!mNetworkInfo.isAvailable()) {
                reconnect_current_time = 0;
                return;
            }
            if (reconnect_current_time == 0) {//首次重连间隔 = 10s + 随机(0~10s)
                reconnect_current_time = getReconnectRandomTime();
            } else {//之后每次间隔 = 上次间隔 + 30s
                reconnect_current_time += RECONNECT_TIME_ONE_TIME;//每次递增 30s
                if (reconnect_current_time > RECONNECT_TIME_MAX) {
                    reconnect_current_time = RECONNECT_TIME_MAX; // 间隔最多10min
                }
            }
            if (mHasSendReopenConnection) {
                mHasSendReopenConnection = false;
            }
            if (mQDMsgAlarmManager == null) {
                mQDMsgAlarmManager = new QDMsgAlarmManager(mService);
                mQDMsgAlarmManager.setTargetClass(mService.getClass());
            }
            mQDMsgAlarmManager.cancelAlarmCommon(ACTION_REOPEN_CONNECTION);//最多有一次通过alarm的重连
            mQDMsgAlarmManager.cancelAlarmCommon(ACTION_WATCHING_DOG);//注销WATCH DOG
            //判断 服务 是否处于运行状态 和 网络 是否 可用
            if (mIsServiceRunning && mNetworkInfo.isAvailable()) {
                if (mHasSendReopenConnection) {
                    return;
                }
                mHasSendReopenConnection = true;
                // Fires at now plus the backoff, passing 0 where openWatchingDog passes its
                // period.
                mQDMsgAlarmManager.initAlarmCommon(ACTION_REOPEN_CONNECTION, System.currentTimeMillis() + reconnect_current_time, 0);
            }
        }
    }

    private void handleWatchLog() {
        Logger.d(TAG, "handleWatchLog");
        sendPing();
    }

    /**
     * Handles any action other than the two alarm actions. It never pings, and only reopens when
     * the socket is missing or has been silent for 20 minutes or more.
     */
    private void handleOther() {//长期时间未收到PING回复
        if (mWebSocket != null) {
            long currentTime = System.currentTimeMillis();
            long period = currentTime - mLastPingTime;
            Logger.d(TAG, "Other:currentTime:" + currentTime + "  period:" + period);

            if (period >= WAITING_DOG_TIMEOUT_PERIOD) {
                reopenConnection();
            }
        } else {
            reopenConnection();
        }
    }

    /**
     * Closes only a socket that is currently open; a missing, closed or not-yet-open socket is
     * left as is, and in those cases the watchdog stays set.
     */
    private void handleClose() throws Exception {
        Logger.d(TAG, "socketControl.take():handleClose");
        if (mWebSocket == null) {
            Logger.d(TAG, "socketControl.take():mWebSocket == null");
            return;
        } else if (mWebSocket.isClosed()) {
            Logger.d(TAG, "socketControl.take():mWebSocket.isClosed()");
            return;
        } else if (!mWebSocket.isOpen()) {
            Logger.d(TAG, "socketControl.take():!mWebSocket.isOpen()");
            return;
        }
        mQDMsgAlarmManager.cancelAlarmCommon(ACTION_WATCHING_DOG);
        // mNeedReopen is cleared before closing, and the reference is dropped so the next
        // handleOpen builds a new client.
        mNeedReopen = false;
        mWebSocket.close();
        mWebSocket = null;
    }

    /**
     * 开启WATCHING DOG
     */
    private void openWatchingDog() {
        // Called after each successful connect: clears the pending-reopen flag, cancels both
        // alarms and starts a watchdog firing every 60 s from now.
        if (mHasSendReopenConnection) {
            mHasSendReopenConnection = false;
        }
        mQDMsgAlarmManager.cancelAlarmCommon(ACTION_REOPEN_CONNECTION);//取消 socket重连 alarm
        mQDMsgAlarmManager.cancelAlarmCommon(ACTION_WATCHING_DOG);//注销WATCH DOG
        mQDMsgAlarmManager.initAlarmCommon(ACTION_WATCHING_DOG, System.currentTimeMillis() + WATCHING_DOG_PERIOD, WATCHING_DOG_PERIOD);
    }

    private long getReconnectRandomTime() {
        if (mRandom == null) {
            mRandom = new Random();
        }
        // Returns 10,000 ms plus 0 to just under 10,000 ms.
        return RECONNECT_TIME_BEGIN + (long) (mRandom.nextDouble() * RECONNECT_RANDOM_TIME);
    }

    /**
     * Entry for actions relayed by the service. Watchdog ticks queue a ping check; a reopen alarm
     * clears the pending flag and rebuilds the connection at once; anything else queues
     * WORK_OTHER.
     */
    public void handleAction(String action, Intent intent) {
        if (ACTION_WATCHING_DOG.equals(action)) {
            doWork(WORK_PING);
        } else if (ACTION_REOPEN_CONNECTION.equals(action)) {
            mHasSendReopenConnection = false;
            realReopen();
        } else {
            doWork(WORK_OTHER);
        }
    }

    /**
     * These strings must match the ones QDWebSocketBaseService routes to handleAction.
     */
    private final static String ACTION_WATCHING_DOG = "com.jaltelio.QDReader.socket.ACTION_WATCHING_DOG";
    private final static String ACTION_REOPEN_CONNECTION = "com.jaltelio.QDReader.socket.ACTION_REOPEN_CONNECTION";
    //WATCHING DOG 监视周期
    private final static int WATCHING_DOG_PERIOD = 60 * 1000;
    //连接无消息上来超过此时间 重连
    private final static int WAITING_DOG_TIMEOUT_PERIOD = 20 * 60 * 1000;//20分钟


    /**
     * Clears pending work, cancels the pending reopen alarm, then queues a close followed by an
     * open. closeConnection resets mIsServiceRunning, and openConnection sets it back only when a
     * URL is set.
     */
    private void realReopen() {
        Logger.d(TAG, "realReopen");
        socketControl.clear();
        mQDMsgAlarmManager.cancelAlarmCommon(ACTION_REOPEN_CONNECTION);//最多只会有一次通过alarm的重连，所以只取消一次
        closeConnection();
        openConnection();
    }

    /**
     * websocket 关闭回调
     */
    public void onClose(int code, String reason, boolean remote) {
        // Only logs; no reconnect is started from this callback.
        Logger.d(TAG, "onClose  code=" + code + " reason=" + reason + " remote=" + remote);
    }
}
