/*
 * Lists documents with their description and a short date, and alternates row backgrounds. The
 * stripe colour comes from the document's index in the list: odd indexes such as 1 and 3 use
 * colorLightGreyTwo, and even indexes use colorInputFieldGrey.
 */
package com.zalnolio.cobradirectbill.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.models.Document;

import java.util.List;

public class DocumentListAdapter extends BaseAdapter<Document>
{
    public DocumentListAdapter(Context context, List<Document> list)  {
        super(context, R.layout.item_document, list);
    }

    @Override
    protected ViewHolder<Document> createViewHolder(View v, int position) {
        // The holder's fields look up the row's views once per inflated view, and hold refills
        // them for whichever document the row now shows.
        return new ViewHolder<Document>() {
            final TextView name = v.findViewById(R.id.document_name);
            final TextView date = v.findViewById(R.id.document_date);


            @Override
            protected void hold(Document model) {
                name.setText(model.getDescription());
                // Formats the date as an abbreviated month name followed by the unpadded day of
                // the month.
                date.setText(DateFormat.format("MMM d", model.getDate()));
                // The stripe follows the row's current position, as a recycled view may show
                // another one.
                v.setBackgroundColor(ContextCompat.getColor(v.getContext(), getPosition(model) % 2 == 1 ?
                        R.color.colorLightGreyTwo : R.color.colorInputFieldGrey));
            }
        };
    }
}
