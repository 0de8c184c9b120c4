/*
 * Maps a sport to the drawable resource id of its score-change icon, as a stateless static lookup;
 * a null sport and any sport outside the ten listed cases give 0, which callers must read as no
 * icon.
 */
package ag.sportradar.android.ui.internal.common;

import ag.sportradar.android.ui.R;
import ag.sportradar.sdk.enums.SRConstSports;

/**
 * Sport-specific resources of the widget.
 */
public final class SportHelper {

    /**
     * Private so the class, which only holds a static lookup, is never instantiated.
     */
    private SportHelper() {
    }

    /**
     * The ball (or puck, shuttlecock) icon shown with a score change of the sport; 0 for a sport
     * without one.
     */
    public static int getSportIconId(SRConstSports sport) {
        // Checked before the switch, since switching on a null enum throws NullPointerException.
        if (sport == null) {
            return 0;
        }
        switch (sport) {
            case SPORT_SOCCER:
                return R.drawable.ico_sport_soccer;
            case SPORT_BASKETBALL:
                return R.drawable.ico_sport_basketball;
            case SPORT_ICE_HOCKEY:
                return R.drawable.ico_sport_ice_hockey;
            case SPORT_TENNIS:
                return R.drawable.ico_sport_tennis;
            case SPORT_HANDBALL:
                return R.drawable.ico_sport_handball;
            case SPORT_RUGBY:
                return R.drawable.ico_sport_rugby;
            case SPORT_TABLE_TENNIS:
                return R.drawable.ico_sport_table_tennis;
            case SPORT_VOLLEYBALL:
                return R.drawable.ico_sport_volleyball;
            case SPORT_BEACH_VOLLEY:
                return R.drawable.ico_sport_beach_volley;
            case SPORT_BADMINTON:
                return R.drawable.ico_sport_badminton;
            // Any other constant of the enum lands here and gets 0 rather than an exception.
            default:
                return 0;
        }
    }
}
