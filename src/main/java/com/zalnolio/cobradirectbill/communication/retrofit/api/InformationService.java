/*
 * Declares a single authorized GET that loads the customer's contact details.
 */
package com.zalnolio.cobradirectbill.communication.retrofit.api;

import com.zalnolio.cobradirectbill.communication.retrofit.ApiCall;
import com.zalnolio.cobradirectbill.models.help.CustomerContactInfo;

import retrofit2.http.GET;

@Authorized
public interface InformationService {

    @GET("Customer/Contact")
    ApiCall<CustomerContactInfo> getCustomerContactInfo();

}
