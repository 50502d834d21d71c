/*
 * Shows each elected plan's name and its amount due, formatted as dollars, in rows that are
 * disabled so they cannot be selected.
 */
package com.zalnolio.cobradirectbill.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.models.PlanDto;

import java.util.List;

public class ElectedPlansAdapter extends BaseAdapter<PlanDto> {


    public ElectedPlansAdapter(Context context, List<PlanDto> list) {
        super(context, R.layout.item_election, list);
    }

    @Override
    protected ViewHolder<PlanDto> createViewHolder(View v, int position) {
        // Views are looked up once per inflated row and captured by the holder, which reuses them
        // for every plan the row later shows.
        final TextView planNameTextView = v.findViewById(R.id.election);
        final TextView amountTextView = v.findViewById(R.id.amount);

        return new ViewHolder<PlanDto>() {
            @Override
            protected void hold(PlanDto model) {
                planNameTextView.setText(model.getPlanName());
                // The amount due is the format argument of the dollar_amount_format string
                // resource.
                amountTextView.setText(getContext().getString(R.string.dollar_amount_format,
                        model.getAmountDue()));
            }
        };
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Item has no associated action, disable it
        return false;
    }
}
