/*
 * Request body carrying one routing number, set once by the constructor.
 */
package com.zalnolio.cobradirectbill.models.payments;

public class ValidateRoutingNumberRequest {
    private String RoutingNumber;

    public ValidateRoutingNumberRequest(String routingNumber) {
        RoutingNumber = routingNumber;
    }
}
