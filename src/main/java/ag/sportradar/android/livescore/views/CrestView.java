/*
 * Shows a team's image inside a LinearLayout: one large image, or two small country flags (side by
 * side or stacked) for a tennis doubles pair. loadCrestImage picks the doubles or single layout,
 * loadTeamImages picks a flag, a crest URL, a jersey URL or an abbreviation crest, and the flag
 * and URL loaders fall back to drawDefaultCrest when a load fails. The two key fields are shared
 * by these methods, and each loader clears the other's key so that switching image kind forces the
 * next load.
 */
package ag.sportradar.android.livescore.views;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.common.Consts;
import ag.sportradar.android.livescore.common.ImageLoader;
import ag.sportradar.android.livescore.common.Utils;
import ag.sportradar.sdk.models.SRCountry;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTeamTennis;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Crest view is custom view which show images (crests, flags, JPGs, etc.)
 */
public class CrestView extends LinearLayout {

    /**
     * Empty means no crest has been loaded yet; a failed load, or a flag or default crest drawn
     * since, resets it to empty so the same URL is tried again next time.
     */
    private String loadedLargeCrestUrl = "";
    /**
     * The view id and country code of the last flag loaded, e.g. "12:DE". Empty means no flag has
     * been loaded yet; a failed load, or a crest or default crest drawn since, resets it to empty
     * so the same code is tried again next time.
     */
    private String loadedFlagCountryCode = "";

    /**
     * Assigned by initUI from the inflated layout; teamCrest holds single images, and the two
     * small views sit inside doubleCrests for doubles flags.
     */
    public ImageView teamCrest;
    public ImageView teamCrestSmall;
    public ImageView teamCrestSecondSmall;
    private LinearLayout doubleCrests;

    public CrestView(Context context) {
        this(context, null);
    }

    public CrestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so initUI runs exactly once whichever constructor is
     * used.
     */
    public CrestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Inflating with this as root attaches the layout's children to this view, so the lookups
     * after it find them; every load method dereferences these four fields.
     */
    protected void initUI() {
        inflate(getContext(), R.layout.crest_view, this);
        teamCrest = (ImageView) findViewById(R.id.crest);
        doubleCrests = (LinearLayout) findViewById(R.id.layout_crests);
        teamCrestSmall = (ImageView) findViewById(R.id.crest_small);
        teamCrestSecondSmall = (ImageView) findViewById(R.id.crest_second_small);
    }

    /**
     * Large crest, horizontal layout, light style (isDark false).
     */
    public void loadLargeLightCrest(final SRTeamBase team) {
        loadCrestImage(team, true, false, false);
    }

    /**
     * Same as loadLargeLightCrest but with the dark style.
     */
    public void loadLargeImage(final SRTeamBase team) {
        loadCrestImage(team, true, false, true);
    }

    /**
     * A null team returns early and leaves the current image in place.
     */
    public void loadCrestImage(final SRTeamBase team, final boolean large, boolean isVertical, final boolean isDark) {
        if (team == null) {
            return;
        }
        // Both containers are hidden first so only the branch chosen below becomes visible again,
        // since the loaders set their target view visible.
        teamCrest.setVisibility(GONE);
        doubleCrests.setVisibility(GONE);
        // getTeamCrestType returns TENNIS_COUNTRY for every SRTeamTennis, so the cast is sound;
        // tennis singles fail isDoublesTeam and take the single-image branch.
        if (getTeamCrestType(team) == TeamCrestType.TENNIS_COUNTRY
                && ((SRTeamTennis) team).isDoublesTeam()) { //Tennis Doubles
            doubleCrests.setVisibility(VISIBLE);

            //Set the layout of the images
            if (isVertical) {
                doubleCrests.setOrientation(LinearLayout.VERTICAL);
                // Height 0 with weight 1 splits the height equally between the two flags;
                // setMargins takes pixels, so the gaps are 2px. One params object is shared by
                // both views.
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
                imageParams.setMargins(0, 2, 0, 2);
                teamCrestSmall.setLayoutParams(imageParams);
                teamCrestSecondSmall.setLayoutParams(imageParams);
            } else {
                doubleCrests.setOrientation(LinearLayout.HORIZONTAL);
                // Each view gets width 0 and weight 0.8, so the two split the width equally; a
                // second object is built so the 5dp left margin applies only to the second flag.
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.8f);
                teamCrestSmall.setLayoutParams(imageParams);
                imageParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.8f);
                imageParams.setMargins(Utils.convertDpToPixels(5, getResources()), 0, 0, 0);
                teamCrestSecondSmall.setLayoutParams(imageParams);
            }

