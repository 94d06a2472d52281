// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which no registry serves.
// Object storage can't be had: an object goes to the server stand-in at the setting cos.host, as HOST/BUCKET/KEY.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads each object with a plain HTTP PUT to HOST/BUCKET/KEY, where HOST is the system property
 * cos.host. The context and credential provider given to the constructor are ignored, so nothing
 * is signed, unlike the real SDK, which signs each request with the provider's credentials.
 */
public class CosXmlSimpleService {
    private final CosXmlServiceConfig config;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider provider) {
        this.config = config;
    }

    /**
     * Puts the object: the answer's code and the object's address, a client error when the storage can't be reached
     * or the object read, a service error when the storage refuses it.
     */
    public PutObjectResult putObject(PutObjectRequest request) throws CosXmlClientException, CosXmlServiceException {
        String host = System.getProperty("cos.host");
        if (host == null) {
            throw new CosXmlClientException("COS service (" + (config == null ? "?" : config.getRegion())
                    + ") can't be reached: no cos.host");
        }
        try {
            StringBuilder url = new StringBuilder(host).append('/').append(URLEncoder.encode(request.getBucket(), "UTF-8"));
            for (String part : request.getCosPath().split("/")) {
                if (!part.isEmpty()) {
                    url.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
                }
            }
            byte[] body = request.body();
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            PutObjectResult result = new PutObjectResult();
            result.httpCode = connection.getResponseCode();
            result.httpMessage = connection.getResponseMessage();
            connection.disconnect();
            if (result.httpCode < 200 || result.httpCode >= 300) {
                throw new CosXmlServiceException(result.httpCode + " " + result.httpMessage);
            }
            result.accessUrl = url.toString();
            return result;
        } catch (IOException e) {
            throw new CosXmlClientException(e.toString());
        }
    }

    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PutObjectResult result;
                try {
                    result = putObject(request);
                } catch (CosXmlClientException e) {
                    listener.onFail(request, e, null);
                    return;
                } catch (CosXmlServiceException e) {
                    listener.onFail(request, null, e);
                    return;
                }
                listener.onSuccess(request, result);
            }
        }, "cos-put").start();
    }
}
