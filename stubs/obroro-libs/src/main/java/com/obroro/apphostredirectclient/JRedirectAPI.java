package com.obroro.apphostredirectclient;

import com.obroro.apphostredirectclient.service.impl.JDiskInfoService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stands in for the redirect client library's entry point: a Retrofit client of the disk-info
 * server at the given base URL (the stand-in com.obroro.standins.JDiskInfoStandIn here).
 */
public class JRedirectAPI {

    private final Retrofit retrofit;

    public JRedirectAPI(String baseUrl) {
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public JDiskInfoService getDiskInfoService() {
        return new JDiskInfoService(retrofit.create(JDiskInfoService.IDiskInfoCalls.class));
    }
}
