package com.obroro.apphostauthclient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stands in for the auth client library's entry point: a Retrofit client of the sign-in service at
 * the given base URL (the auth stand-in, com.obroro.standins.JAuthStandIn, here).
 */
public class JAuthAPI {

    private final Retrofit retrofit;

    public JAuthAPI(String baseUrl) {
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public JAuthenticationService getTokenService() {
        return new JAuthenticationService(retrofit.create(JAuthenticationService.IAuthCalls.class));
    }
}
