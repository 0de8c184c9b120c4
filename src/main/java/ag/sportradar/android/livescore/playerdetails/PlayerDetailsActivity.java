/*
 * Shows a player's detail screen: it reads the SRPlayer passed in the launching intent, draws the
 * header from it at once, and builds one pager page plus one icon-only tab per panel from the data
 * provider. It then asks the player to load its roles and statistics with this activity as the
 * callback. On success the header is redrawn, but only once both are present. On destroy the same
 * load is cancelled. A load error leaves the header as first drawn.
 */
package ag.sportradar.android.livescore.playerdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.PanelBuilder;
import ag.sportradar.android.livescore.base.SDKActivity;
import ag.sportradar.android.livescore.playerdetails.adapters.PlayerDetailsAdapter;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;
import ag.sportradar.sdk.propertychange.SRPlayerProperties;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import java.util.List;

public class PlayerDetailsActivity extends SDKActivity implements ag.sportradar.sdk.Callback<Enum[]> {

    private PlayerHeader playerHeader;
    private ViewPager viewPager;
    private SRPlayer player;

    /**
     * The same group is passed to loadProperties and to cancelLoading, so the cancel matches
     * exactly what was requested.
     */
    private SRLoadableGroup propertiesToLoad = new SRLoadableGroup<>(
            SRPlayerProperties.Loadable.PlayerRoles,
            SRPlayerProperties.Loadable.PlayerStatistics
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_details);

        if (Crashlytics.getInstance() != null) {
            Crashlytics.setString("current_screen", "player_details");
        }

        // The intent must carry a serializable SRPlayer under this key; the header is filled now
        // with whatever data it already holds and refreshed after loading.
        player = (SRPlayer) getIntent().getSerializableExtra("sr_args_player");

        playerHeader = (PlayerHeader) findViewById(R.id.player_header);
        playerHeader.update(player);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        final Toolbar toolbar = playerHeader.getToolbar();
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        List<PanelBuilder> panels = livescore.getPlayerDetailsDataProvider().getPanels(player);
        PlayerDetailsAdapter adapter = new PlayerDetailsAdapter(getSupportFragmentManager(), panels);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = playerHeader.getTabLayout();
        tabLayout.setupWithViewPager(viewPager);
        // Relies on setupWithViewPager having made one tab per adapter page, so tab i matches
        // panels.get(i).
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            ImageView imageView = new ImageView(this);
            Drawable drawable = ContextCompat.getDrawable(this, panels.get(i).getPanelIcon());

            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = this.getTheme();
            // Looks up the theme's accent color. SRC_IN keeps the icon's shape but paints it in
            // that color; if the attribute is missing, the icon keeps its own colors.
            boolean found = theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
            if (found) {
                drawable.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_IN);
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            imageView.setImageDrawable(drawable);
            tabLayout.getTabAt(i).setCustomView(imageView);
        }

        // Started last, so the callback can only reach a header and tabs that already exist.
        player.loadProperties(this, propertiesToLoad);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a missing player, so cancelling is skipped when the intent carried none.
        if (player != null) {
            player.cancelLoading(this, propertiesToLoad);
        }
    }

    private void renderData() {
        // Only redraws when both loaded parts are present; a success that leaves either one null
        // changes nothing.
        if (player.getPlayerRoles() != null && player.getPlayerStatistics() != null) {
            playerHeader.update(player);
        }
    }

    @Override
    public void onSuccess(Enum[] type) {
        renderData();
    }

    @Override
    public void onError(Throwable error) {}
}
