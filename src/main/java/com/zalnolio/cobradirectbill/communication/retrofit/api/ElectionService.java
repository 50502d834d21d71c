/*
 * Declares the authorized Retrofit calls for a member's plan elections: loading the plans on
 * offer, saving choices, and reading the election status. All three take the member type and id.
 * The first two put them in the path, while the status call sends them as query parameters.
 */
package com.zalnolio.cobradirectbill.communication.retrofit.api;

import com.zalnolio.cobradirectbill.communication.retrofit.ApiCall;
import com.zalnolio.cobradirectbill.communication.retrofit.NullableData;
import com.zalnolio.cobradirectbill.enums.MemberType;
import com.zalnolio.cobradirectbill.models.PlansForElectionResponse;
import com.zalnolio.cobradirectbill.models.SaveElectionRequest;
import com.zalnolio.cobradirectbill.models.election.ElectionStatus;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@Authorized
public interface ElectionService {

    /**
     * getElections(type, 7) issues GET Members/PlansForElection/<type text>/7, with the enum
     * turned into text by Retrofit's default conversion.
     */
    @GET("Members/PlansForElection/{memberType}/{memberId}")
    ApiCall<PlansForElectionResponse> getElections(@Path("memberType") MemberType memberType,
                                                   @Path("memberId") int memberId);

    /**
     * The path ends in a slash, and the request keeps it; the Void result means no response body
     * is read.
     */
    @POST("Members/{memberType}/{memberId}/SavePlanElections/")
    @NullableData
    ApiCall<Void> updateElections(@Path("memberType") MemberType memberType,
                                  @Path("memberId") int memberId,
                                  @Body SaveElectionRequest saveElectionRequest);

    /**
     * Here the same pair goes in the query string, for example
     * Election/status?memberType=...&memberId=7.
     */
    @GET("Election/status")
    ApiCall<ElectionStatus> getElectionStatus(@Query("memberType") MemberType memberType,
                                              @Query("memberId") int memberId);
}
