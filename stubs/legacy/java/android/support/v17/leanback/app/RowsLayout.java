// Stand-in for leanback-v17 (the support library's TV screens, not served): lays rows of items out as a header over a line of item views; not part of the library's API.
package android.support.v17.leanback.app;

import android.content.Context;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RowsLayout {

    OnItemViewClickedListener clickedListener;
    OnItemViewSelectedListener selectedListener;

    /** Fills the container with one header and one line of item views a row. */
    void showRows(LinearLayout container, ObjectAdapter rows) {
        container.removeAllViews();
        if (rows == null) return;
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            if (!(row instanceof ListRow)) continue;
            ListRow listRow = (ListRow) row;
            Context context = container.getContext();
            if (listRow.getHeaderItem() != null) {
                TextView header = new TextView(context);
                header.setText(listRow.getHeaderItem().getName());
                header.setTextColor(0xFFFFFFFF);
                header.setTextSize(18);
                container.addView(header);
            }
            LinearLayout line = new LinearLayout(context);
            showItems(line, listRow.getAdapter(), listRow, 0);
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            scroll.addView(line);
            container.addView(scroll);
        }
    }

    /** Adds the adapter's item views to the line (columns > 0: a new line each that many items, for grids). */
    void showItems(LinearLayout line, ObjectAdapter items, final Row row, int columns) {
        if (items == null) return;
        LinearLayout target = line;
        for (int i = 0; i < items.size(); i++) {
            if (columns > 0 && i % columns == 0) {
                target = new LinearLayout(line.getContext());
                line.addView(target);
            }
            final Object item = items.get(i);
            Presenter presenter = items.getPresenter(item);
            final Presenter.ViewHolder holder = presenter.onCreateViewHolder(target);
            presenter.onBindViewHolder(holder, item);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickedListener != null) clickedListener.onItemClicked(holder, item, null, row);
                }
            });
            holder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && selectedListener != null) selectedListener.onItemSelected(holder, item, null, row);
                }
            });
            target.addView(holder.view);
        }
    }
}
