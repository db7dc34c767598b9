/*
 * Stores four strings filled through setters and read back unchanged; nothing here checks or
 * parses them.
 */
package com.code.library.bean.requestbean;

/*
 * http请求返回的bean: the temporary credentials for the translation service.
 */
public class AwsBean {

    private String AccessKeyId;
    private String SecretAccessKey;
    private String SessionToken;
    /**
     * Kept as raw text; nothing here parses it or tests whether the credentials have run out.
     */
    private String Expiration;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public String getSecretAccessKey() {
        return SecretAccessKey;
    }

    public void setSecretAccessKey(String secretAccessKey) {
        SecretAccessKey = secretAccessKey;
    }

    public String getSessionToken() {
        return SessionToken;
    }

    public void setSessionToken(String sessionToken) {
        SessionToken = sessionToken;
    }

    public String getExpiration() {
        return Expiration;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }

    @Override
    public String toString() {
        // Prints only the key id and expiry, so the secret key and session token stay out of any
        // text built from it.
        return "AwsBean{AccessKeyId='" + AccessKeyId + "', Expiration='" + Expiration + "'}";
    }
}
