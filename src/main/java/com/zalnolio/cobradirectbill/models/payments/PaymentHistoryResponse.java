/*
 * Binds PagedResponse to PaymentDetail, giving a named type for a page of payment records.
 */
package com.zalnolio.cobradirectbill.models.payments;

import com.zalnolio.cobradirectbill.models.PagedResponse;
import com.zalnolio.cobradirectbill.models.PaymentDetail;

public class PaymentHistoryResponse extends PagedResponse<PaymentDetail> {
}
