/*
 * Response data of COSService: start and expiry times plus the nested COSCredentials.
 */
package com.daltetix.http.model.cosxml;

public class COSTmpSecretInfo {
    public long startTime;
    public long expiredTime;
    public String expiration;
    public String requestId;
    public COSCredentials credentials;
}
