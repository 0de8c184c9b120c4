package ag.sportradar.android.livescore.common;

import ag.sportradar.android.livescore.R;
import ag.sportradar.sdk.enums.SRConstSports;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

/**
 * What the app knows per sport: its icon and how deep its coverage is.
 */
public class SportHelper {

    /**
     * @return true for the sports whose matches come with events (a timeline)
     */
    public static boolean hasDeepCoverage(SRConstSports sport) {
        if (sport == null) {
            return false;
        }
        switch (sport) {
            case SPORT_SOCCER:
            case SPORT_BASKETBALL:
            case SPORT_ICE_HOCKEY:
            case SPORT_TENNIS:
            case SPORT_HANDBALL:
            case SPORT_RUGBY:
            case SPORT_TABLE_TENNIS:
            case SPORT_VOLLEYBALL:
            case SPORT_BADMINTON:
            case SPORT_BEACH_VOLLEY:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return drawable res. id of the sport's icon, 0 for a sport without one; the widget knows
     * the icons of the sports it covers, the app those of the others
     */
    public static int getSportIcon(SRConstSports sport) {
        if (sport == null) {
            return 0;
        }
        switch (sport) {
            case SPORT_AUSSIE_RULES:
                return R.drawable.ico_sport_aussie_rules;
            case SPORT_AMERICAN_FOOTBALL:
                return R.drawable.ico_sport_american_football;
            case SPORT_CRICKET:
                return R.drawable.ico_sport_cricket;
            case SPORT_FIELD_HOCKEY:
                return R.drawable.ico_sport_field_hockey;
            case SPORT_FUTSAL:
                return R.drawable.ico_sport_futsal;
            default:
                return ag.sportradar.android.ui.internal.common.SportHelper.getSportIconId(sport);
        }
    }

    /**
     * @return the sport's icon, null for a sport without one
     */
    public static Drawable getSportIcon(SRConstSports sport, Resources resources) {
        int icon = getSportIcon(sport);
        return icon != 0 ? ResourcesCompat.getDrawable(resources, icon, null) : null;
    }
}
