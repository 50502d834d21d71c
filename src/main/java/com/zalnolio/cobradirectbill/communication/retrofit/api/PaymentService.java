/*
 * Declares the authorized Retrofit calls for payment screens: the convenience fee, member payment
 * info, disclaimer text, premium schedule, payment history and billing frequency. The lookups by
 * member take the type and id as path segments. The schedule and history queries are PUT requests
 * with their criteria in a JSON body.
 */
package com.zalnolio.cobradirectbill.communication.retrofit.api;

import com.zalnolio.cobradirectbill.communication.retrofit.ApiCall;
import com.zalnolio.cobradirectbill.enums.MemberType;
import com.zalnolio.cobradirectbill.models.MemberResponse;
import com.zalnolio.cobradirectbill.models.PaymentHistoryRequest;
import com.zalnolio.cobradirectbill.models.PaymentPremiumsRequest;
import com.zalnolio.cobradirectbill.models.PaymentScheduleResponse;
import com.zalnolio.cobradirectbill.models.payments.PaymentHistoryResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

@Authorized
public interface PaymentService {

    /**
     * The query string is fixed inside the relative URL, so every call requests the same category
     * and attribute.
     */
    @GET("Customer/GetAttribute?category=PAYMENT&attribute=ConvenienceFee")
    ApiCall<String> getCustomerConvenienceFee();

    /**
     * The enum and id fill the two path segments in order, for example Member/<type text>/7.
     */
    @GET("Member/{memberType}/{memberId}")
    ApiCall<MemberResponse> getMemberPaymentInfo(@Path("memberType") MemberType memberType,
                                                 @Path("memberId") int memberId);

    @GET("Payment/DisclaimerText")
    ApiCall<String> getPaymentWelcomeText();

    @PUT("Payment/Premiums")
    ApiCall<PaymentScheduleResponse> getPayments(@Body PaymentPremiumsRequest paymentRequest);

    /**
     * Sends the history criteria to Payment/History.
     */
    @PUT("Payment/History")
    ApiCall<PaymentHistoryResponse> getPaymentsDescending(@Body PaymentHistoryRequest paymentHistoryRequest);

    @GET("Payment/BillingFrequency/{memberType}/{memberId}")
    ApiCall<String> getBillingFrequency(@Path("memberType") MemberType memberType,
                                        @Path("memberId") int memberId);
}
