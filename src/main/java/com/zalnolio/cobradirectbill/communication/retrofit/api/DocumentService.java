/*
 * Declares the authorized Retrofit calls that list a member's communications and fetch a single
 * one. Both are PUT requests that carry their criteria as a JSON body under "Communication/".
 */
package com.zalnolio.cobradirectbill.communication.retrofit.api;

import com.zalnolio.cobradirectbill.communication.retrofit.ApiCall;
import com.zalnolio.cobradirectbill.models.DocumentRequest;
import com.zalnolio.cobradirectbill.models.DocumentResponse;
import com.zalnolio.cobradirectbill.models.DocumentsResponse;
import com.zalnolio.cobradirectbill.models.Member;

import retrofit2.http.Body;
import retrofit2.http.PUT;

@Authorized
public interface DocumentService {
    String COMMUNICATION_PATH = "Communication/";

    /**
     * Uses a literal path with the same "Communication/" prefix instead of COMMUNICATION_PATH.
     */
    @PUT("Communication/List")
    ApiCall<DocumentsResponse> getDocuments(@Body Member member);
    
    @PUT(COMMUNICATION_PATH + "Retrieve")
    ApiCall<DocumentResponse> getDocument(@Body DocumentRequest documentRequest);

}
