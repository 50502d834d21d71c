package com.zalnolio.cobradirectbill.utils.OAuth;

import com.zalnolio.cobradirectbill.communication.retrofit.ApiCall;
import com.zalnolio.cobradirectbill.communication.retrofit.NullableData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The identity server's session endpoints, relative to its base URL.
 */
public interface IdentityServerService {

    /**
     * The authorization is the token type, a space, then the access token.
     */
    @GET("connect/endsession")
    @NullableData
    ApiCall<Void> endSession(@Header("Authorization") String authorization);

    @FormUrlEncoded
    @POST("connect/revocation")
    @NullableData
    ApiCall<Void> revocation(@Field("token") String refreshToken, @Field("client_id") String clientId);
}
