/*
 * Computes a team's recent form as a percentage from a list of matches, and builds display names,
 * joining the players of a multi-player tennis team with a divider.
 */
package ag.sportradar.android.livescore.common;

import ag.sportradar.android.livescore.R;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTeamTennis;

import android.content.res.Resources;

import java.util.List;

public class TeamUtils {

	/**
	 * A draw earns 1 point and a win by the given team 3, while each played match adds 3 to the
	 * maximum. The result is integer percent, rounded down: for example, win, draw, loss gives 4
	 * of 9 points, which is 44. Null or empty input, or no played matches, yields 0, and a null
	 * limit scans the whole list.
	 */
	public static int calculateTeamForm(List<SRMatchBase> matches, SRTeamBase team, Integer limit) {

		int calculatedForm = 0;

		if (matches != null && matches.size() >= 1) {
			int maxOverallPoints = 0;
			int calculatedPoints = 0;
			int playedMatches = 0;
			int failSafeIdx = 0;
			for (SRMatchBase m : matches) {
				if (MatchHelper.wasMatchPlayed(m)) {
					// Level scores count as a draw for whichever team is passed in, before team
					// identity is checked.
					if (m.getResult().getTeam1Int() == m.getResult().getTeam2Int()) {
						calculatedPoints = calculatedPoints + 1;
					} else if ((m.getTeam1().equals(team) && m.getResult().getTeam1Int() > m.getResult().getTeam2Int()) || (m.getTeam2().equals(team) && m.getResult().getTeam2Int() > m.getResult().getTeam1Int())) {
						calculatedPoints = calculatedPoints + 3;
					}
					maxOverallPoints = maxOverallPoints + 3;
					playedMatches++;
				}

				failSafeIdx++;

				// this noise before the limit check is necessary because limit type is Integer which can be null
				//noinspection ConstantConditions
				if (limit != null) {
					// With a limit of 5, scanning stops after 5 played matches or after 15 matches
					// inspected, whichever comes first.
					if (playedMatches >= limit || failSafeIdx >= limit * 3) {
						break;
					}
				}
			}

			// Guards the division when no scanned match counted as played.
			if (maxOverallPoints != 0) {
				calculatedForm = (calculatedPoints * 100) / maxOverallPoints;
			}
		}

		return calculatedForm;
	}

	public static String getTeamDisplayName(SRTeamBase team, Resources resources) {
		return getTeamDisplayName(team, false, resources);
	}

	public static String getTeamDisplayName(final SRTeamBase team, final boolean multipleLines, final Resources resources) {

		String displayName;

		if (team instanceof SRTeamTennis) {
			SRTeamTennis tennisTeam = (SRTeamTennis) team;
			// Only tennis teams with more than one player are joined; single players and other
			// teams use getName.
			if (tennisTeam.getPlayers().size() > 1) {
				displayName = "";
				int idx = 0;
				for (SRTeamTennis tennisPlayer : tennisTeam.getPlayers()) {

					String playerName = tennisPlayer.getName();

					// "Last, First" becomes "Last F". A name without a comma, or with nothing
					// but blanks after it, stays as is.
					String[] split = playerName.split(",", 2);
					if (split.length == 2 && split[1].trim().length() > 0) {
						playerName = String.format("%s %s", split[0].trim(), split[1].trim().substring(0, 1));
					}

					if (idx > 0) {
						// Every player after the first gets a leading space and the divider, plus
						// a line break when multipleLines is set, giving for example "Smith J
						// <divider>\nDoe A".
						playerName = String.format(" %s%s %s", resources.getString(R.string.general_divider), multipleLines ? "\n" : "", playerName);
					}
					displayName = displayName + playerName;

					idx++;
				}
				return displayName;
			}
		}

		displayName = team.getName();
		return displayName;
	}

	/**
	 * Holds for any tennis team, whatever its player count.
	 */
	public static boolean isTeamNameMultiline(SRTeamBase team) {
		return team instanceof SRTeamTennis;
	}
}
