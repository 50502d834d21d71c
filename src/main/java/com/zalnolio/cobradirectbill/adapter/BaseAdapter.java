/*
 * Generic list adapter that inflates one layout per row and binds items through a view holder. A
 * holder is created once per inflated view and kept as that view's tag. Subclasses supply the
 * layout id and a holder whose hold method fills the row for an item. Recycled views keep their
 * holder, so hold runs on every getView call.
 */
package com.zalnolio.cobradirectbill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class BaseAdapter<T> extends ArrayAdapter<T> {

    private LayoutInflater inflater;
    private int layoutId;

    public BaseAdapter(Context context, int layoutId, List<T> list) {
        // The resource and field ids are 0 because getView is overridden and builds rows from
        // layoutId instead.
        super(context, 0, 0, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View recycledView, ViewGroup container) {
        final View v;

        // A new view gets its holder once, stored as its tag. A recycled view keeps the holder
        // made at inflation, so the position given to createViewHolder is only the first row that
        // view showed.
        if (recycledView == null) {
            v = createView(container, position);
            ViewHolder<T> holder = createViewHolder(v, position);
            v.setTag(holder);

        } else {
            v = recycledView;
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        // The call is unchecked. Subclasses must return a ViewHolder for the same T.
        holder.hold(getItem(position));

        return v;
    }

    protected View createView(ViewGroup container, int position) {
        return inflater.inflate(layoutId, container, false);
    }

    protected abstract ViewHolder<T> createViewHolder(View view, int position);

    public abstract static class ViewHolder<T> {

        protected abstract void hold(T model);
    }
}
