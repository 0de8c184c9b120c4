/*
 * Supplies localized short period names per sport, plus live-table column headers. A lazily
 * created singleton is the only state, so results depend only on the arguments. The period-object
 * overload maps overtime directly and otherwise delegates its period number to the int overload.
 */
package ag.sportradar.android.livescore.common;

import ag.sportradar.android.livescore.R;
import ag.sportradar.sdk.enums.SRConstLiveTableItemType;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRMatchPeriod;

import android.content.Context;
import android.content.res.Resources;

public class TranslationProvider {

	private static TranslationProvider instance = null;

	/**
	 * Creates the instance on the first call and takes the lock only while it is still null.
	 */
	public static TranslationProvider getInstance() {
		if (instance == null)
			synchronized (TranslationProvider.class) {
				if (instance == null)
					instance = new TranslationProvider();
			}
		return instance;
	}

	private TranslationProvider() {

	}

	/**
	 * Soccer maps 1 and 2 to halves; tennis, table tennis and badminton map 1 to 5 to sets;
	 * basketball maps 1 to 4 to quarters. Any other number in those sports becomes overtime. Any
	 * other sport gets the generic period label followed by the number, for example period 3 gives
	 * the label plus "3".
	 */
	public String getPeriodShortName(SRConstSports sport, int period, Context context) {

		String periodName;

		// A period of 0 or a null context yields an empty name.
		if (period != 0 && context != null) {
			// The sport must be non-null, since switching on a null enum throws.
			switch (sport) {
				case SPORT_SOCCER:
					periodName = period == 1 ? context.getResources().getString(R.string.match_status_firsthalf) : period == 2 ? context.getResources().getString(R.string.match_status_secondhalf) : context.getResources().getString(R.string.match_status_overtime);
					break;
				case SPORT_TENNIS:
				case SPORT_TABLE_TENNIS:
				case SPORT_BADMINTON:
					periodName = period == 1 ? context.getResources().getString(R.string.match_status_firstset) : period == 2 ? context.getResources().getString(R.string.match_status_secondset) : period == 3 ? context.getResources().getString(R.string.match_status_thirdset) : period == 4 ? context.getResources().getString(R.string.match_status_fourthset) : period == 5 ? context.getResources().getString(R.string.match_status_fifthset) : context.getResources().getString(R.string.match_status_overtime);
					break;
				case SPORT_BASKETBALL:
					periodName = period == 1 ? context.getResources().getString(R.string.match_status_firstquarter) : period == 2 ? context.getResources().getString(R.string.match_status_secondquarter) : period == 3 ? context.getResources().getString(R.string.match_status_thirdquarter) : period == 4 ? context.getResources().getString(R.string.match_status_fourthquarter) : context.getResources().getString(R.string.match_status_overtime);
					break;
				default:
					periodName = context.getResources().getString(R.string.match_status_period) + period;
					break;
			}

		} else {
			periodName = "";
		}

		return periodName;
	}

	public String getPeriodShortName(SRConstSports sport, SRMatchPeriod matchPeriod, Context context) {

		String periodName;

		if (matchPeriod != null && context != null) {
			// Overtime is labelled as such for every sport before any period-number mapping.
			if (matchPeriod.getPeriodType() == SRConstMatchStatuses.MATCHSTATUS_OVERTIME) {
				periodName = context.getResources().getString(R.string.match_status_overtime);
			} else {
				periodName = getPeriodShortName(sport, matchPeriod.getPeriodType().getPeriodNumber(), context);
			}
		} else {
			periodName = "";
		}

		return periodName;
	}

	/**
	 * Item types not listed here get an empty header.
	 */
	public String getLivetableColumnName(SRConstLiveTableItemType name, Resources resources) {
		String columnName;

		switch (name) {
			case MATCHES_PLAYED:
				columnName = resources.getString(R.string.tournament_livetable_played);
				break;
			case POINTS_TOTAL:
				columnName = resources.getString(R.string.tournament_points);
				break;
			case GOALS_AGAINST_TOTAL:
				// This item type uses the combined goals for/against header rather than an
				// against-only one.
				columnName = resources.getString(R.string.livetable_goals_for_against);
				break;
			case GOALS_DIFF:
				columnName = resources.getString(R.string.livetable_diff);
				break;
			case WIN_TOTAL:
				columnName = resources.getString(R.string.score_result_win_short);
				break;
			case DRAW_TOTAL:
				columnName = resources.getString(R.string.score_result_draw_short);
				break;
			case LOSS_TOTAL:
				columnName = resources.getString(R.string.score_result_lost_short);
				break;
			default:
				columnName = "";
				break;
		}

		return columnName;
	}
}
