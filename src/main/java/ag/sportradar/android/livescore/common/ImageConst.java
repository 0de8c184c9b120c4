package ag.sportradar.android.livescore.common;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kinds of images in the assets: country flags (flags/), sport images (sports/) and dark sport
 * images (sports_dark/).
 */
@IntDef({Consts.SR_LIVESCORE_ASSETS_FLAG, Consts.SR_LIVESCORE_ASSETS_SPORT, Consts.SR_LIVESCORE_ASSETS_SPORT_DARK})
@Retention(RetentionPolicy.SOURCE)
public @interface ImageConst {
}
