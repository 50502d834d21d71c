/*
 * Declares the Retrofit endpoints used around sign-in and sign-up: password and username recovery,
 * registration and its validation, agreements, help text, welcome text, the customer website link,
 * and email and security-info lookups. Unlike the other service interfaces here, it has no
 * @Authorized marker. Each method returns an ApiCall describing one request; request models go as
 * JSON bodies and plain values go as query or path parameters.
 */
package com.zalnolio.cobradirectbill.communication.retrofit.api;

import com.zalnolio.cobradirectbill.communication.retrofit.ApiCall;
import com.zalnolio.cobradirectbill.communication.retrofit.NullableData;
import com.zalnolio.cobradirectbill.enums.AgreementType;
import com.zalnolio.cobradirectbill.models.HelpInfo;
import com.zalnolio.cobradirectbill.models.ResultResponse;
import com.zalnolio.cobradirectbill.models.email_validatation.UpdateEmailValidationRequest;
import com.zalnolio.cobradirectbill.models.forgot_password.ForgotPasswordRequest;
import com.zalnolio.cobradirectbill.models.forgot_username.ForgotUsernameRequest;
import com.zalnolio.cobradirectbill.models.registration.RegistrationDetail;
import com.zalnolio.cobradirectbill.models.registration.UserRegistration;
import com.zalnolio.cobradirectbill.models.registration.ValidateRegistrationCodeAndEvidenceResponse;
import com.zalnolio.cobradirectbill.models.user.UserSecurityValidationInfo;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AnonymousService {

    @POST("ForgotPassword")
    ApiCall<ResultResponse> forgotPassword(@Body ForgotPasswordRequest forgotPasswordRequest);

    @POST("ForgotUsername")
    ApiCall<ResultResponse> forgotUsername(@Body ForgotUsernameRequest forgotUsernameRequest);

    @GET("Agreements")
    ApiCall<String> getUserAgreement(@Query("type") AgreementType type);

    @GET("information/helpinfo")
    ApiCall<HelpInfo> getHelpInfo();

    /**
     * Retrofit URL-encodes the query value, so an address containing "@" is sent as "%40".
     */
    @GET("IsExistingEmailAddress")
    ApiCall<Integer> determineEmailAddressOccurrence(@Query("emailAddress") String emailAddress);

    @POST("UpdateEmailValidationStatus")
    ApiCall<String> updateEmailValidationStatus(@Body UpdateEmailValidationRequest emailValidationRequest);

    @GET("ElectionWelcomeText")
    ApiCall<String> getElectionWelcomeText();

    @POST("Register/Member")
    ApiCall<ResultResponse> registerMember(@Body UserRegistration userRegistration);

    /**
     * The name fills the {customerName} segment; Retrofit encodes it as a path segment.
     */
    @GET("Customer/{customerName}/WebsiteUrl")
    ApiCall<String> getCustomerWebsiteUrl(@Path("customerName") String customerName);

    @POST("Register/ValidateRegistrationInfo")
    ApiCall<ValidateRegistrationCodeAndEvidenceResponse> validateRegistrationDetails(@Body RegistrationDetail registrationDetail);

    @NullableData
    @GET("GetUserSecurityInfoByUsername")
    ApiCall<UserSecurityValidationInfo> getUserSecurityValidationInfoByUsername(@Query("username") String username);

    @GET("GetUserSecurityInfoByEmailAddress")
    ApiCall<UserSecurityValidationInfo> getUserSecurityValidationInfoByEmail(@Query("emailAddress") String emailAddress);

}
