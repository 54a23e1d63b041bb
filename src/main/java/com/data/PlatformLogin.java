/*
 * Signs a user in through three HTTP requests and then picks the vault to use. After the blank
 * checks it posts the user name to start authentication, then answers the Password mechanism with
 * the password and the session and tenant ids from that reply. The returned access token and its
 * expiry are stored on the caller's model, and the token is then sent as a bearer header to list
 * vaults. The first default, active vault supplies the vault URL and type. A non-200 status or an
 * unsuccessful reply returns a new error model instead of throwing.
 */
package com.data;

import com.data.exception.BlankParameterException;
import com.data.model.AdvanceAuthResponse;
import com.data.model.AuthenticationModel;
import com.data.model.StartAuthResponse;
import com.data.model.VaultsResponseModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.Optional;

import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Authenticates a user against the platform identity service and resolves the default vault.
 */
public class PlatformLogin implements IAuthenticationService {
    /**
     * One client carries all three requests; the caller supplies it.
     */
    private final CloseableHttpClient httpClient;

    public PlatformLogin(CloseableHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /** Throws BlankParameterException when the server URL, user name or password is blank. */
    @Override
    public AuthenticationModel authenticateAsync(AuthenticationModel authenticationModel) throws Exception {
        // These checks run outside the try block in platformAuthentication, so a
        // BlankParameterException reaches the caller unwrapped; null, empty and whitespace-only
        // values all count as blank.
        requireNotBlank(authenticationModel.getServerURL(), "Server URL");
        requireNotBlank(authenticationModel.getUserName(), "User name");
        requireNotBlank(authenticationModel.getPassword(), "Password");
        return platformAuthentication(authenticationModel);
    }

    private void requireNotBlank(String value, String name) throws BlankParameterException {
        if (value == null || value.isBlank()) {
            throw new BlankParameterException(name + " is blank");
        }
    }

    /**
     * Public, so a direct call skips the blank checks done by authenticateAsync.
     */
    public AuthenticationModel platformAuthentication(AuthenticationModel authenticationModel) throws Exception {
        try {
            CloseableHttpResponse httpResponse = startAuthentication(authenticationModel.getServerURL(), authenticationModel.getUserName());

            // Any status other than 200 uses the response body as the error message and returns
            // early.
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return handleErrorResponse(EntityUtils.toString(httpResponse.getEntity()));
            } else {
                // The same mapper reads all three JSON replies.
                ObjectMapper mapper = new ObjectMapper();
                StartAuthResponse authResponse = mapper.readValue(httpResponse.getEntity().getContent(), StartAuthResponse.class);
                // A reply that parses but has a false success flag is handled like a failed
                // status, with a message naming the user and server.
                if (authResponse == null || !authResponse.isSuccess()) {
                    return handleErrorResponse("Unable to authenticate user " + authenticationModel.getUserName() + " on server " + authenticationModel.getServerURL());
                } else {
                    // The first response is closed before its variable is reused for the second
                    // request.
                    httpResponse.close();
                    // Advance Authentication
                    httpResponse = advanceAuthentication(authResponse, authenticationModel);
                    if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        return handleErrorResponse(EntityUtils.toString(httpResponse.getEntity()));
                    } else {
                        AdvanceAuthResponse advanceAuthResponse = mapper.readValue(httpResponse.getEntity().getContent(), AdvanceAuthResponse.class);
                        if (advanceAuthResponse == null || !advanceAuthResponse.isSuccess()) {
                            return handleErrorResponse("Unable to advance authentication for user " + authenticationModel.getUserName() + " on server " + authenticationModel.getServerURL());
                        } else {
                            // Token and expiry are written onto the caller's own model, so they
                            // stay set even if the vault step then returns an error model.
                            authenticationModel.setToken(advanceAuthResponse.getResult().getOAuthTokens().getAccessToken());
                            // Expiry comes from the local clock when the reply is handled: an
                            // expiresIn of 3600 read at 10:00 gives 11:00 in the system default
                            // zone.
                            authenticationModel.setTokenExpiration(ZonedDateTime.now().plusSeconds(advanceAuthResponse.getResult().getOAuthTokens().getExpiresIn()));

                            httpResponse.close();
                            // Get the vaults available to the user
                            httpResponse = getVaults(authenticationModel,advanceAuthResponse.getResult().getOAuthTokens().getAccessToken());
                            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                                return handleErrorResponse(EntityUtils.toString(httpResponse.getEntity()));
                            } else {
                                VaultsResponseModel vaultsResponse = mapper.readValue(httpResponse.getEntity().getContent(), VaultsResponseModel.class);
                                if (vaultsResponse == null) {
                                    return handleErrorResponse("Unable to fetch vaults from server " + authenticationModel.getServerURL());
                                } else {
                                    // Get the default vault
                                    Optional<VaultsResponseModel.Vault> vault = vaultsResponse.getVaults().stream()
                                            .filter(x -> x.isDefault() && x.isActive())
                                            .findFirst();
                                    // Only a vault flagged both default and active qualifies, and
                                    // the first in list order wins; an empty list or no match
                                    // returns the error model.
                                    if (vault.isPresent()) {
                                        authenticationModel.setVaultURL(vault.get().getConnection().getUrl());
                                        authenticationModel.setVaultType(vault.get().getType());
                                        return authenticationModel;
                                    } else {
                                        return handleErrorResponse("Unable to fetch vaults from server " + authenticationModel.getServerURL());
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Exceptions from any step, including IO and JSON parsing, are rethrown with a fixed
            // prefix and the original message, keeping the cause.
            throw new Exception("Error occurred in PlatformAuthentication:\n" + ex.getMessage(), ex);
        }
    }

    /**
     * Builds a new model from the message and a true flag; on failure the caller's input model is
     * not what comes back.
     */
    private AuthenticationModel handleErrorResponse(String errorMessage){
        return new AuthenticationModel(errorMessage, true);
    }

    private CloseableHttpResponse startAuthentication(String serverURL, String userName) throws IOException, ParseException {
        // Set Input Parameters
        String apiUrl = serverURL.replaceAll("/$", "") + "/identity/Security/StartAuthentication";
        JSONObject input = new JSONObject();
        input.put("User", userName);
        input.put("Version", "1.0");
        HttpPost request = new HttpPost(apiUrl);
        request.setHeader("Content-Type", "application/json");
        request.setEntity(new StringEntity(input.toString(), ContentType.APPLICATION_JSON));
        return httpClient.execute(request);

    }

    private CloseableHttpResponse advanceAuthentication(StartAuthResponse startAuthResponse, AuthenticationModel authenticationModel) throws IOException,ParseException {
        String apiUrl = authenticationModel.getServerURL().replaceAll("/$", "") + "/identity/Security/AdvanceAuthentication";
        // Scans every challenge in order and takes the id of the first mechanism whose prompt is
        // "Password"; with no match the id is null and is still sent.
        String mechanismId = startAuthResponse.getResult().getChallenges().stream()
                .flatMap(challenge -> challenge.getMechanisms().stream())
                .filter(mech -> mech.getPromptSelectMech().equals("Password"))
                .map(StartAuthResponse.Mechanism::getMechanismId)
                .findFirst()
                .orElse(null);

        // The answer holds the plain password together with the session and tenant ids from the
        // start reply.
        JSONObject input = new JSONObject();
        input.put("Answer", authenticationModel.getPassword());
        input.put("MechanismId", mechanismId);
        input.put("Action", "Answer");
        input.put("SessionId", startAuthResponse.getResult().getSessionId());
        input.put("TenantId", startAuthResponse.getResult().getTenantId());

        HttpPost request = new HttpPost(apiUrl);
        request.setHeader("Content-Type", "application/json");
        request.setEntity(new StringEntity(input.toString(), ContentType.APPLICATION_JSON));
        return httpClient.execute(request);
    }

    private CloseableHttpResponse getVaults(AuthenticationModel authenticationModel, String token) throws IOException, ParseException {
        String apiUrl = authenticationModel.getServerURL().replaceAll("/$", "") + "/vaultbroker/api/vaults";
        HttpGet request = new HttpGet(apiUrl);
        // The access token from the advance step goes in a bearer header; the URL is trimmed the
        // same way as the identity calls.
        request.setHeader("Authorization", "bearer " + token);
        return httpClient.execute(request);
    }
}
