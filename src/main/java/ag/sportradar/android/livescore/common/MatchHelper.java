/*
 * Turns SDK match status values into localized labels and answers yes/no questions about a match's
 * state. The status-object overload of getPeriodName uses the feed's own name for paused matches
 * and delegates every other status to the enum overload, which maps each value to a string
 * resource. The remaining static helpers read a match's result, status, events, periods and tennis
 * serving data to decide what a screen shows. There is no state, so the helpers can be called in
 * any order.
 */
package ag.sportradar.android.livescore.common;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.views.SREmptyView;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchStatus;
import ag.sportradar.sdk.models.SRMatchTennis;
import ag.sportradar.sdk.models.SRPointFlowStructureGroup;
import ag.sportradar.sdk.models.SRTeamBase;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class MatchHelper {

	/**
	 * A null status gives "". The paused label is the status name upper-cased with the default
	 * locale rather than a resource string.
	 */
	public static String getPeriodName(SRMatchStatus matchStatus, Context mContext) {

		String status = "";

		if (matchStatus != null) {

			switch (matchStatus.getId()) {
				// The switch is on the SRConstMatchStatuses enum returned by getId, so constants
				// appear unqualified.
				case MATCHSTATUS_PAUSED:
					status = matchStatus.getName().toUpperCase();
					break;
				default:
					status = getPeriodName(matchStatus.getId(), mContext);
					break;
			}
		}
		return status;
	}

	/**
	 * A null value gives "". Sport-specific variants of penalty statuses share a single label.
	 */
	public static String getPeriodName(SRConstMatchStatuses matchStatusType, Context mContext) {

		String status = "";

		if (matchStatusType != null) {

			switch (matchStatusType) {
				case MATCHSTATUS_FIRST_HALF:
					status = mContext.getResources().getString(R.string.match_status_firsthalf);
					break;
				case MATCHSTATUS_SECOND_HALF:
					status = mContext.getResources().getString(R.string.match_status_secondhalf);
					break;
				case MATCHSTATUS_FIRST_SET:
					status = mContext.getResources().getString(R.string.match_status_firstset);
					break;
				case MATCHSTATUS_FIRST_PERIOD:
					status = mContext.getResources().getString(R.string.match_status_firstperiod);
					break;
				case MATCHSTATUS_FIRST_QUARTER:
					status = mContext.getResources().getString(R.string.match_status_firstquarter);
					break;
				case MATCHSTATUS_SECOND_SET:
					status = mContext.getResources().getString(R.string.match_status_secondset);
					break;
				case MATCHSTATUS_SECOND_PERIOD:
					status = mContext.getResources().getString(R.string.match_status_secondperiod);
					break;
				case MATCHSTATUS_SECOND_QUARTER:
					status = mContext.getResources().getString(R.string.match_status_secondquarter);
					break;
				case MATCHSTATUS_THIRD_SET:
					status = mContext.getResources().getString(R.string.match_status_thirdset);
					break;
				case MATCHSTATUS_THIRD_PERIOD:
					status = mContext.getResources().getString(R.string.match_status_thirdperiod);
					break;
				case MATCHSTATUS_THIRD_QUARTER:
					status = mContext.getResources().getString(R.string.match_status_thirdquarter);
					break;
				case MATCHSTATUS_FOURTH_SET:
					status = mContext.getResources().getString(R.string.match_status_fourthset);
					break;
				case MATCHSTATUS_FOURTH_PERIOD:
					status = mContext.getResources().getString(R.string.match_status_fourthperiod);
					break;
				case MATCHSTATUS_FOURTH_QUARTER:
					status = mContext.getResources().getString(R.string.match_status_fourthquarter);
					break;
				case MATCHSTATUS_FIFTH_SET:
					status = mContext.getResources().getString(R.string.match_status_fifthset);
					break;
				case MATCHSTATUS_FIFTH_PERIOD:
					status = mContext.getResources().getString(R.string.match_status_fifthperiod);
					break;
				case MATCHSTATUS_AWAITING_EXTRA_TIME:
					status = mContext.getResources().getString(R.string.match_status_awaitingextratime);
					break;
				case MATCHSTATUS_AWAITING_PENALTIES:
				case MATCHSTATUS_AWAITING_PENALTIES_ICE_HOCKEY:
					status = mContext.getResources().getString(R.string.match_status_awaitingpenalties);
					break;
				case MATCHSTATUS_PENALTIES:
				case MATCHSTATUS_PENALTIES_ICE_HOCKEY:
				case MATCHSTATUS_PENALTIES_NOT_SOCCER:
					status = mContext.getResources().getString(R.string.match_status_penalty);
					break;
				case MATCHSTATUS_AFTER_PENALTIES:
				case MATCHSTATUS_AFTER_PENALTIES_ICE_HOCKEY:
				case MATCHSTATUS_AFTER_PENALTIES_NOT_SOCCER:
					status = mContext.getResources().getString(R.string.match_status_afterpenalties);
					break;
				case MATCHSTATUS_ENDED:
					status = mContext.getResources().getString(R.string.match_status_ended);
					break;
				case MATCHSTATUS_AFTER_EXTRA_TIME:
					status = mContext.getResources().getString(R.string.match_status_afterextratime);
					break;
				case MATCHSTATUS_OVERTIME:
					status = mContext.getResources().getString(R.string.match_status_overtime);
					break;
				case MATCHSTATUS_EXTRA_TIME_HALFTIME:
					status = mContext.getResources().getString(R.string.match_status_extratimehalftime);
					break;
				case MATCHSTATUS_HALFTIME:
					status = mContext.getResources().getString(R.string.match_status_halftime);
					break;
				case MATCHSTATUS_FIRST_EXTRA:
					status = mContext.getResources().getString(R.string.match_status_firstextra);
					break;
				case MATCHSTATUS_SECOND_EXTRA:
					status = mContext.getResources().getString(R.string.match_status_secondextra);
					break;
				case MATCHSTATUS_CANCELLED:
					status = mContext.getResources().getString(R.string.match_status_cancelled);
					break;
				case MATCHSTATUS_POSTPONED:
					status = mContext.getResources().getString(R.string.match_status_postponed);
					break;
				case MATCHSTATUS_RETIRED:
					status = mContext.getResources().getString(R.string.match_status_retired);
					break;
				case MATCHSTATUS_INTERRUPTED:
					status = mContext.getResources().getString(R.string.match_status_interrupted);
					break;
				case MATCHSTATUS_WALKOVER:
					status = mContext.getResources().getString(R.string.match_status_walkover);
					break;
				case MATCHSTATUS_SUSPENDED:
					status = mContext.getResources().getString(R.string.match_status_suspended);
					break;
				case MATCHSTATUS_START_DELAYED:
					status = mContext.getResources().getString(R.string.match_status_startdelayed);
					break;
				case MATCHSTATUS_SNOOKER_BREAK:
					status = mContext.getResources().getString(R.string.match_status_snookerbreak);
					break;
				// A started match deliberately keeps the empty label, so nothing is shown for it.
				case MATCHSTATUS_STARTED:
					break;
				case MATCHSTATUS_ABANDONED:
					status = mContext.getResources().getString(R.string.match_status_abandoned);
					break;
				case MATCHSTATUS_NOT_STARTED:
					status = mContext.getResources().getString(R.string.match_status_notstarted);
					break;
				// Unlisted statuses are logged as a warning and return an empty label.
				default:
					Log.w("SRLivescoreLog", "Unknown match status received (MatchListItem) " + matchStatusType);
					break;
			}
		}
		return status;
	}

	/**
	 * True when a result exists and either the scores differ or team 1's score is non-negative.
	 * For example, 0-0 counts as played, -1 vs -1 does not, and -1 vs 2 does. A null result gives
	 * false, and the match itself must be non-null.
	 */
	public static boolean wasMatchPlayed(SRMatchBase match) {
		return ((match.getResult() != null) && (match.getResult().getTeam1Int() != match.getResult().getTeam2Int() || (match.getResult().getTeam1Int() >= 0)));
	}

	/**
	 * Fills the empty view only for interrupted matches and returns whether it did, so the caller
	 * can fall back to another message. A null match returns false.
	 */
	public static boolean populateMatchNotPlayedEmptyView(SRMatchBase match, SREmptyView emptyView, Resources resources) {

		boolean populated = false;
		if (match != null && MatchHelper.wasMatchInterupted(match)) {
			emptyView.setTitle(resources.getString(R.string.emptyscreen_sorry_title));
			emptyView.setText(resources.getString(R.string.emptyscreen_matchnotplayed_description));

			populated = true;
		}

		return populated;
	}

	/**
	 * True for cancelled, postponed or any of the walkover statuses. The match and its status must
	 * be non-null.
	 */
	public static boolean wasMatchInterupted(SRMatchBase match) {
		return (match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_CANCELLED || match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_POSTPONED
				|| match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_WALKOVER || match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_WALKOVER_PLAYER1_WON
				|| match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_WALKOVER_PLAYER2_WON);
	}

	/**
	 * True for a match that is not live and not awaiting start, and whose events are null or empty
	 * or whose periods are null. For example, a finished match with three events but null periods
	 * returns true.
	 */
	public static boolean endedMatchHasNoEvents(SRMatchBase match) {
		return !match.isLiveMatch() && match.getStatus().getId() != SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED && (match.getEvents() == null || match.getEvents().size() == 0 || match.getPeriods() == null);
	}

	/**
	 * Only an active point-flow group of a tennis match uses the match's current server; any other
	 * group, or any non-tennis match, falls back to the group's starting team.
	 */
	public static SRTeamBase getTennisServingTeam(SRMatchBase match, SRPointFlowStructureGroup pointFlowGroup) {

		SRTeamBase serviceTeam;
		if (pointFlowGroup.isActive() && match instanceof SRMatchTennis) {
			SRMatchTennis tennisMatch = (SRMatchTennis) match;
			serviceTeam = tennisMatch.getServiceTeam();
		} else {
			serviceTeam = pointFlowGroup.getGroupStartingTeam();
		}

		return serviceTeam;
	}

	/**
	 * The value 50 shows the advantage label, and any other value shows as its number: for
	 * example, 40 gives "40".
	 */
	public static String getTennisDisplayScore(int value, Resources resources) {

		return value == 50 ? resources.getString(R.string.score_tennis_advantage) : String.valueOf(value);
	}
}
