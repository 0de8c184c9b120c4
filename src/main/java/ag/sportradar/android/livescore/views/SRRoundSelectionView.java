/*
 * Lays out options as round toggles in rows of three below a title, a large figure, a subtitle and
 * a progress indicator. setData stores the options and rebuilds their views, and setCustomFontPath
 * sets the font and rebuilds them again. A click on an option flips the selected flag on its
 * RoundSelectionItem, redraws its circle, shows the indicator and passes the whole list to the
 * listener; the indicator stays until hideLoading is called. The list is kept by reference, so the
 * listener sees the caller's own item objects.
 */
package ag.sportradar.android.livescore.views;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.Utils;
import ag.sportradar.sdk.enums.SRConstEventTypes;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A choice of several options, each a round icon with its title, that the user switches on and
 * off (for example the event types pushed for a match), under a headline figure with a title
 * above and a subtitle below it. Each switch is reported to the listener with all options and
 * shows a progress indicator until {@link #hideLoading} is called.
 */
public class SRRoundSelectionView extends LinearLayout {

    private static final int ITEMS_PER_ROW = 3;
    private static final int ICON_SIZE_DP = 56;

    public interface OnNotificationChangeListener {
        void onNotificationSubscriptionChanged(List<RoundSelectionItem> items);
    }

    /**
     * One option: a title, an icon, its event types (the first given at construction, more added
     * later) and whether it is on.
     */
    public static class RoundSelectionItem {
        private final String title;
        /**
         * Insertion-ordered set: adding an event type already present changes nothing, and
         * getValues returns this live set, not a copy.
         */
        private final Set<SRConstEventTypes> values = new LinkedHashSet<>();
        private final Drawable icon;
        private boolean selected;

        public RoundSelectionItem(String title, SRConstEventTypes value, Boolean selected, Drawable icon) {
            this.title = title;
            this.values.add(value);
            // A null flag counts as off.
            this.selected = selected != null && selected;
            this.icon = icon;
        }

        public boolean isSelected() {
            return selected;
        }

        public Collection<SRConstEventTypes> getValues() {
            return values;
        }

        public void addValue(SRConstEventTypes value) {
            values.add(value);
        }
    }

    private TextView titleText;
    private TextView valueText;
    private TextView subtitleText;
    private ProgressBar loading;
    private LinearLayout itemsContainer;

    private Typeface typeface;
    private OnNotificationChangeListener listener;
    /**
     * Replaced by setData, never with null: a null list is stored as an empty one.
     */
    private List<RoundSelectionItem> items = new ArrayList<>();
    private ValueAnimator valueAnimator;

    public SRRoundSelectionView(Context context) {
        super(context);
        initUI();
    }

    public SRRoundSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    private void initUI() {
        Context context = getContext();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Utils.convertDpToPixels(16, getResources());
        setPadding(padding, padding, padding, padding);

        // Added in this order, so the figure sits between title and subtitle, then comes the
        // indicator, then the rows of options.
        titleText = addText(12, R.color.app_text_secondary);
        valueText = addText(40, R.color.app_text);
        subtitleText = addText(12, R.color.app_text_secondary);

        loading = new ProgressBar(context);
        int loadingSize = Utils.convertDpToPixels(24, getResources());
        addView(loading, new LayoutParams(loadingSize, loadingSize));
        // INVISIBLE rather than GONE keeps its space, so showing and hiding it does not shift the
        // options.
        loading.setVisibility(View.INVISIBLE);

        itemsContainer = new LinearLayout(context);
        itemsContainer.setOrientation(VERTICAL);
        addView(itemsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView addText(int sizeSp, int colorRes) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * @param path path of a font file in the assets for all texts, or null for the app's font
     */
    public void setCustomFontPath(String path) {
        // A null path falls back to the app's regular font from FontManager; the figure takes the
        // bold style of whichever font is chosen.
        typeface = path != null ? Typeface.createFromAsset(getContext().getAssets(), path)
                : FontManager.getFont(getContext(), FontManager.Font.RegularFont);
        titleText.setTypeface(typeface);
        valueText.setTypeface(typeface, Typeface.BOLD);
        subtitleText.setTypeface(typeface);
        // Item titles read typeface when they are built, so the existing rows are rebuilt to take
        // the new font.
        buildItems();
    }

    public void setOnNotificationToggleListener(OnNotificationChangeListener listener) {
        this.listener = listener;
    }

    public void hideLoading() {
        loading.setVisibility(View.INVISIBLE);
    }

    /**
     * @param animate whether the figure counts up from 0 to the value
     */
    public void setData(String title, final String value, String subtitle, List<RoundSelectionItem> items, boolean animate) {
        titleText.setText(title);
        subtitleText.setText(subtitle);

        // A count-up still running would otherwise keep writing older numbers over the new value.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // Stays -1 when the text is not a whole number, so "1.5" or "n/a" are shown as given,
        // without animation.
        int number = -1;
        try {
            number = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // not a number: shown as it is
        }
        // Only positive numbers count up: "12" goes from 0 to 12 over 500 ms, while "0" or "-3" is
        // shown at once.
        if (animate && number > 0) {
            valueAnimator = ValueAnimator.ofInt(0, number);
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    valueText.setText(String.valueOf(animation.getAnimatedValue()));
                }
            });
            valueText.setText("0");
            valueAnimator.start();
        } else {
            valueText.setText(value);
        }

        // Kept by reference, so the clicks below change the caller's items.
        this.items = items != null ? items : new ArrayList<RoundSelectionItem>();
        buildItems();
    }

    private void buildItems() {
        itemsContainer.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // Every third item opens a new row; with 5 items the second row holds 2. Each row sums
            // to weight 3 and each item takes weight 1, so a short row leaves the rest empty
            // instead of widening its items.
            if (i % ITEMS_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(ITEMS_PER_ROW);
                itemsContainer.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // row is set on the first pass because 0 % 3 is 0, so it is never null here.
            row.addView(createItemView(items.get(i)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private View createItemView(final RoundSelectionItem item) {
        Context context = getContext();
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Utils.convertDpToPixels(8, getResources());
        itemView.setPadding(padding, padding, padding, padding);

        final ImageView icon = new ImageView(context);
        int iconSize = Utils.convertDpToPixels(ICON_SIZE_DP, getResources());
        int iconPadding = Utils.convertDpToPixels(14, getResources());
        icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        // Mutated so the colour filter set on the icon does not carry over to other uses of the
        // same resource; without an icon only the circle and title show.
        if (item.icon != null) {
            icon.setImageDrawable(item.icon.mutate());
        }
        itemView.addView(icon, new LayoutParams(iconSize, iconSize));

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setTextColor(ContextCompat.getColor(context, R.color.app_text));
        if (typeface != null) {
            title.setTypeface(typeface);
        }
        title.setText(item.title);
        itemView.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Drawn once with the stored state here, then again on each click.
        showSelection(icon, item.selected);
        itemView.setContentDescription(item.title);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag changes on the item object inside items, so the listener receives the
                // list with the new state already in it.
                item.selected = !item.selected;
                showSelection(icon, item.selected);
                // Shown on every click, even without a listener; only hideLoading hides it again.
                loading.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onNotificationSubscriptionChanged(items);
                }
            }
        });
        return itemView;
    }

    private void showSelection(ImageView icon, boolean selected) {
        int accent = getAccentColor();
        int neutral = ContextCompat.getColor(getContext(), R.color.app_neutral);

        // A new background on each call: selected is a filled accent circle with the icon in the
        // background colour; off is a background-coloured circle with a 2 dp neutral ring and a
        // neutral icon.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        if (selected) {
            circle.setColor(accent);
        } else {
            circle.setColor(ContextCompat.getColor(getContext(), R.color.app_bg));
            circle.setStroke(Utils.convertDpToPixels(2, getResources()), neutral);
        }
        icon.setBackground(circle);
        icon.setColorFilter(selected ? ContextCompat.getColor(getContext(), R.color.app_bg) : neutral, PorterDuff.Mode.SRC_IN);
        icon.setSelected(selected);
    }

    private int getAccentColor() {
        TypedValue typedValue = new TypedValue();
        // Resolved with references followed, so an accent defined as a reference to another colour
        // still yields the colour value; a theme without colorAccent gets app_secondary.
        if (getContext().getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true)) {
            return typedValue.data;
        }
        return ContextCompat.getColor(getContext(), R.color.app_secondary);
    }
}
