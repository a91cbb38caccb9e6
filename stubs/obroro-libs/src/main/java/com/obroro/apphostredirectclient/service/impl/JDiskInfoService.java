package com.obroro.apphostredirectclient.service.impl;

import com.obroro.apphostredirectclient.dto.JDiskInfoDTO;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Stands in for the redirect client library's disk-info service: the server machine's disk space.
 */
public class JDiskInfoService {

    /** The disk-info server's HTTP call. */
    public interface IDiskInfoCalls {

        @GET("api/v1/disk-info")
        Call<JDiskInfoDTO> getDiskInfo();
    }

    private final IDiskInfoCalls calls;

    public JDiskInfoService(IDiskInfoCalls calls) {
        this.calls = calls;
    }

    public Response<JDiskInfoDTO> getDiskInfo() throws IOException {
        return calls.getDiskInfo().execute();
    }
}
