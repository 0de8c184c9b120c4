/*
 * Turns a ball-possession or attacking-situation event into a box with an area arrow, taking the
 * arrow's start position and the title from the event type and, for situation events, from the
 * situation. Positions are worked out for the home side and mirrored for any other team type. The
 * constructor resolves the three titles once. setupWithEvent reads them each time an event is
 * applied, including on every merge.
 */
package ag.sportradar.android.ui.internal.livematchtracker.renderers;

import ag.sportradar.android.ui.R;
import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.internal.common.EventUtils;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SREventSoccerMatchSituation;

import android.support.annotation.NonNull;

public class AttackingRenderer extends BoxRenderer {


    /**
     * Localized titles, resolved once in the constructor and reused for every event applied
     * afterwards.
     */
    private String situationTitleSafe;
    private String situationTitleDangerous;
    private String situationTitleAttacking;


    public AttackingRenderer(@NonNull MatchPitch pitch, @NonNull SREvent event) {
        super(pitch, event);
        setShowAreaArrow(true);
        setRendererType(EventRenderer.Type.REPEATABLE);
        situationTitleSafe = pitch.getContext().getResources().getString(R.string.match_pitch_safe);
        situationTitleDangerous = pitch.getContext().getResources().getString(R.string.match_pitch_dangerous);
        situationTitleAttacking = pitch.getContext().getResources().getString(R.string.match_pitch_attacking);
    }


    @Override
    public void setupWithEvent(SREvent event) {
        super.setupWithEvent(event);

        EventRenderer.TeamType teamType = EventUtils.getEventTeamType(event.getTeam(), event.getMatch());
        setTeamType(teamType);

        // Any other event type leaves the title, the subtitle and the arrow as the base setup left
        // them.
        switch (event.getTypeId()) {
            case EVENTTYPE_BALL_POSSESSION: {

                // The home arrow starts at 60 percent and any other team type at 40, the mirrored
                // spot.
                setAreaArrowStartPercent(teamType == EventRenderer.TeamType.HOME ? 60 : 40);

                setTitle(situationTitleAttacking);
                setSubtitle(EventUtils.getEventSubtitle(event));

                break;
            }
            case EVENTTYPE_ATTACKING_VIEW: {
                SREventSoccerMatchSituation situationEvent = (SREventSoccerMatchSituation) event;
                int x = 0;
                String title = "";
                // x is the home-side arrow start. A situation that matches none of the cases
                // leaves x at 0 and the title empty.
                switch (situationEvent.getSituation().getSituation()) {
                    case SITUATION_SAFE:
                        title = situationTitleSafe;
                        x = 35;
                        break;
                    case SITUATION_DANGEROUS:
                        x = 85;
                        title = situationTitleDangerous;
                        break;
                    case SITUATION_ATTACKING:
                        title = situationTitleAttacking;
                        x = 60;
                        break;
                    default: {
                        break;
                    }
                }
                // Mirrors for both away and none: a dangerous away situation gives 100 - 85 = 15.
                if (teamType != EventRenderer.TeamType.HOME) x = 100 - x;
                setAreaArrowStartPercent(x);
                setTitle(title);
                // The subtitle is the team name, or empty when the event carries no team.
                setSubtitle(event.getTeam() == null ? "" : event.getTeam().getName());
            }


        }
    }

    @Override
    public void merge(@NonNull SREvent event) {
        super.merge(event);
        setupWithEvent(event);
    }
}
