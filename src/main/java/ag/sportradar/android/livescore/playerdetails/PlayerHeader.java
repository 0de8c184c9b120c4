/*
 * Collapsible header for the player screen. initUI inflates the layout, caches its views and,
 * after the first layout pass, records the starting positions of the name and the two info blocks.
 * update fills in the name, country, picture (remote image, country flag or default crest) and the
 * info fields, showing "-" for anything unknown. As the header collapses, onHeaderOffsetChanged
 * fades the crest and info blocks, shrinks the name, slides the blocks outward and up, and pins
 * the name near the top. The recorded positions are baselines for that animation and stay 0 until
 * the first layout has run.
 */
package ag.sportradar.android.livescore.playerdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.BaseHeaderLayout;
import ag.sportradar.android.livescore.base.config.Configuration;
import ag.sportradar.android.livescore.common.ImageLoader;
import ag.sportradar.android.livescore.views.CrestView;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.models.SRPlayerSoccer;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class PlayerHeader extends BaseHeaderLayout {

    private RelativeLayout rootLayout;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private CrestView playerCrestView;
    private ViewGroup bottomLayer;
    private View playerNameContainer;
    private TextView playerName;
    private ViewGroup leftPlayerInfo;
    private ViewGroup rightPlayerInfo;
    private LinearLayout infoContainer;

    private float playerNameContainerY;
    private float leftPlayerInfoContainerStartX;
    private float rightPlayerInfoContainerStartX;

    private TextView countryText;
    private TextView playerBirth;
    private TextView height;
    private TextView weight;
    private TextView position;
    private TextView foot;
    private TextView number;

    /**
     * Dates print as day.month.year, for example 05.03.1990, in the configured locale.
     */
    private SimpleDateFormat birthDateFormat = new SimpleDateFormat("dd.MM.yyyy", Configuration.getInstance().getLocale());

    public PlayerHeader(Context context) {
        super(context);
    }

    public PlayerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(final SRPlayer player) {
        if (player != null) {
            playerName.setText(player.getFullname());
            if (player.getNationality() != null) {
                countryText.setText(player.getNationality().getCountryName());
            }

            // A remote image is tried first; on either outcome the callback falls back to a flag
            // or crest if nothing usable arrived. The other branches run only while the crest has
            // no drawable, so a later update does not overwrite a picture already shown.
            String imageUrl = player.playerImageURL();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                ImageLoader.loadImage(playerCrestView.teamCrest, imageUrl, new ImageLoader.ImageLoadedCallback() {
                    @Override
                    public void onSuccess() {
                        checkIfPlayerImageIsLoaded(player);
                    }

                    @Override
                    public void onError() {
                        checkIfPlayerImageIsLoaded(player);
                    }
                });
            } else if (playerCrestView.teamCrest.getDrawable() == null
                    && player.getNationality() != null) {
                playerCrestView.loadCountryFlag(player.getNationality(), playerCrestView.teamCrest, player.getFullname(), false);
            } else if (playerCrestView.teamCrest.getDrawable() == null
                    && player.getNationality() == null) {
                // Here the default crest is always drawn light (false); the image callback path
                // instead uses the livescore dark-crest setting.
                playerCrestView.drawDefaultCrest(false, playerCrestView.teamCrest, player.getFullname());
            }

            playerBirth.setText(player.getBirthDate() != null ? birthDateFormat.format(player.getBirthDate()) : "-");
            // Zero means unknown. For example, a height of 180 shows as 180, a space, then the
            // height unit string.
            height.setText(player.getHeight() != 0 ? player.getHeight() + " " + getResources().getString(R.string.team_player_height_unit) : "-");
            weight.setText(player.getWeight() != 0 ? player.getWeight() + " " + getResources().getString(R.string.team_player_weight_unit) : "-");
            position.setText(getPositionText(player));
            // Preferred foot exists only on soccer players; any other player type shows "-".
            foot.setText(player instanceof SRPlayerSoccer && ((SRPlayerSoccer) player).getPreferredFoot() != null ? ((SRPlayerSoccer) player).getPreferredFoot() : "-");
            // Only positive numbers are shown, so 0 or negative gives "-"; the empty string
            // concatenation turns the int into text.
            number.setText(player.getShirtNumber() > 0 ? player.getShirtNumber() + "" : "-");

            // INVISIBLE keeps the container's space in the layout. Nothing here sets it visible
            // again.
            if (!getLivescore().getPlayerDetailsDataProvider().hasHeaderInfo()) {
                infoContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    private void checkIfPlayerImageIsLoaded(SRPlayer player) {
        // Falls back to the flag when a nationality is known, otherwise to a default crest shaded
        // by the dark-crest setting.
        if (!isImageLoaded(playerCrestView.teamCrest)) {
            if (player.getNationality() != null) {
                playerCrestView.loadCountryFlag(player.getNationality(), playerCrestView.teamCrest, player.getFullname(), false);
            } else if (player.getNationality() == null) {
                playerCrestView.drawDefaultCrest(getLivescore().isDarkCrest(), playerCrestView.teamCrest, player.getFullname());
            }
        }
    }

    /**
     * An image counts as loaded only if both intrinsic sides exceed 1 pixel. A 1x1 placeholder, or
     * a drawable reporting -1 for no size, counts as not loaded.
     */
    private boolean isImageLoaded(ImageView img) {
        return img.getDrawable() != null &&
               img.getDrawable().getIntrinsicWidth() > 1 &&
               img.getDrawable().getIntrinsicHeight() > 1;
    }

    /**
     * Soccer players show their position name directly. Other player types show it only when their
     * first team-statistics entry belongs to a soccer team, so the result can change once
     * statistics load. Every other case gives "-".
     */
    private String getPositionText(SRPlayer player)  {
        String result = "-";
        if (player.getPosition() != null) {
            if (player instanceof SRPlayerSoccer) {
                result = player.getPosition().getDefaultPositionName();
            } else {
                if (player.getPlayerStatistics() != null &&
                        player.getPlayerStatistics().getTeamStatistics() != null &&
                        player.getPlayerStatistics().getTeamStatistics().size() > 0 &&
                        player.getPlayerStatistics().getTeamStatistics().get(0).getTeam() != null &&
                        player.getPlayerStatistics().getTeamStatistics().get(0).getTeam().getSportId() == SRConstSports.SPORT_SOCCER) {
                    result = player.getPosition().getDefaultPositionName();
                }
            }
        }
        return result;
    }

    @Override
    protected void initUI() {
        inflate(getContext(), R.layout.header_layout_player, this);
        rootLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        playerCrestView = ((CrestView) rootLayout.findViewById(R.id.player_crest));
        bottomLayer = ((ViewGroup) rootLayout.findViewById(R.id.bottom_layer));
        playerNameContainer = rootLayout.findViewById(R.id.player_name_container);
        playerName = ((TextView) playerNameContainer.findViewById(R.id.player_name));
        countryText = ((TextView) rootLayout.findViewById(R.id.player_country));
        playerBirth = ((TextView) rootLayout.findViewById(R.id.birthValue));
        height = ((TextView) rootLayout.findViewById(R.id.heightValue));
        weight = ((TextView) rootLayout.findViewById(R.id.weightValue));
        position = ((TextView) rootLayout.findViewById(R.id.position));
        foot = ((TextView) rootLayout.findViewById(R.id.foot));
        number = ((TextView) rootLayout.findViewById(R.id.shirt_number));
        leftPlayerInfo = ((ViewGroup) rootLayout.findViewById(R.id.left_player_info));
        rightPlayerInfo = ((ViewGroup) rootLayout.findViewById(R.id.right_player_info));
        infoContainer = ((LinearLayout) rootLayout.findViewById(R.id.player_info_continer));

        // Positions are only valid after layout. The listener removes itself first, so the
        // baselines are captured once and later animation moves don't overwrite them.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                playerNameContainerY = playerNameContainer.getY();
                leftPlayerInfoContainerStartX = leftPlayerInfo.getX();
                rightPlayerInfoContainerStartX = rightPlayerInfo.getX();
            }
        });
    }

    @Override
    protected Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected int getHeaderMinimumHeight() {
        return 100;
    }

    @Override
    protected void onHeaderOffsetChanged(final int offset, final float progress) {
        toolbar.setY(offset);

        playerCrestView.setAlpha(progress);
        leftPlayerInfo.setAlpha(progress);
        rightPlayerInfo.setAlpha(progress);

        // Scales the name from 1 when expanded down to 0.72 when collapsed. For example, progress
        // 0.5 gives 1 - 0.5 * 0.28 = 0.86.
        final float newScale = 1 - (1 - progress) * (1 - 0.72f);
        playerNameContainer.setScaleX(newScale);
        playerNameContainer.setScaleY(newScale);

        // The left block moves left and the right block moves right by (1 - progress) times their
        // width; both rise by half that amount. For example, a width of 200 at progress 0.5 shifts
        // each block 100 sideways and -50 vertically.
        leftPlayerInfo.setX(leftPlayerInfoContainerStartX - (float) (1.0 - progress) * leftPlayerInfo.getMeasuredWidth());
        leftPlayerInfo.setY((float) ((1.0 - progress) * leftPlayerInfo.getMeasuredWidth()) / -2.0f);
        rightPlayerInfo.setX(rightPlayerInfoContainerStartX + (float) (1.0 - progress) * rightPlayerInfo.getMeasuredWidth());
        rightPlayerInfo.setY((float) ((1.0 - progress) * rightPlayerInfo.getMeasuredWidth()) / -2.0f);

        // Once the bottom layer has scrolled above the offset, the name is placed at offset minus
        // the layer's Y (for example 300 - 250 = 50). At progress 0 the root layout's Y is also
        // subtracted. Otherwise the name goes back to its recorded position.
        if (bottomLayer.getY() < offset && progress > 0) {
            playerNameContainer.setY(offset - bottomLayer.getY());
        } else if (bottomLayer.getY() < offset) {
            playerNameContainer.setY(offset - bottomLayer.getY() - rootLayout.getY());
        } else {
            playerNameContainer.setY(playerNameContainerY);
        }
    }

    /**
     * Holds no listeners or resources beyond its own views, so there is nothing to release.
     */
    @Override
    public void cleanup() {}
}
