/*
 * Jackson binding for the StartAuthentication reply: a success flag, then Result with the session
 * id, the tenant id and a list of challenges, each offering a list of mechanisms with an id and a
 * prompt name. Unknown JSON fields are ignored at every level.
 */
package com.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Answer of StartAuthentication: the session opened for the user and the challenges it must answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StartAuthResponse {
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

    /** The opened session. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Result {
        @JsonProperty("SessionId")
        private String sessionId;
        @JsonProperty("TenantId")
        private String tenantId;
        /**
         * Null when the key is absent, as on a reply without Result content, so success should be
         * checked before iterating.
         */
        @JsonProperty("Challenges")
        private List<Challenge> challenges;

        public String getSessionId() {
            return sessionId;
        }

        public String getTenantId() {
            return tenantId;
        }

        public List<Challenge> getChallenges() {
            return challenges;
        }
    }

    /** A challenge to answer. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Challenge {
        /**
         * Each challenge lists its own mechanisms; null when the key is absent.
         */
        @JsonProperty("Mechanisms")
        private List<Mechanism> mechanisms;

        public List<Mechanism> getMechanisms() {
            return mechanisms;
        }
    }

    /** A way to answer a challenge. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Mechanism {
        @JsonProperty("MechanismId")
        private String mechanismId;
        /**
         * The prompt name of the mechanism, which is what tells one mechanism of a challenge apart
         * from another to a reader.
         */
        @JsonProperty("PromptSelectMech")
        private String promptSelectMech;

        public String getMechanismId() {
            return mechanismId;
        }

        public String getPromptSelectMech() {
            return promptSelectMech;
        }
    }
}
