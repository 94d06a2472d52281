/*
 * Sends encoded request structs to the SDK server over HTTP POST on a shared thread pool and gives
 * each decoded reply, or a negative error code, to the subclass through onResponse, keyed by a
 * request id. send encodes the request and hands it to doSend. If the network is down, doSend
 * holds the request; otherwise it registers the request in the requests map and submits a post
 * task. The task retries failures through retryRequest and finally calls handleResponse, which
 * decodes on the WorkerHandler thread. Held requests are flushed on event 10003 or a connect
 * callback, or fail with -109 after three seconds.
 */
package com.tencent.dlsdk.net;

import android.os.Message;

import com.qq.taf.jce.unionsdk.JceStruct;
import com.tencent.dlsdk.event.EventController;
import com.tencent.dlsdk.event.listener.EventListener2;
import com.tencent.dlsdk.event.system.ConnectivityMonitor;
import com.tencent.dlsdk.event.system.SystemEventManager;
import com.tencent.dlsdk.DownloadSdk;
import com.tencent.dlsdk.util.Logger2;
import com.tencent.dlsdk.util.NetworkInfoUtil;
import com.tencent.dlsdk.util.StreamUtil;
import com.tencent.dlsdk.util.WorkerHandler;
import com.tencent.dlsdk.jce.Response;
import com.tencent.dlsdk.net.codec.PackageCodec;
import com.tencent.dlsdk.net.connection.ConnectionEvent;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 提供网络发包的底层引擎
 * 
 */
public abstract class BaseEngine implements EventListener2, ConnectivityMonitor.NetworkListener2 {

	private static final String LOG_TAG = "UNION_SDK_NET_BaseEngine";

	/**
	 * Each post task returns this as its Future result whatever happened; the real outcome travels
	 * through handleResponse.
	 */
	private static final Integer RESULT_SUCCESS = 1;
	/**
	 * In-flight contexts keyed by request id; an entry is added only when a request is actually
	 * submitted and is removed by the handleResponse runnable.
	 */
	private Map<Integer, RequestContext> requests = Collections.synchronizedMap(new HashMap());
	/**
	 * Ids start at 1 and rise by one per send; callers match them against the reqId passed to
	 * onResponse.
	 */
	private final AtomicInteger requestIdSeq = new AtomicInteger(1);

	/**
	 * Requests made while offline, guarded by heldLock rather than the engine monitor, so the
	 * timeout runnable and sendHeldRequests agree on which of them takes a given entry.
	 */
	private LinkedList<PendingRequest> heldRequests = new LinkedList();
	private final Object heldLock = new Object();

	/***********************************************************************************************
	 * 继承和发送请求的接口方法
	 **********************************************************************************************/
	protected BaseEngine() {
		// Registers for event 10003, the same id onEvent checks before flushing held requests.
		EventController.getInstance().addListener(10003, this);
		SystemEventManager.getInstance().addNetworkListener(this);
	}

	/**
	 * Returns -1 for a null request or when encoding yields null, otherwise the new request id;
	 * the result arrives later through onResponse.
	 */
	protected int send(JceStruct request) {
		if (request == null) {
			return -1;
		}

		RequestContext rc = new RequestContext();
		rc.request = request;
		rc.reqId = requestIdSeq.getAndIncrement();

		return doSend(rc, PackageCodec.encode(request), PackageCodec.responseClassOf(rc.request));
	}

