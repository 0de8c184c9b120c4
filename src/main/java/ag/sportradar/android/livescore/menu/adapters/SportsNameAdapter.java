/*
 * Shows one plain TextView per menu item, built in code instead of inflated, with its height taken
 * from the sport list item size. setData replaces the whole list and redraws every row. Binding
 * reads only the item's title and whether it carries data.
 */
package ag.sportradar.android.livescore.menu.adapters;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.menu.items.MenuItem;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of the sports beside the sport icon list. Rows are as high as the icon rows, so the two
 * lists stay aligned while scrolled together; rows without data stay blank.
 */
public class SportsNameAdapter extends RecyclerView.Adapter<SportsNameAdapter.NameView> {

    private final List<MenuItem> items = new ArrayList<>();

    public SportsNameAdapter() {
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen until setData runs again; null empties the adapter.
     */
    public void setData(List<MenuItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public NameView onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // getDimension returns pixels as a float, and the cast truncates: 48.75 px becomes 48.
        int height = (int) parent.getResources().getDimension(R.dimen.ui_sport_list_item_size);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine(true);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.menu_text));
        return new NameView(text);
    }

    @Override
    public void onBindViewHolder(NameView holder, int position) {
        MenuItem item = items.get(position);
        // Blank rows are INVISIBLE, not GONE, so they keep their height and the rows below stay
        // level with their icons.
        if (item.getData() == null) {
            // The text is cleared because the holder may still show the name of an earlier item.
            holder.name.setText("");
            holder.name.setVisibility(View.INVISIBLE);
        } else {
            holder.name.setText(item.getTitle());
            holder.name.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class NameView extends RecyclerView.ViewHolder {
        final TextView name;

        NameView(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
