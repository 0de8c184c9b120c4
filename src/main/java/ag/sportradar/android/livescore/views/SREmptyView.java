/*
 * Builds its children in code: initUI stacks the icon and three texts in a vertical, centred
 * column and starts in the no-data mode. Each mode goes through setMode, which tints the icon,
 * clears the two headings and sets the text, so a mode replaces whatever the public setters put
 * there before; the setters hide any part left without content.
 */
package ag.sportradar.android.livescore.views;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.Utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown in place of a list or panel that has nothing to show: an icon, a small heading (the "fun
 * fact" title), a title and a text, centred. The modes set a ready icon and text; the setters
 * change single parts. Empty texts are hidden.
 */
public class SREmptyView extends LinearLayout {

    private ImageView icon;
    private TextView funfactTitle;
    private TextView title;
    private TextView text;

    public SREmptyView(Context context) {
        super(context);
        initUI();
    }

    public SREmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    /**
     * Both constructors end here, so a view from a layout or from code gets the same children and
     * padding.
     */
    private void initUI() {
        Context context = getContext();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = Utils.convertDpToPixels(24, getResources());
        setPadding(padding, padding, padding, padding);

        icon = new ImageView(context);
        int iconSize = Utils.convertDpToPixels(64, getResources());
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.bottomMargin = Utils.convertDpToPixels(16, getResources());
        addView(icon, iconParams);

        // The order of these calls is the order on screen: icon, fun fact title, title, text.
        funfactTitle = addText(context, 12, Typeface.NORMAL, R.color.app_text_secondary);
        title = addText(context, 18, Typeface.BOLD, R.color.app_text);
        text = addText(context, 14, Typeface.NORMAL, R.color.app_text_secondary);

        setNoDataMode();
    }

    private TextView addText(Context context, int sizeSp, int style, int colorRes) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // The style is applied on top of the app's regular font, so the title takes its bold form.
        view.setTypeface(FontManager.getFont(context, FontManager.Font.RegularFont), style);
        view.setTextColor(ContextCompat.getColor(context, colorRes));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * No data to show.
     */
    public void setNoDataMode() {
        setMode(R.drawable.ico_empty_nonetwork, R.string.emptyscreen_nodata_description);
    }

    /**
     * Statistics are not there yet (a match that has not started).
     */
    public void setStatisticsSoonMode() {
        setMode(R.drawable.ico_empty_stats, R.string.emptyscreen_general_description);
    }

    /**
     * The data could not be loaded.
     */
    public void setConnectionUnavailableMode() {
        setMode(R.drawable.ico_empty_nonetwork, R.string.loading_error);
    }

    private void setMode(int iconRes, int textRes) {
        // The drawable is mutated before tinting so the colour filter does not reach other places
        // that load the same resource.
        Drawable drawable = ContextCompat.getDrawable(getContext(), iconRes);
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.app_text_secondary), PorterDuff.Mode.SRC_IN);
        }
        setIcon(drawable);
        // Cleared so a heading set before a mode change does not stay beside the new text.
        setFunfactTitle(null);
        setTitle(null);
        setText(getResources().getString(textRes));
    }

    public void setFunfactTitle(String value) {
        setText(funfactTitle, value);
    }

    public void setTitle(String value) {
        setText(title, value);
    }

    public void setText(String value) {
        setText(text, value);
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        // A null drawable takes the icon out of the layout (GONE), so the texts move up.
        icon.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    }

    private static void setText(TextView view, String value) {
        view.setText(value);
        // Null and "" both hide the view, so passing either to a setter removes that part from the
        // column.
        view.setVisibility(value == null || value.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
