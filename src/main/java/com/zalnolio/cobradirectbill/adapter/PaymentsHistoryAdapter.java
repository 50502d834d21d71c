/*
 * Lists past payments, one row each, showing the total paid and the postmark date. A payment with
 * a void description is drawn in red with its voided icon visible.
 */
package com.zalnolio.cobradirectbill.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.models.PaymentDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PaymentsHistoryAdapter extends BaseAdapter<PaymentDetail> {

    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context passed in.
     */
    private final int defaultTextColor = ContextCompat.getColor(getContext(), android.R.color.primary_text_light);


    public PaymentsHistoryAdapter(Context context, ArrayList<PaymentDetail> paymentDetails) {
        super(context, R.layout.item_payment_history, paymentDetails);
    }


    @Override
    protected ViewHolder<PaymentDetail> createViewHolder(View v, int position) {
        return new ViewHolder<PaymentDetail>() {

            final TextView amountTextView = v.findViewById(R.id.payment_amount);

            final TextView dateTextView = v.findViewById(R.id.payment_date);

            final ImageView voidedImageView = v.findViewById(R.id.payment_voided);


            @Override
            protected void hold(PaymentDetail paymentDetail) {
                // The amount is formatted with the US locale, so it does not depend on the
                // device's number format.
                amountTextView.setText(String.format(Locale.US,
                        getContext().getString(R.string.dollar_amount_format), paymentDetail.getTotalPaid()));

                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                dateTextView.setText(format.format(paymentDetail.getPostmarkDate()));

                int color;
                int visibility;
                // An empty void text means the payment stands; the icon is made INVISIBLE rather
                // than GONE, so it keeps its space and rows stay aligned. Both branches set the
                // color and visibility, so a reused row never keeps the red of a voided payment.
                if (paymentDetail.getVoidReasonDescPlusVoidDate().isEmpty()) {
                    color = defaultTextColor;
                    visibility = View.INVISIBLE;
                } else {
                    color = Color.RED;
                    visibility = View.VISIBLE;
                }

                amountTextView.setTextColor(color);
                dateTextView.setTextColor(color);
                voidedImageView.setVisibility(visibility);
            }
        };
    }
}
