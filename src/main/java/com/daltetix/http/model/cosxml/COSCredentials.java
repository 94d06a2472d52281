/*
 * Plain holder for the three temporary credential strings nested inside COSTmpSecretInfo.
 */
package com.daltetix.http.model.cosxml;

public class COSCredentials {
    public String sessionToken;
    public String tmpSecretId;
    public String tmpSecretKey;
}
