/*
 * Runs PlatformLogin end to end against a local HTTP server started by IdentityStub on a free
 * port, with one service and its default HTTP client shared by all tests. It covers a full
 * sign-in, blank-parameter rejection, a refusal at each of the three calls, a non-200 answer and a
 * connection that cannot be made. The expected strings fix the exact wording of the messages
 * PlatformLogin returns or throws.
 */
package com.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.data.exception.BlankParameterException;
import com.data.model.AuthenticationModel;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import org.apache.http.impl.client.HttpClients;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.IdentityStub;

/**
 * Signs users in through PlatformLogin against the stand-in server.
 */
class PlatformLoginTest {
    /**
     * Static so every test uses the same service; the HTTP client is never closed and lives as
     * long as the test JVM.
     */
    private static final IAuthenticationService service = new PlatformLogin(HttpClients.createDefault());
    private static String url;

    @BeforeAll
    static void startStandIn() throws IOException {
        // Port 0 lets the operating system pick a free port, and the bound port is read back from
        // the server's address to build the base URL.
        url = "http://localhost:" + IdentityStub.start(0).getAddress().getPort();
    }

    /**
     * Builds a request model from the three values and returns what the service gives back, so
     * each test varies only the inputs.
     */
    private static AuthenticationModel signIn(String serverURL, String userName, String password) throws Exception {
        AuthenticationModel authenticationModel = new AuthenticationModel();
        authenticationModel.setServerURL(serverURL);
        authenticationModel.setUserName(userName);
        authenticationModel.setPassword(password);
        return service.authenticateAsync(authenticationModel);
    }

    @Test
    void signsInAndResolvesTheDefaultActiveVault() throws Exception {
        // The URL carries a trailing slash here and none in the other tests, so both forms are
        // exercised.
        AuthenticationModel result = signIn(url + "/", "alice", "alice-secret");

        assertTrue(result.getToken().length() > 0);
        // Seconds from now to the expiry; the window of 3590 to 3600 allows up to ten seconds
        // between issue and this line, e.g. a 3600-second token read 2 seconds later gives 3598.
        long expiresIn = ZonedDateTime.now().until(result.getTokenExpiration(), ChronoUnit.SECONDS);
        assertTrue(expiresIn > 3590 && expiresIn <= 3600);
        assertEquals("https://vault.example.test/alice", result.getVaultURL());
        assertEquals("Standard", result.getVaultType());
    }

    @Test
    void blankParametersAreRejected() {
        // Each blank form is tried on a different field, a whitespace-only URL, a null user name
        // and an empty password, and each must throw rather than return an error model.
        assertEquals("Server URL is blank", assertThrows(BlankParameterException.class, () -> signIn(" ", "alice", "alice-secret")).getMessage());
        assertEquals("User name is blank", assertThrows(BlankParameterException.class, () -> signIn(url, null, "alice-secret")).getMessage());
        assertEquals("Password is blank", assertThrows(BlankParameterException.class, () -> signIn(url, "alice", "")).getMessage());
    }

    @Test
    void refusalsGiveAnErrorModel() throws Exception {
        // The three messages pin the call at which each sign-in is refused; the user name appears
        // in the first two but not in the vault message.
        AuthenticationModel unknownUser = signIn(url, "carol", "alice-secret");
        assertTrue(unknownUser.isError());
        assertEquals("Unable to authenticate user carol on server " + url, unknownUser.getErrorMessage());
        assertEquals("Unable to advance authentication for user alice on server " + url, signIn(url, "alice", "wrong").getErrorMessage());
        assertEquals("Unable to fetch vaults from server " + url, signIn(url, "bob", "bob-secret").getErrorMessage());
        // A non-200 answer's body becomes the message.
        assertTrue(signIn(url + "/missing", "alice", "alice-secret").getErrorMessage().contains("404"));
    }

    @Test
    void unreachableServerIsRethrownWithItsCause() throws IOException {
        // Binding and then closing a socket yields a local port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Exception thrown = assertThrows(Exception.class, () -> signIn("http://localhost:" + closed.getLocalPort(), "alice", "alice-secret"));
        // The thrown exception must start with a fixed prefix and a newline and keep the
        // IOException from the failed connection as its cause.
        assertTrue(thrown.getMessage().startsWith("Error occurred in PlatformAuthentication:\n"));
        assertTrue(thrown.getCause() instanceof IOException);
    }
}