            //Set the country flag
            SRTeamTennis tennisTeam = (SRTeamTennis) team;
            // Only the first two players are shown; with an empty list the container is visible
            // but both small views keep their previous images.
            if (tennisTeam.getPlayers().size() > 0) {
                SRTeamTennis player1 = tennisTeam.getPlayers().get(0);
                loadCountryFlag(player1.getCountry(), teamCrestSmall, player1.getAbbr(), isDark);
                if (tennisTeam.getPlayers().size() > 1) {
                    SRTeamTennis player2 = tennisTeam.getPlayers().get(1);
                    loadCountryFlag(player2.getCountry(), teamCrestSecondSmall, player2.getAbbr(), isDark);
                }
            }
        } else {
            // The light style forces the crest to 45dp high with weight 1 width; the dark style
            // keeps the existing layout params.
            if (!isDark) {
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(0, Utils.convertDpToPixels(45, getResources()), 1f);
                teamCrest.setLayoutParams(imageParams);
            }
            loadTeamImages(team, teamCrest, large, isDark);
        }
    }

    /**
     * Clearing both keys ensures the next flag or URL request is not skipped as already loaded.
     */
    public void drawDefaultCrest(boolean isDark, ImageView teamCrest, String teamAbbr) {
        if (teamCrest.getVisibility() != VISIBLE) {
            teamCrest.setVisibility(VISIBLE);
        }
        loadedLargeCrestUrl = "";
        loadedFlagCountryCode = "";

        if (isDark) {
            teamCrest.setImageDrawable(new SRDefaultCrestDrawable(getContext(), teamAbbr, R.color.app_text));
        } else {
            teamCrest.setImageDrawable(new SRDefaultCrestDrawable(getContext(), teamAbbr));
        }
    }

    /**
     * A null country draws the abbreviation crest instead of a flag.
     */
    public void loadCountryFlag(final SRCountry country, final ImageView teamCrest, final String teamAbbr, final boolean isDark) {
        if (teamCrest.getVisibility() != VISIBLE) {
            teamCrest.setVisibility(VISIBLE);
        }
        if (country != null) {
            loadedLargeCrestUrl = "";
            // The load is skipped when this view and country code are already the last flag
            // loaded successfully.
            final String flagKey = teamCrest.getId() + ":" + country.getCountryCode();
            if (!loadedFlagCountryCode.equals(flagKey)) {
                ImageLoader.loadAssetImage(teamCrest, country.getCountryCode(), Consts.SR_LIVESCORE_ASSETS_FLAG, new ImageLoader.ImageLoadedCallback() {
                    @Override public void onSuccess() {
                        loadedFlagCountryCode = flagKey;
                    }

                    @Override public void onError() {
                        // drawDefaultCrest already clears both keys; the flag key is cleared again
                        // afterwards.
                        drawDefaultCrest(isDark, teamCrest, teamAbbr);
                        loadedFlagCountryCode = "";
                    }
                });
            }
        } else {
            drawDefaultCrest(isDark, teamCrest, teamAbbr);
        }
    }

    /**
     * Both arguments are resource ids, resolved through ContextCompat; nothing in this class
     * clears the color filter, so it stays on teamCrest for later images.
     */
    public void setCustomLargeCrest(int imgDrawable, int colorFilter) {
        teamCrest.setImageDrawable(ContextCompat.getDrawable(getContext(), imgDrawable));
        teamCrest.setColorFilter(ContextCompat.getColor(getContext(), colorFilter));
    }

    /**
     * All three views get the same alpha, including hidden ones, so it still applies when the
     * other layout is shown later.
     */
    public void setCrestAlpha(int teamCrestAlpha) {
        Utils.setImageViewAlpha(teamCrest, teamCrestAlpha);
        Utils.setImageViewAlpha(teamCrestSmall, teamCrestAlpha);
        Utils.setImageViewAlpha(teamCrestSecondSmall, teamCrestAlpha);
    }

    private enum TeamCrestType {
        COUNTRY, TENNIS_COUNTRY, URL
    }

    private void loadTeamImages(final SRTeamBase team, final ImageView teamCrest, final boolean large, boolean isDark) {
        // Country teams with a country get a flag, unless they are tennis doubles, which
        // loadCrestImage handles separately.
        if (team.isCountry() && team.getCountry() != null && (!(team instanceof SRTeamTennis) || !((SRTeamTennis) team).isDoublesTeam())) {
            SRCountry country = team.getCountry();
            loadCountryFlag(country, teamCrest, team.getAbbr(), isDark);
        } else {
            if (SRLivescoreSettings.getInstance().canShowCrests()) {
                // A uid of zero or below means no crest URL, so the abbreviation is drawn; when
                // crests are disabled, the jersey URL is used whatever the uid.
                if (team.getTeamUid() > 0) {
                    loadTeamCrestFromURL(teamCrest, team, team.teamCrestURL(large), isDark);
                } else { // set abbreviation icon for SRTeamBase
                    drawDefaultCrest(isDark, teamCrest, team.getAbbr());
                }
            } else {
                loadTeamCrestFromURL(teamCrest, team, team.teamJerseyURL(), isDark);
            }
        }
    }

    private void loadTeamCrestFromURL(final ImageView teamCrest, final SRTeamBase team, final String url, final boolean isDark) {
        if (teamCrest.getVisibility() != VISIBLE) {
            teamCrest.setVisibility(VISIBLE);
        }
        // Clearing the flag key makes a later flag request reload after this URL image replaces
        // it.
        loadedFlagCountryCode = "";
        //Skip loading when this url is already the loaded image
        if (!loadedLargeCrestUrl.equals(url)) {
            ImageLoader.loadImage(teamCrest, url, new ImageLoader.ImageLoadedCallback() {
                @Override public void onError() {
                    // On failure the abbreviation crest replaces the image, and the key stays
                    // empty so the same URL is tried again next call.
                    drawDefaultCrest(isDark, teamCrest, team.getAbbr());
                    loadedLargeCrestUrl = "";
                }

                @Override public void onSuccess() {
                    loadedLargeCrestUrl = url;
                }
            });
        }
    }

    private TeamCrestType getTeamCrestType(SRTeamBase team) {
        // For example, a tennis singles player that is a country still yields TENNIS_COUNTRY,
        // because the COUNTRY test excludes all SRTeamTennis; non-tennis teams without a country
        // yield URL.
        return team.isCountry() && team.getCountry() != null && !(team instanceof SRTeamTennis) ? TeamCrestType.COUNTRY : (team instanceof SRTeamTennis ? TeamCrestType.TENNIS_COUNTRY : TeamCrestType.URL);
    }
}
