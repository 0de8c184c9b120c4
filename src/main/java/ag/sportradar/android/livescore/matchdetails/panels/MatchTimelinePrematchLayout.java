/*
 * A vertical card that inflates its own layout and shows a pending match's day, kickoff time and
 * upper-cased status in three text views, refreshed by each setMatch call.
 */
package ag.sportradar.android.livescore.matchdetails.panels;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.config.Configuration;
import ag.sportradar.android.livescore.common.MatchHelper;
import ag.sportradar.sdk.models.SRMatchBase;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

/**
 * Timeline card of a match not started yet: its day, kickoff and status, and the invitation to
 * choose its notifications (a tap on the card, handled by the timeline, opens that tab).
 */
public class MatchTimelinePrematchLayout extends LinearLayout {

    /**
     * The formats take the configured locale once, when the card is created.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd.MM.yyyy", Configuration.getInstance().getLocale());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Configuration.getInstance().getLocale());

    private final TextView dateText;
    private final TextView timeText;
    private final TextView statusText;

    public MatchTimelinePrematchLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Lets the card report clicks as a whole view.
        setClickable(true);
        inflate(context, R.layout.view_timeline_prematch, this);
        dateText = (TextView) findViewById(R.id.txtPrematchDate);
        timeText = (TextView) findViewById(R.id.txtPrematchTime);
        statusText = (TextView) findViewById(R.id.txtPrematchStatus);
    }

    public void setMatch(SRMatchBase match) {
        // A null match leaves the texts of the previous match in place.
        if (match == null) {
            return;
        }
        dateText.setText(dateFormat.format(match.getMatchDate()));
        timeText.setText(timeFormat.format(match.getMatchDate()));
        // toUpperCase without an argument uses the device's default locale, not the configured
        // one.
        statusText.setText(MatchHelper.getPeriodName(match.getStatus(), getContext()).toUpperCase());
    }
}
