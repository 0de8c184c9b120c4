/*
 * Builds a list whose first row, when showLmt is set, holds one live match tracker widget, with
 * the filtered events in the rows after it. updateItems rebuilds the event list and a map from
 * commentary id to text, and each event row looks up its line in that map by its event id. The
 * tracker widget is created once and moved into each new container holder, given the current match
 * when bound, and destroyed by cleanup. Event rows take their title, text, icon and side from the
 * event's class, type and team.
 */
package ag.sportradar.android.livescore.matchdetails.adapters;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.common.SportHelper;
import ag.sportradar.android.livescore.common.TeamUtils;
import ag.sportradar.android.ui.components.LiveMatchTrackerView;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRCommentary;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SREventScoreChange;
import ag.sportradar.sdk.models.SREventSoccer;
import ag.sportradar.sdk.models.SREventSoccerSubstitution;
import ag.sportradar.sdk.models.SREventSuspension;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.models.SRTeamBase;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The match timeline: the live match tracker on top when it is shown, then the match's events of
 * the allowed types, newest first. An event of a team sits on that team's side; an event with
 * commentary shows the commentary line under it.
 */
public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_LMT = 0;
    private static final int VIEW_TYPE_EVENT = 1;

    private final Context context;
    private final SRConstSports sport;
    private final boolean showLmt;

    private List<SRConstEventTypes> allowedEventTypes;
    private final List<SREvent> events = new ArrayList<>();
    private final Map<Integer, String> commentary = new HashMap<>();
    private SRMatchBase match;
    private LiveMatchTrackerView lmtWidget;

    public TimelineAdapter(Context context, SRConstSports sport, boolean showLmt) {
        this.context = context;
        this.sport = sport;
        this.showLmt = showLmt;
    }

    /**
     * Only events of these types are listed; null lists every event.
     */
    public void setAllowedEventTypes(List<SRConstEventTypes> allowedEventTypes) {
        // Applied only by the next updateItems, not to events already listed.
        this.allowedEventTypes = allowedEventTypes;
    }

    /**
     * Takes the match's current events and commentary.
     */
    public void updateItems(SRMatchBase match) {
        this.match = match;
        events.clear();
        commentary.clear();
        if (match != null) {
            if (match.getEvents() != null) {
                for (Object item : match.getEvents()) {
                    // The match's event list is read untyped here, so each item is cast to
                    // SREvent.
                    SREvent event = (SREvent) item;
                    // An event is kept when its type id is in the list; a list holding only card
                    // types, for example, drops substitutions.
                    if (allowedEventTypes == null || allowedEventTypes.contains(event.getTypeId())) {
                        events.add(event);
                    }
                }
                // Reversing after filtering puts the match's last event first.
                Collections.reverse(events);
            }
            List<SRCommentary> matchCommentary = match.getMatchCommentary();
            if (matchCommentary != null) {
                for (SRCommentary line : matchCommentary) {
                    // Null or empty lines are not stored, so events that have them show no
                    // commentary row.
                    if (line.getText() != null && !line.getText().isEmpty()) {
                        commentary.put(line.getCommentaryId(), line.getText());
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Stops the live match tracker.
     */
    public void cleanup() {
        // Nulling the field makes the next tracker row build and set up a new widget.
        if (lmtWidget != null) {
            lmtWidget.destroy();
            lmtWidget = null;
        }
    }

    @Override
    public int getItemCount() {
        // For example, 12 events plus the tracker make 13 rows.
        return events.size() + (showLmt ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return showLmt && position == 0 ? VIEW_TYPE_LMT : VIEW_TYPE_EVENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LMT) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only one widget exists per adapter; a holder built again first takes it out of its
            // old container, since a view can have only one parent.
            if (lmtWidget == null) {
                lmtWidget = new LiveMatchTrackerView(parent.getContext());
                // The widget is set up only when the application is SRLivescore; otherwise it is
                // used as built.
                if (context.getApplicationContext() instanceof SRLivescore) {
                    ((SRLivescore) context.getApplicationContext()).getMatchDetailsDataProvider().setupLMTWidget(lmtWidget);
                }
            } else if (lmtWidget.getParent() != null) {
                ((ViewGroup) lmtWidget.getParent()).removeView(lmtWidget);
            }
            container.addView(lmtWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new LmtViewHolder(container);
        }
        return new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_timeline_event, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LmtViewHolder) {
            // Compared by reference, so the widget gets the match only when updateItems brought a
            // different instance.
            if (lmtWidget != null && match != null && lmtWidget.getMatch() != match) {
                lmtWidget.setMatch(match);
            }
        } else {
            // With the tracker in row 0, row 1 shows event 0.
            bindEvent((EventViewHolder) holder, events.get(showLmt ? position - 1 : position));
        }
    }

    private void bindEvent(EventViewHolder holder, SREvent event) {
        // A negative time shows no minute: -1 gives an empty label and 45 gives 45'.
        holder.time.setText(event.getTime() >= 0 ? event.getTime() + "'" : "");

        String title = event.getName() != null ? event.getName() : "";
        String text = "";
        if (event instanceof SREventScoreChange) {
            SREventScoreChange scoreChange = (SREventScoreChange) event;
            if (scoreChange.getResult() != null) {
                // A score change's title is the result after it, such as "2 - 1", in place of the
                // event name.
                title = String.format("%d - %d", scoreChange.getResult().getTeam1Int(), scoreChange.getResult().getTeam2Int());
            }
            text = playerName(scoreChange.getScorer());
            if (text.isEmpty()) {
                text = teamName(event.getTeam());
            }
            // Each flag adds its own suffix, so with both flags set the text reads "Name (P)
            // (OG)".
            if ((scoreChange.getFlags() & SREventScoreChange.FLAG_PENALTY) != 0) {
                text += " (P)";
            }
            if ((scoreChange.getFlags() & SREventScoreChange.FLAG_OWN_GOAL) != 0) {
                text += " (OG)";
            }
        } else if (event instanceof SREventSoccerSubstitution) {
            SREventSoccerSubstitution substitution = (SREventSoccerSubstitution) event;
            // Shows the player coming on first, then the one going off.
            text = playerName(substitution.getPlayerIn()) + " / " + playerName(substitution.getPlayerOut());
        } else if (event instanceof SREventSoccer) {
            text = playerName(((SREventSoccer) event).getPlayer());
        } else if (event instanceof SREventSuspension) {
            text = playerName(((SREventSuspension) event).getSuspendedPlayer());
        }
        // Other events fall back to the team name here; score changes already tried the team
        // above.
        if (text.isEmpty() && event.getTeam() != null && !(event instanceof SREventScoreChange)) {
            text = teamName(event.getTeam());
        }

        holder.title.setText(title);
        // Trimming drops the leading space when a score change has neither scorer nor team and
        // only a flag suffix, so " (P)" shows as "(P)".
        holder.text.setText(text.trim());
        holder.text.setVisibility(text.trim().isEmpty() ? View.GONE : View.VISIBLE);

        String line = commentary.get(event.getEventId());
        holder.commentary.setText(line != null ? line : "");
        holder.commentary.setVisibility(line != null ? View.VISIBLE : View.GONE);

        Drawable icon = getEventIcon(event);
        holder.icon.setImageDrawable(icon);
        // INVISIBLE rather than GONE keeps the icon's space, so the texts stay in the same place
        // in rows without an icon.
        holder.icon.setVisibility(icon != null ? View.VISIBLE : View.INVISIBLE);

        int gravity = Gravity.CENTER_HORIZONTAL;
        if (match != null && event.getTeam() != null) {
            // Events of the match's team 2 (compared by reference) sit at the end and any other
            // team's at the start; events with no team stay centred.
            gravity = event.getTeam() == match.getTeam2() ? Gravity.END : Gravity.START;
        }
        holder.texts.setGravity(gravity);
        holder.title.setGravity(gravity);
        holder.text.setGravity(gravity);
        holder.commentary.setGravity(gravity);
    }

    private Drawable getEventIcon(SREvent event) {
        int resId;
        switch (event.getTypeId()) {
            case EVENTTYPE_SCORE_CHANGED:
                // Score changes use the sport's icon, and get none when the adapter has no sport.
                return sport != null ? SportHelper.getSportIcon(sport, context.getResources()) : null;
            case EVENTTYPE_YELLOW_CARD:
                resId = R.drawable.ico_big_card_y;
                break;
            case EVENTTYPE_RED_CARD:
                resId = R.drawable.ico_big_card_r;
                break;
            case EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW:
                resId = R.drawable.ico_big_card_yr;
                break;
            case EVENTTYPE_SUBSTITUTION:
                resId = R.drawable.ico_big_subst;
                break;
            case EVENTTYPE_MATCH_STARTED:
                resId = R.drawable.ico_alert_started;
                break;
            case EVENTTYPE_MATCH_ENDED:
                resId = R.drawable.ico_alert_ended;
                break;
            case EVENTTYPE_PERIOD_STARTED:
                resId = R.drawable.ico_alert_periodscore;
                break;
            // Any other event type gets no icon.
            default:
                return null;
        }
        return ContextCompat.getDrawable(context, resId);
    }

    private String teamName(SRTeamBase team) {
        return team != null ? TeamUtils.getTeamDisplayName(team, context.getResources()) : "";
    }

    private static String playerName(SRPlayer player) {
        return player != null && player.getFullname() != null ? player.getFullname() : "";
    }

    /**
     * Holds only the container, since the widget is placed in it when the holder is created.
     */
    static class LmtViewHolder extends RecyclerView.ViewHolder {
        LmtViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class EventViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final ImageView icon;
        final LinearLayout texts;
        final TextView title;
        final TextView text;
        final TextView commentary;

        EventViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.txtEventTime);
            icon = (ImageView) itemView.findViewById(R.id.imgEventIcon);
            texts = (LinearLayout) itemView.findViewById(R.id.eventTexts);
            title = (TextView) itemView.findViewById(R.id.txtEventTitle);
            text = (TextView) itemView.findViewById(R.id.txtEventText);
            commentary = (TextView) itemView.findViewById(R.id.txtEventCommentary);
        }
    }
}
