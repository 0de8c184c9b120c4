/*
 * Turns SDK match events into display data for event renderers: an icon drawable id, a home, away
 * or no side, a title and a subtitle. Each static method reads the event's type id, sport id and
 * model class. It starts from a default and overrides it only for the cases it recognises, so
 * unrecognised events keep the default. Title strings come from the passed Resources; the other
 * methods need none.
 */
package ag.sportradar.android.ui.internal.common;

import ag.sportradar.android.ui.R;
import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SREventFreeThrowsAwarded;
import ag.sportradar.sdk.models.SREventGoalCanceled;
import ag.sportradar.sdk.models.SREventGoalUnderReview;
import ag.sportradar.sdk.models.SREventPenaltyShot;
import ag.sportradar.sdk.models.SREventPeriodScoreChange;
import ag.sportradar.sdk.models.SREventScoreAttemptMissed;
import ag.sportradar.sdk.models.SREventScoreChange;
import ag.sportradar.sdk.models.SREventSoccer;
import ag.sportradar.sdk.models.SREventSoccerMatchSituation;
import ag.sportradar.sdk.models.SREventSoccerSubstitution;
import ag.sportradar.sdk.models.SREventSuspension;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.models.SRTeamBase;

import android.content.res.Resources;
import android.text.TextUtils;

/**
 * Collection of various utility and helper methods.
 */
public class EventUtils {
    /**
     * Returns 0 for a null event and for any type id other than the five handled, so callers must
     * treat 0 as no icon. Score changes take the sport's own icon from SportHelper, while cards
     * and substitutions map to fixed drawables.
     */
    public static int getEventIconId(SREvent event) {
        int resourceId = 0;
        if (event != null) {
            switch (event.getTypeId()) {
                case EVENTTYPE_SCORE_CHANGED:
                    resourceId = SportHelper.getSportIconId(event.getSportId());
                    break;
                case EVENTTYPE_YELLOW_CARD:
                    resourceId = R.drawable.ico_big_card_y;
                    break;
                case EVENTTYPE_RED_CARD:
                    resourceId = R.drawable.ico_big_card_r;
                    break;
                case EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW:
                    resourceId = R.drawable.ico_big_card_yr;
                    break;
                case EVENTTYPE_SUBSTITUTION:
                    resourceId = R.drawable.ico_big_subst;
                    break;
                default:
                    break;
            }
        }
        return resourceId;
    }

    /**
     * Compares the team with the match's team1 using equals. A match gives HOME, any other
     * non-null team gives AWAY (even one that is not team2), and null gives NONE. The match is
     * only read when the team is non-null.
     */
    public static EventRenderer.TeamType getEventTeamType(SRTeamBase team, SRMatchBase match) {
        return team == null ? EventRenderer.TeamType.NONE :
                team.equals(match.getTeam1()) ? EventRenderer.TeamType.HOME : EventRenderer.TeamType.AWAY;
    }

