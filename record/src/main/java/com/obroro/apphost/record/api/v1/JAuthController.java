/*
 * Passes login and token refresh to the authentication client, then applies a local ban check from
 * the property service before returning the user and token. A banned user gets 403 even when the
 * remote check succeeded.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.services.IPropertyService;
import com.obroro.apphostauthclient.JAuthenticationService;
import com.obroro.apphostauthclient.JLogin;
import com.obroro.apphostauthclient.JLoginResponse;
import com.obroro.apphostauthclient.JToken;
import com.obroro.apphostauthclient.JUser;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import retrofit2.Response;

@RestController
@RequestMapping("/api/v1")
public class JAuthController {

    @Autowired
    private JAuthenticationService service;

    @Autowired
    private IPropertyService propertyService;

    @PostMapping("/login")
    public ResponseEntity<JLoginResponse> login(@RequestBody JLogin login) throws IOException {
        Response<JLoginResponse> response = service.login(login);
        if (response.isSuccessful()) {
            JLoginResponse loginResponse = response.body();
            if (loginResponse != null) {
                JUser user = loginResponse.getUser();
                if (propertyService.isBannedUser(user)) {
                    return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
                }
                return ResponseEntity.status(HttpStatus.OK).body(loginResponse);
            }
            // A successful remote reply with no body is treated as a refused login, not as a
            // success.
            return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
        }
        // Mirrors the remote status code, so a 401 from the authentication service becomes a 401
        // here.
        return ResponseEntity.status(HttpStatus.resolve(response.code())).build();
    }

    @PostMapping("/refresh-token")
    public ResponseEntity<JLoginResponse> refreshToken(@RequestBody String token) throws IOException {
        Response<JUser> response = service.validateToken(token);
        if (response.isSuccessful()) {
            JUser user = response.body();
            if (propertyService.isBannedUser(user)) {
                return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
            }
            // The incoming token string is returned wrapped in a JToken. No new token is issued;
            // the call only confirms that the token is valid and re-reads its user.
            return ResponseEntity.status(HttpStatus.OK).body(new JLoginResponse(user, new JToken(token)));
        }
        // Any failed validation is reported as 401, whatever status the remote service gave.
        return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
    }

}