	/**
	 * Synchronized on the engine, as is retryRequest, so submissions and the future assignment on
	 * a context are serialized.
	 */
	private synchronized int doSend(final RequestContext requestContext, final byte[] data, Class<? extends JceStruct> clazz) {
		if (data == null) {
			return -1;
		}

		Logger2.d(LOG_TAG, "[sendRequest] responseClass:" + clazz);
		// Offline requests get an id but are not put in requests; the response class stays in the
		// pending record and is applied when they are re-sent.
		if (!NetworkInfoUtil.isNetworkAvailable()) {
			// 在这里进行hold request
			final BaseEngine.PendingRequest pending = new PendingRequest();
			pending.request = requestContext;
			pending.data = data;
			pending.responseClass = clazz;
			synchronized (this.heldLock) {
				this.heldRequests.add(pending);
			}

			Logger2.d(LOG_TAG, "请求：" + requestContext.request.getClass() + "被hold住了");
			// After 3000 ms the entry fails with -109 only if it is still held; the contains and
			// remove under heldLock make this exclusive with sendHeldRequests. onResponse is
			// called directly here, not through handleResponse.
			WorkerHandler.getHandler().postDelayed(new Runnable() {
				public void run() {
					BaseEngine.PendingRequest toResend = null;
					synchronized (BaseEngine.this.heldLock) {
						if (BaseEngine.this.heldRequests.contains(pending)) {
							toResend = pending;
							BaseEngine.this.heldRequests.remove(pending);
						}
					}

					if (toResend != null) {
						Logger2.w(BaseEngine.LOG_TAG, "请求超时了：" + (toResend.request.request == null ? "null" : toResend.request.request.getClass()));
						BaseEngine.this.onResponse(toResend.request.reqId, null, -109);
					}
				}
			}, 3000L);

			return requestContext.reqId;
		}

		// The context is stored before submitting so that even a fast post task finds it in
		// requests when its result is handled.
		requestContext.responseClass = clazz;
		requests.put(requestContext.reqId, requestContext);
		requestContext.future = ThreadPool2.submit(newPostTask(requestContext, requestContext.reqId, data));
		return requestContext.reqId;
	}

	/* ret : 0代表成功；其他代表错误码 */
	private void handleResponse(final int reqId, final byte[] requestData, final byte[] rspData, final int errorCode) {
		// Decoding and the onResponse call are posted to the WorkerHandler thread, so subclasses
		// get results there rather than on a pool thread. -105 means the package failed to decode,
		// -107 the body, -108 no context for the id.
		Logger2.d(LOG_TAG, "[handleResponse] errorCode=" + errorCode + ", reqId=" + reqId + ", rspData.length=" + (rspData == null ? 0 : rspData.length));
		WorkerHandler.getHandler().post(new Runnable() {
			public void run() {
				// Removing rather than reading the context means a second result for the same id
				// finds null and reports -108.
				final BaseEngine.RequestContext rc = (BaseEngine.RequestContext) BaseEngine.this.requests.remove(reqId);
				if (rc == null) {
					Logger2.w(BaseEngine.LOG_TAG, "[handleResponse] 获取本次链接异常，reqId=" + reqId + ", errorCode:" + errorCode);
					BaseEngine.this.onResponse(reqId, null, -108);
					return;
				}

				// Only a non-null body with errorCode 0 is decoded; a non-200 HTTP status, for
				// example 500, arrives as errorCode 500 and is passed on unchanged.
				if ((rspData != null) && (errorCode == 0)) {
					Response rsp = PackageCodec.decodeResponse(rspData);
					if ((rsp == null) || (rsp.body == null)) {
						Logger2.w(BaseEngine.LOG_TAG, "[handleResponse] 解析PkgRsp 异常, errorCode:" + errorCode);
						BaseEngine.this.onResponse(reqId, null, -105);
						return;
					}

					// The response class chosen at send time selects which struct the body is
					// decoded into.
					JceStruct result = PackageCodec.decodeBody(rsp.body, rc.responseClass);
					if (result == null) {
						Logger2.w(BaseEngine.LOG_TAG, "[handleResponse] 解析具体的返回体异常, body = null,errorCode:" + errorCode);
						BaseEngine.this.onResponse(reqId, null, -107);
						return;
					}

					Logger2.d(BaseEngine.LOG_TAG, "[handleResponse] reqId=" + reqId + ", responseClass=" + rc.responseClass + ", unpack response.body result is " + result.getClass());
					BaseEngine.this.onResponse(reqId, result, 0);
				} else {
					Logger2.w(BaseEngine.LOG_TAG, "[handleResponse] Http请求异常, errorCode:" + errorCode);
					BaseEngine.this.onResponse(reqId, null, errorCode);
				}
			}
		});
	}

