/*
 * Each call blocks on Retrofit's execute and returns the raw Response, so an error status comes
 * back rather than throwing.
 */
package com.obroro.apphostauthclient;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Stands in for the auth client library's token service: synchronous calls to the sign-in service.
 */
public class JAuthenticationService {

    /** The sign-in service's HTTP calls. */
    interface IAuthCalls {

        @POST("api/v1/auth/login")
        Call<JLoginResponse> login(@Body JLogin login);

        @GET("api/v1/auth/validate")
        Call<JUser> validateToken(@Header("Authorization") String authorization);

        @GET("api/v1/auth/tags")
        Call<List<JUserTag>> getTags();
    }

    private final IAuthCalls calls;

    JAuthenticationService(IAuthCalls calls) {
        this.calls = calls;
    }

    public Response<JLoginResponse> login(JLogin login) throws IOException {
        return calls.login(login).execute();
    }

    public Response<JUser> validateToken(String token) throws IOException {
        return calls.validateToken("Bearer " + token).execute();
    }

    public Response<List<JUserTag>> getTags() throws IOException {
        return calls.getTags().execute();
    }
}
