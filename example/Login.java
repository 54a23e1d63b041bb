/*
 * Command-line sign-in: the first three arguments become the server URL, user name and password of
 * an AuthenticationModel, which PlatformLogin sends over a default Apache HTTP client, and the
 * program prints either the error message or the token expiry with the default vault's type and
 * URL.
 */
import com.data.IAuthenticationService;
import com.data.PlatformLogin;
import com.data.model.AuthenticationModel;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Example caller: signs in with a server URL, user name and password.
 */
public class Login {
    /**
     * Fewer than three arguments throws ArrayIndexOutOfBoundsException before any request is made.
     */
    public static void main(String[] args) throws Exception {
        AuthenticationModel request = new AuthenticationModel();
        request.setServerURL(args[0]);
        request.setUserName(args[1]);
        request.setPassword(args[2]);
        // The client is closed when the block ends, after the result has been printed.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            IAuthenticationService service = new PlatformLogin(httpClient);
            AuthenticationModel result = service.authenticateAsync(request);
            System.out.println(result.isError() ? "Error: " + result.getErrorMessage() : "Token expires "
                    + result.getTokenExpiration() + "\nVault " + result.getVaultType() + " at " + result.getVaultURL());
        }
    }
}
