package com.obroro.apphostcdrclient;

import com.obroro.apphostcdrclient.service.impl.JCdrService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stands in for the CDR client library's entry point: a Retrofit client of the CDR server at the
 * given base URL (the CDR stand-in, com.obroro.standins.JCdrStandIn, here).
 */
public class JCdrAPI {

    private final Retrofit retrofit;

    public JCdrAPI(String baseUrl) {
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public JCdrService getCdrService() {
        return new JCdrService(retrofit.create(JCdrService.ICdrCalls.class));
    }
}