    /**
     * Starts from the event name with only its first letter capitalised, then lets one
     * type-specific branch replace it. Branches are tried top to bottom, and only the first whose
     * test passes is applied. A branch that finds nothing usable, such as a basketball points
     * value outside 1 to 3, leaves the normalised name in place.
     */
    public static String getEventTitle(SREvent event, Resources resources) {
        String title = event.getName();
        if (title != null && title.length() > 0) {
            // For example a name of "YELLOW CARD" becomes "Yellow card"; a null or empty name is
            // kept as is and can be returned unchanged.
            title = title.substring(0, 1).toUpperCase() + title.substring(1, title.length()).toLowerCase();
        }
        if (event instanceof SREventPenaltyShot) {
            if (((SREventPenaltyShot) event).isGoalScored()) {
                title = resources.getString(R.string.events_penalty_scored);
            } else {
                title = resources.getString(R.string.events_penalty_missed);
            }
        } else if (event instanceof SREventGoalCanceled) {
            String cancelReason = ((SREventGoalCanceled) event).getReason();
            if (cancelReason != null && cancelReason.length() > 0) {
                // Joins the raw name, not the normalised one, to the reason with the divider
                // string; without a reason the normalised name stays.
                title = String.format("%s %s %s", event.getName(), resources.getString(R.string.general_divider), cancelReason);
            }
        } else if (event instanceof SREventGoalUnderReview) {
            String reason = ((SREventGoalUnderReview) event).getReason();
            if (reason != null && reason.length() > 0) {
                title = reason;
            }
        } else if (event instanceof SREventSoccerSubstitution) {
            SRPlayer playerIn = ((SREventSoccerSubstitution) event).getPlayerIn();
            if (playerIn != null) {
                title = playerIn.getFullname();
            } else if (event.getTeam() != null) {
                title = event.getTeam().getName();
            }
        } else if (event instanceof SREventSoccerMatchSituation) {
            title = ((SREventSoccerMatchSituation) event).getSituation().getSitutationName();
        } else if (event.getTypeId() == SRConstEventTypes.EVENTTYPE_BALL_POSSESSION) {
            title = resources.getString(R.string.match_pitch_attacking);
        } else if (event instanceof SREventScoreChange) {
            // Basketball score changes are titled by the points scored, and the net sports reuse
            // the set-won string; score changes in any other sport keep the name.
            if (event.getSportId() == SRConstSports.SPORT_BASKETBALL) {
                SREventScoreChange scoreChange = (SREventScoreChange) event;
                switch (scoreChange.getPoints()) {
                    case 1:
                        title = resources.getString(R.string.basketball_one_point_scored);
                        break;
                    case 2:
                        title = resources.getString(R.string.basketball_two_points_scored);
                        break;
                    case 3:
                        title = resources.getString(R.string.basketball_three_points_scored);
                        break;
                    default:
                        break;
                }
            } else if (event.getSportId() == SRConstSports.SPORT_TABLE_TENNIS || event.getSportId() == SRConstSports.SPORT_BADMINTON ||
                    event.getSportId() == SRConstSports.SPORT_VOLLEYBALL || event.getSportId() == SRConstSports.SPORT_BEACH_VOLLEY) {
                title = resources.getString(R.string.tennis_set_won);
            }
        } else if (event instanceof SREventScoreAttemptMissed && event.getSportId() == SRConstSports.SPORT_BASKETBALL) {
            SREventScoreAttemptMissed missedEvent = (SREventScoreAttemptMissed) event;
            switch (missedEvent.getPoints()) {
                case 1:
                    title = resources.getString(R.string.basketball_one_point_missed);
                    break;
                case 2:
                    title = resources.getString(R.string.basketball_two_points_missed);
                    break;
                case 3:
                    title = resources.getString(R.string.basketball_three_points_missed);
                    break;
                default:
                    break;
            }
        } else if (event instanceof SREventFreeThrowsAwarded && event.getSportId() == SRConstSports.SPORT_BASKETBALL) {
            SREventFreeThrowsAwarded freeThrowsAwarded = (SREventFreeThrowsAwarded) event;
            switch (freeThrowsAwarded.getAwarded()) {
                case 1:
                    title = resources.getString(R.string.basketball_free_throw_awarded_1);
                    break;
                case 2:
                    title = resources.getString(R.string.basketball_free_throw_awarded_2);
                    break;
                case 3:
                    title = resources.getString(R.string.basketball_free_throw_awarded_3);
                    break;
                default:
                    break;
            }
        } else if (event instanceof SREventPeriodScoreChange) {
            // Per-period score changes in the net sports get the point-won string, while rugby
            // chooses by type id between penalty goal, try and conversion.
            if (event.getSportId() == SRConstSports.SPORT_TABLE_TENNIS || event.getSportId() == SRConstSports.SPORT_BADMINTON ||
                    event.getSportId() == SRConstSports.SPORT_VOLLEYBALL || event.getSportId() == SRConstSports.SPORT_BEACH_VOLLEY) {
                title = resources.getString(R.string.tennis_point_won);
            } else if (event.getSportId() == SRConstSports.SPORT_RUGBY) {
                switch (event.getTypeId()) {
                    case EVENTTYPE_PENALTY_GOAL_SCORED:
                        title = resources.getString(R.string.event_pointtype_penaltygoal);
                        break;
                    case EVENTTYPE_TRY:
                        title = resources.getString(R.string.event_pointtype_try);
                        break;
                    case EVENTTYPE_CONVERSION:
                        title = resources.getString(R.string.event_pointtype_conversion);
                        break;
                    default:
                        break;
                }
            }
        }
        return title;
    }

    /**
     * Defaults to the event team's name, or an empty string when there is no team. A player name
     * found for the event type then overrides it if non-empty. Substitutions and match situations
     * set the subtitle directly and leave player null, so the final override skips them.
     */
    public static String getEventSubtitle(SREvent event) {
        String subtitle = "";
        if (event.getTeam() != null) {
            subtitle = event.getTeam().getName();
        }
        SRPlayer player = null;
        // Only the first matching class applies, so an event that fits several classes takes its
        // player from the earliest branch.
        if (event instanceof SREventScoreChange) {
            player = ((SREventScoreChange) event).getScorer();
        } else if (event instanceof SREventSoccerSubstitution) {
            // Shows the player going off, while getEventTitle shows the player coming on; falls
            // back to the team name.
            SRPlayer playerOut = ((SREventSoccerSubstitution) event).getPlayerOut();
            if (playerOut != null) {
                subtitle = playerOut.getFullname();
            } else if (event.getTeam() != null) {
                subtitle = event.getTeam().getName();
            }
        } else if (event instanceof SREventSoccerMatchSituation) {
            // Takes the team from the situation rather than the event, keeping the event team's
            // name when the situation has none.
            if (((SREventSoccerMatchSituation) event).getSituation().getTeam() != null) {
                subtitle = ((SREventSoccerMatchSituation) event).getSituation().getTeam().getName();
            }
        } else if (event instanceof SREventSoccer) {
            player = ((SREventSoccer) event).getPlayer();
        } else if (event instanceof SREventSuspension) {
            player = ((SREventSuspension) event).getSuspendedPlayer();
        }
        // A player with an empty name does not blank out the team name.
        if (player != null && !TextUtils.isEmpty(player.getFullname())) {
            subtitle = player.getFullname();
        }
        return subtitle;
    }
}
