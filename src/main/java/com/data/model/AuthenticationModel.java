/*
 * Carries one sign-in both ways: the caller fills the server URL, user name and password, and the
 * answer comes back as a model holding either the token, its expiry and the default vault's URL
 * and type, or an error flag with a message. It is a plain mutable bean with no checks of its own.
 */
package com.data.model;

import java.time.ZonedDateTime;

/**
 * A sign-in request and its outcome: the token and default vault, or an error message.
 */
public class AuthenticationModel {
    private String serverURL;
    private String userName;
    /**
     * Kept as a plain String for as long as the model lives.
     */
    private String password;
    private String token;
    /**
     * An absolute time; the test expects it to lie within 3600 seconds of the moment the result is
     * read.
     */
    private ZonedDateTime tokenExpiration;
    private String vaultURL;
    private String vaultType;
    private String errorMessage;
    private boolean error;

    public AuthenticationModel() {
    }

    /**
     * Only way to set errorMessage and error, as neither has a setter; every other field stays
     * null in a model built this way.
     */
    public AuthenticationModel(String errorMessage, boolean error) {
        this.errorMessage = errorMessage;
        this.error = error;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ZonedDateTime getTokenExpiration() {
        return tokenExpiration;
    }

    public void setTokenExpiration(ZonedDateTime tokenExpiration) {
        this.tokenExpiration = tokenExpiration;
    }

    public String getVaultURL() {
        return vaultURL;
    }

    public void setVaultURL(String vaultURL) {
        this.vaultURL = vaultURL;
    }

    public String getVaultType() {
        return vaultType;
    }

    public void setVaultType(String vaultType) {
        this.vaultType = vaultType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * False on a model from the no-argument constructor, so a request or a successful result reads
     * as no error.
     */
    public boolean isError() {
        return error;
    }
}
