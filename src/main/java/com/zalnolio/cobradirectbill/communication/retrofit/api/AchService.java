/*
 * Declares the Retrofit endpoints for bank-account (ACH) and card payments under the "Ach/" route:
 * checking card and routing numbers, saving one-off payments, and reading, saving and stopping a
 * member's recurring ACH payment. Each method only describes an HTTP request; the call happens
 * when the returned ApiCall is run. The interface carries the runtime @Authorized marker.
 */
package com.zalnolio.cobradirectbill.communication.retrofit.api;

import com.zalnolio.cobradirectbill.communication.retrofit.ApiCall;
import com.zalnolio.cobradirectbill.communication.retrofit.NullableData;
import com.zalnolio.cobradirectbill.enums.MemberType;
import com.zalnolio.cobradirectbill.models.ErrorResponse;
import com.zalnolio.cobradirectbill.models.PaymentAchRequest;
import com.zalnolio.cobradirectbill.models.payments.CardInfoRequest;
import com.zalnolio.cobradirectbill.models.payments.PaymentBankCardRequest;
import com.zalnolio.cobradirectbill.models.payments.PaymentBankCardResponse;
import com.zalnolio.cobradirectbill.models.payments.RecurringAchPaymentInfo;
import com.zalnolio.cobradirectbill.models.payments.SaveRecurringAchPaymentRequest;
import com.zalnolio.cobradirectbill.models.payments.ValidateRoutingNumberRequest;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

@Authorized
public interface AchService {
    /**
     * Interface fields are implicitly static final, so this compile-time constant can be joined
     * into the annotation paths below; paths without a leading slash resolve against Retrofit's
     * base URL.
     */
    String ACH_PATH = "Ach/";

    /**
     * Spells out the same "Ach/" prefix as a literal instead of using ACH_PATH.
     */
    @POST("Ach/ValidateCardNumber")
    ApiCall<ErrorResponse> validateCardNumber(@Body CardInfoRequest cardInfoRequest);

    @POST(ACH_PATH + "ValidateRoutingNumber")
    ApiCall<ErrorResponse> validateRoutingNumber(@Body ValidateRoutingNumberRequest validateRoutingNumberRequest);

    /**
     * Posts the payment to Ach/SaveOnlineAch and declares a Void result, so no response body is
     * parsed.
     */
    @NullableData
    @POST(ACH_PATH + "SaveOnlineAch")
    ApiCall<Void> isAchPaymentExecuted(@Body PaymentAchRequest paymentAchRequest);

    @POST(ACH_PATH + "SaveCreditCard")
    ApiCall<PaymentBankCardResponse> cardPayment(@Body PaymentBankCardRequest paymentBankCardRequest);

    /**
     * The id is placed in the path, so getRecurringAchPaymentInfo(42) issues GET Ach/42.
     */
    @GET(ACH_PATH + "{memberId}")
    ApiCall<RecurringAchPaymentInfo> getRecurringAchPaymentInfo(@Path("memberId") int memberId);

    @NullableData
    @POST(ACH_PATH + "{memberId}/SavePaymentAch")
    ApiCall<Void> submitRecurringAchPayment(@Path("memberId") int memberId,
                                            @Body SaveRecurringAchPaymentRequest recurringAchPaymentRequest);

    /**
     * Both values go in the path; Retrofit's default string conversion turns the enum into text.
     */
    @NullableData
    @DELETE(ACH_PATH + "StopRecurringPayment/{memberId}/{memberType}")
    ApiCall<Void> deleteRecurringAchPayment(@Path("memberId") int memberId,
                                            @Path("memberType") MemberType memberType);

}
