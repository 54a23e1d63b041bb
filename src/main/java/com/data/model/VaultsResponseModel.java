/*
 * Jackson binding for the vault broker's reply: a list of vaults, each with a type, default and
 * active flags, and a connection holding its URL. Unknown JSON fields are ignored at every level.
 */
package com.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Answer of the vault broker: the vaults available to the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VaultsResponseModel {
    /**
     * Bound from the lower-case "vaults" key by its field name; null when the key is absent.
     */
    private List<Vault> vaults;

    public List<Vault> getVaults() {
        return vaults;
    }

    /** A vault of the user. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Vault {
        private String type;
        /**
         * Named explicitly because for the boolean getter isDefault() Jackson infers the property
         * "default", which would not match the "isDefault" key.
         */
        @JsonProperty("isDefault")
        private boolean isDefault;
        @JsonProperty("isActive")
        private boolean isActive;
        private Connection connection;

        public String getType() {
            return type;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public boolean isActive() {
            return isActive;
        }

        public Connection getConnection() {
            return connection;
        }
    }

    /** Where a vault is reached. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Connection {
        /**
         * Bound from the "url" key; null when the connection carries none.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
