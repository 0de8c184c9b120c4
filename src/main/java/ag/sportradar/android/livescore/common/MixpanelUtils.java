/*
 * Labels a match as pre-, live or post-match. The not-started check runs first, so it wins even
 * when the live flag is set; every other non-live match counts as post-match.
 */
package ag.sportradar.android.livescore.common;

import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.models.SRMatchBase;

public class MixpanelUtils {

    public static String resolveMatchStatus(SRMatchBase match){
        String status;
        if(match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED){
            status = "Pre match";
        } else if(match.isLiveMatch()){
            status = "Live match";
        } else {
            status = "Post match";
        }
        return status;
    }
}
