/*
 * Shows each help string in its own row, with alternating background shades.
 */
package com.zalnolio.cobradirectbill.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;

import java.util.List;

public class HelpAdapter extends BaseAdapter<String> {
    public HelpAdapter(Context context, List<String> helpItems) {
        super(context, R.layout.item_help, helpItems);
    }

    @Override
    protected ViewHolder<String> createViewHolder(View v, int position) {
        return new ViewHolder<String>() {
            final TextView name = v.findViewById(R.id.help_name);

            @Override
            protected void hold(String item) {
                name.setText(item);
                // Odd positions get colorLightGreyTwo and even ones colorInputFieldGrey, so rows
                // 0, 1, 2 are input-grey, light-grey-two, input-grey; the position is the one
                // passed when the holder was created.
                v.setBackgroundColor(ContextCompat.getColor(v.getContext(), (position % 2 ==  1) ? R.color.colorLightGreyTwo : R.color.colorInputFieldGrey));
            }
        };
    }
}
