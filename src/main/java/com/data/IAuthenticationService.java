/*
 * Declares one authentication call that takes an AuthenticationModel, returns one, and may throw.
 */
package com.data;

import com.data.model.AuthenticationModel;

public interface IAuthenticationService {
    AuthenticationModel authenticateAsync(AuthenticationModel authenticationModel) throws Exception;
}
