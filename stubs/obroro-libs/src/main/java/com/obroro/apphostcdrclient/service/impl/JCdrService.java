package com.obroro.apphostcdrclient.service.impl;

import com.obroro.apphost.commons.entity.dto.JCDRDto;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Stands in for the CDR client library's service: synchronous calls to the CDR server for the
 * Asterisk CDRs (posted with their sync flag) and the PBX CDRs.
 */
public class JCdrService {

    /** The CDR server's HTTP calls. */
    public interface ICdrCalls {

        @GET("api/v1/cdr/asterisk")
        Call<List<JCDRDto>> findCdrAsterisk(@Query("since") long since, @Query("sync") boolean sync);

        @GET("api/v1/cdr/pbx")
        Call<List<JCDRDto>> findCdrPbx(@Query("number") String number, @Query("answerMillis") Long answerMillis,
                @Query("ticketType") String ticketType);

        @POST("api/v1/cdr/asterisk")
        Call<Boolean> postCdrAsterisk(@Body JCDRDto cdr);
    }

    private final ICdrCalls calls;

    public JCdrService(ICdrCalls calls) {
        this.calls = calls;
    }

    /** Asterisk CDRs of calls started at or after since (epoch millis) whose sync flag equals sync. */
    public Response<List<JCDRDto>> findCdrAsterisk(long since, boolean sync) throws IOException {
        return calls.findCdrAsterisk(since, sync).execute();
    }

    /** PBX CDRs of the number, answered at answerMillis, of the ticket type (ETicketType name). */
    public Response<List<JCDRDto>> findCdrPbx(String number, Long answerMillis, String ticketType) throws IOException {
        return calls.findCdrPbx(number, answerMillis, ticketType).execute();
    }

    /** Stores the Asterisk CDR; one posted again with the same linkedId replaces it (e.g. synced). */
    public Response<Boolean> postCdrAsterisk(JCDRDto cdr) throws IOException {
        return calls.postCdrAsterisk(cdr).execute();
    }
}