	/**
	 * Builds one HTTP attempt; each retry builds a fresh task sharing the same context, id and
	 * encoded bytes.
	 */
	private Callable<Integer> newPostTask(final RequestContext requestContext, final int reqId, final byte[] data) {
		return new Callable() {
			public Integer call() {
				Object outputStream = null;
				Object inputStream = null;

				Logger2.d(BaseEngine.LOG_TAG, "[PostHttpRequest#requestData] thread:" + Thread.currentThread().getName());

				try {
					URL serverUrl = new URL(DownloadSdk.getServerUrl());

					Logger2.d(BaseEngine.LOG_TAG, "[PostHttpRequest#requestData] serverUrl=" + serverUrl);
					// The connection is kept on the context so the finally block can disconnect
					// it.
					requestContext.connection = ((HttpURLConnection) serverUrl.openConnection());
					requestContext.connection.setRequestMethod("POST");
					requestContext.connection.setDoOutput(true);
					requestContext.connection.setDoInput(true);
					requestContext.connection.setUseCaches(false);

					requestContext.connection.addRequestProperty("User-Agent", "AssistantDownloader");
					requestContext.connection.addRequestProperty("Content-Type", "application/octet-stream");
					// 30 s each for connect and read, so an unresponsive server surfaces as
					// SocketTimeoutException and takes the retry path.
					requestContext.connection.setConnectTimeout(30000);
					requestContext.connection.setReadTimeout(30000);

					outputStream = requestContext.connection.getOutputStream();
					((OutputStream) outputStream).write(data);
					((OutputStream) outputStream).flush();
					int rspCode = requestContext.connection.getResponseCode();
					if (rspCode == 200) {
						inputStream = requestContext.connection.getInputStream();
					} else {
						// retriesLeft starts at 3, so a request gets up to four attempts: after
						// the fourth failure get() returns 0 and the status code is reported.
						if (requestContext.retriesLeft.get() > 0) {
							Logger2.w(BaseEngine.LOG_TAG, "[sendRequest#call] rspCode:" + rspCode + ", server error! do retry " + requestContext.retriesLeft);
							requestContext.retriesLeft.decrementAndGet();
							BaseEngine.this.retryRequest(requestContext, reqId, data);
						} else {
							BaseEngine.this.handleResponse(reqId, data, null, rspCode);
						}
						inputStream = null;
					}

					if (inputStream != null) {
						byte[] rspData = StreamUtil.readAll((InputStream) inputStream);
						// Replies of four bytes or fewer count as empty and are reported as -103.
						if ((rspData == null) || (rspData.length <= 4)) {
							BaseEngine.this.handleResponse(reqId, data, null, -103);
						} else {
							BaseEngine.this.handleResponse(reqId, data, rspData, 0);
						}
					} else if (rspCode == 200) {
						// Reached only when a 200 reply gave no input stream; non-200 statuses
						// were already retried or reported above.
						BaseEngine.this.handleResponse(reqId, data, null, -104);
					}
				} catch (MalformedURLException e) {
					// -102: the server URL could not be parsed, and this is not retried.
					Logger2.w(BaseEngine.LOG_TAG, "[sendRequest#call] e:" + e.getMessage());
					BaseEngine.this.handleResponse(reqId, data, null, -102);
				} catch (ConnectException e) {
					// Connection failures and timeouts share the retry budget with non-200
					// statuses; once it is spent they report -100 and -101 respectively.
					Logger2.w(BaseEngine.LOG_TAG, "[sendRequest#call] e:" + e.getMessage());
					if (requestContext.retriesLeft.get() > 0) {
						requestContext.retriesLeft.decrementAndGet();
						// 网络连接出错，重新提交本次请求
						BaseEngine.this.retryRequest(requestContext, reqId, data);
					} else {
						BaseEngine.this.handleResponse(reqId, data, null, -100);
					}
				} catch (SocketTimeoutException e) {
					Logger2.w(BaseEngine.LOG_TAG, "[sendRequest#call] e:" + e.getMessage());
					if (requestContext.retriesLeft.get() > 0) {
						requestContext.retriesLeft.decrementAndGet();
						BaseEngine.this.retryRequest(requestContext, reqId, data);
					} else {
						BaseEngine.this.handleResponse(reqId, data, null, -101);
					}

				} catch (Exception e) {
					// Any other exception, including I/O errors while writing or reading, reports
					// -99 without retrying.
					Logger2.w(BaseEngine.LOG_TAG, "[sendRequest#call] e:" + e.getMessage());
					BaseEngine.this.handleResponse(reqId, data, null, -99);
				} finally {
					if (inputStream != null) {
						try {
							((InputStream) inputStream).close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (outputStream != null) {
						try {
							((OutputStream) outputStream).close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (requestContext.connection != null) {
						requestContext.connection.disconnect();
						requestContext.connection = null;
					}
				}
				// The value is the same on success and failure, so the future cannot tell callers
				// the outcome.
				return BaseEngine.RESULT_SUCCESS;
			}
		};
	}

	/***********************************************************************************************
	 * HTTP发包
	 **********************************************************************************************/
	private void retryRequest(final RequestContext requestContext, final int reqId, final byte[] data) {
		// Resubmits to the pool from the failing worker thread; the requests entry stays in place,
		// so the eventual result is still matched by reqId.
		synchronized (this) {
			Logger2.w(BaseEngine.LOG_TAG, new StringBuilder().append("retrying ").append(requestContext.retriesLeft.get()).append(" ,reqId = ").append(reqId).append(", request = ")
					.append(requestContext.request == null ? "null" : requestContext.request.getClass()).toString());

			requestContext.future = ThreadPool2.submit(newPostTask(requestContext, reqId, data));
		}
	}

	/**
	 * Receives the decoded struct with errorCode 0, or null with a non-zero code; both
	 * handleResponse and the hold timeout call it on the WorkerHandler thread.
	 */
	abstract protected void onResponse(int reqId, JceStruct jceStruct, int errorCode);

	/***********************************************************************************************
	 * 网络监听的回调方法
	 **********************************************************************************************/
	@Override
	public void onEvent(Message message) {
		if (message.what == 10003) {
			sendHeldRequests();
		}
	}

	private void sendHeldRequests() {
		Logger2.d(LOG_TAG, "发送hold住的请求！");
		LinkedList<PendingRequest> toSend;
		synchronized (this.heldLock) {
			// Copying under the lock lets the sends run outside it, so doSend's engine lock is
			// never taken while heldLock is held.
			toSend = new LinkedList<PendingRequest>(this.heldRequests);
			// Cleared before sending, so pending timeout runnables find nothing and skip -109.
			this.heldRequests.clear();
		}
		for (PendingRequest pr : toSend) {
			Logger2.d(LOG_TAG, "发送被hold住的请求：" + pr.request.request.getClass());
			// Each request is encoded again from its struct; if the network is still down, doSend
			// holds it again and starts a new 3000 ms timeout.
			doSend(pr.request, PackageCodec.encode(pr.request.request), pr.responseClass);
		}
	}

	// 当网络状态或网络切换
	@Override
	public void onChanged(ConnectionEvent prevEvent, ConnectionEvent currentEvent) {
	}

	// 当网络可用 , 将本地的请求放到队列里发出去
	@Override
	public void onConnected(ConnectionEvent currentEvent) {
		Logger2.d(LOG_TAG, "[onConnected] send hold request!");
		// Both this callback and event 10003 flush; a request is sent once because the list is
		// emptied under the lock.
		sendHeldRequests();
	}

	// 当网络不可用
	@Override
	public void onDisconnected(ConnectionEvent prevEvent) {

	}

	// 1个发送出去的单元
	static class RequestContext {
		public JceStruct request;
		public int reqId;
		public Class<? extends JceStruct> responseClass;
		/**
		 * Retry budget shared by every attempt of this request; atomic because attempts run on
		 * pool threads.
		 */
		public AtomicInteger retriesLeft = new AtomicInteger(3);
		public HttpURLConnection connection;
		/**
		 * Future of the latest attempt, replaced on each retry.
		 */
		public Future<Integer> future;

	}

	/**
	 * An offline request waiting for connectivity or its 3000 ms timeout; data holds the bytes
	 * encoded on the first send.
	 */
	static class PendingRequest {
		BaseEngine.RequestContext request;
		byte[] data;
		Class<? extends JceStruct> responseClass;
	}
}



/*
    總流程如下：
	
	业务请求- > send() -> doSend(包含检测当前网络可用) -> ThreadPool2.submit(newPostTask ) 线程池处理
	线程池 发送请求， 请求成功后， 调用 onResponse（那里可以得到每种类型请求的结果数据）
	
*/
