/*
 * Tests VODGsonConverterFactory through a real Retrofit call to a local loopback server. The
 * server always returns whatever JSON the answer field holds. The test sets a success body and
 * expects a parsed signature. It then sets an error body and expects the call to fail with
 * ServerException carrying the server's code and message.
 */
package com.ixlefen.vodupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.ixlefen.vodupload.entity.HttpResponse;
import com.ixlefen.vodupload.entity.ServerException;
import com.ixlefen.vodupload.entity.Signature;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The video api answers with a code: 0 gives the signature for the upload, any other code fails the
 * call with ServerException, which the upload reports as its signature error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VODGsonConverterFactoryTest {
    private HttpServer server;
    /**
     * Volatile because the test thread writes it and the server's handler thread reads it.
     */
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The answer is read on each request, so changing the field between calls changes the
            // next response.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void codeDecidesBetweenResultAndServerError() {
        // The RxJava2 adapter makes applySignature return a stream that blockingFirst can wait on.
        // The converter under test decides between a result and an error.
        UploadApi api = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(VODGsonConverterFactory.create())
                .build().create(UploadApi.class);
        HashMap<String, Object> params = new HashMap<>();
        // The server ignores the request, so these parameters only need to satisfy the method's
        // signature.
        params.put("bizType", 1);

        answer = "{\"code\":0,\"results\":{\"signature\":\"sig\",\"videoId\":\"v9\",\"appId\":7}}";
        HttpResponse<Signature> ok = api.applySignature(params).blockingFirst();
        assertEquals("sig", ok.getResults().getSignature());
        assertEquals("v9", ok.getResults().getVideoId());
        assertEquals(7, ok.getResults().getAppId());

        answer = "{\"code\":1001,\"msg\":\"login expired\"}";
        try {
            api.applySignature(params).blockingFirst();
            fail();
        } catch (ServerException e) {
            assertEquals(1001, e.getCode());
            // The server's "msg" text is expected to show up in the exception message.
            assertTrue(e.getMessage().contains("expired"));
        }
    }
}
