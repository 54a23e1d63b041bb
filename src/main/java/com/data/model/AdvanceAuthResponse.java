/*
 * Jackson binding for the AdvanceAuthentication reply: a top-level success flag, then Result, then
 * OAuthTokens with the access token and its lifetime in seconds. Unknown JSON fields are ignored
 * at every level, so extra keys in the reply don't fail parsing.
 */
package com.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of AdvanceAuthentication: on success, the OAuth tokens issued to the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvanceAuthResponse {
    /**
     * Bound from the "success" key; when the key is absent it stays false.
     */
    private boolean success;
    @JsonProperty("Result")
    private Result result;

    public boolean isSuccess() {
        return success;
    }

    public Result getResult() {
        return result;
    }

    /** The issued tokens. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Result {
        /**
         * The annotation fixes the JSON key, since the name inferred from the field or getter
         * would not match "OAuthTokens".
         */
        @JsonProperty("OAuthTokens")
        private OAuthTokens oAuthTokens;

        public OAuthTokens getOAuthTokens() {
            return oAuthTokens;
        }
    }

    /** An access token and its lifetime in seconds. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OAuthTokens {
        @JsonProperty("access_token")
        private String accessToken;
        @JsonProperty("expires_in")
        private long expiresIn;

        public String getAccessToken() {
            return accessToken;
        }

        public long getExpiresIn() {
            return expiresIn;
        }
    }
}
