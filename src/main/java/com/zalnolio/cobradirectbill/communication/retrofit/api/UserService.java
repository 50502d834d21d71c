/*
 * Declares the authorized Retrofit calls for the signed-in user: loading the current user,
 * updating member data, reading agreements and checking or fetching the email on file. Methods
 * that take a UUID send it as the "UserId" query parameter.
 */
package com.zalnolio.cobradirectbill.communication.retrofit.api;

import com.zalnolio.cobradirectbill.communication.retrofit.ApiCall;
import com.zalnolio.cobradirectbill.communication.retrofit.NullableData;
import com.zalnolio.cobradirectbill.enums.AgreementType;
import com.zalnolio.cobradirectbill.models.LoginResponse;
import com.zalnolio.cobradirectbill.models.UpdateMemberRequest;
import com.zalnolio.cobradirectbill.models.email_validatation.ValidateEmailRequest;
import com.zalnolio.cobradirectbill.models.email_validatation.ValidateEmailResponse;

import java.util.UUID;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

@Authorized
public interface UserService {

    @GET("currentuser")
    ApiCall<LoginResponse> getCurrentUser();

    /**
     * Sends the update as a JSON body; the Void result means no response body is parsed.
     */
    @PUT("memberUpdate")
    @NullableData
    ApiCall<Void> updateMember(@Body UpdateMemberRequest body);

    @GET("Agreements")
    ApiCall<String> getUserAgreement(@Query("type") AgreementType type);

    @POST("ValidateEmail")
    ApiCall<ValidateEmailResponse> validateUserEmail(@Body ValidateEmailRequest validateEmailRequest);

    /**
     * The UUID is turned into text with toString, giving its hyphenated form, for example
     * GetEmailValidationStatus?UserId=<uuid>.
     */
    @GET("GetEmailValidationStatus")
    ApiCall<Integer> getEmailValidationStatus(@Query("UserId") UUID userId);

    @GET("GetEmail")
    ApiCall<String> getUserEmail(@Query("UserId") UUID userId);
}
