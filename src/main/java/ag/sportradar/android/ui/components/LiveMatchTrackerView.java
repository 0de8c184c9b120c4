package ag.sportradar.android.ui.components;

import ag.sportradar.android.ui.R;
import ag.sportradar.android.ui.internal.common.Utils;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTBadminton;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTBase;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTBasketball;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTBeachVolleyball;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTEmpty;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTHandball;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTIceHockey;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTRugbyUnion;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTSoccer;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTTableTennis;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTTennis;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTVolleyball;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.enums.SRConstStatistics;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.responses.SRObjectResponse;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A container class that will hold different LiveMatchTracker types based on {@link PitchType}.
 */
@SuppressWarnings("unused")
public class LiveMatchTrackerView extends LinearLayout {
    /**
     * Fields mirror every setting the child pitch view needs, so init() can reapply them all
     * whenever it rebuilds the child.
     */
    private int pitchBackgroundColor;

    private int pitchLinesColor;

    private int team1Color;

    private int team2Color;

    protected int servicePointCountTextColor;

    protected int servicePointCountBgColor;

    protected int serviceTextColor;

    protected int serviceTextBgColor;

    private boolean isRTL;

    private boolean isReplayEnabled;

    private boolean showFormations;

    private int brandingResourceId;

    private int bannerResourceId;

    private Typeface customTypeface;

    private MatchPitch.TextSizes textSizes;

    private Map<SRConstEventTypes, Bitmap> eventIcons;

    private Map<SRConstSports, List<SRConstStatistics>> filteredSportStatistics;

    private SRMatchBase match;

    /**
     * The pending request of setMatch(int), cancelled when another ID is set.
     */
    private SRCall<SRObjectResponse<SRMatchBase>> matchCall;

    /**
     * Stays UNKNOWN until an lmtType attribute or a match supplies a sport ID; UNKNOWN is rendered
     * as an empty tracker.
     */
    private PitchType pitchType = PitchType.UNKNOWN;

    /**
     * Renderers are kept per sport, so one registered before the match is known is applied once
     * init() builds that sport's pitch.
     */
    private Map<SRConstSports, PitchRenderer> pitchRenderers = new HashMap<>();

    private HashMap<SRConstEventTypes, Class<? extends EventRenderer>> customGeneralRenderers = new HashMap<>();

    /**
     * The inner maps belong to this view: registerSportEventRenderer copies entries into them and
     * never stores the caller's maps.
     */
    private HashMap<SRConstSports, HashMap<SRConstEventTypes, Class<? extends EventRenderer>>> customSportRenderers = new HashMap<>();

    /**
     * The single child of this layout. init() replaces it, and each setter below both stores its
     * value and forwards it to the current child.
     */
    private LMTBase pitchView;

    public LiveMatchTrackerView(Context context) {
        this(context, null);
    }

    public LiveMatchTrackerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The pitch is built right away from defaults and XML attributes; with no lmtType attribute
     * and no match yet, the child is LMTEmpty.
     */
    public LiveMatchTrackerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Init defaults
        pitchBackgroundColor = ContextCompat.getColor(getContext(),
                R.color.lmtBackgroundColor);
        pitchLinesColor = ContextCompat.getColor(getContext(), R.color.lmtLinesColor);
        team1Color = Color.RED;
        team2Color = Color.BLUE;
        servicePointCountTextColor = ContextCompat.getColor(getContext(),
                R.color.lmtTextColor);
        servicePointCountBgColor = ContextCompat.getColor(getContext(),
                R.color.colorHighlight);
        serviceTextColor = Color.WHITE;
        serviceTextBgColor = ContextCompat.getColor(getContext(),
                R.color.lmtTextBackgroundColorNoAlpha);
        isRTL = false;
        isReplayEnabled = false;
        showFormations = false;
        // -1 means no image. decodeResource finds no drawable for it and returns null, so init()
        // passes a null bitmap.
        brandingResourceId = -1;
        bannerResourceId = -1;
        customTypeface = null;
        eventIcons = new HashMap<>();
        // The sizes are very large, large, medium and small, in that order. They are given in sp
        // and converted here because TextSizes holds pixels.
        textSizes = new MatchPitch.TextSizes(
                Utils.convertSpToPixels(18, getResources()),
                Utils.convertSpToPixels(14, getResources()),
                Utils.convertSpToPixels(11, getResources()),
                Utils.convertSpToPixels(8, getResources()));
        filteredSportStatistics = new HashMap<>();

        // Load styleable attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SportradarComp, defStyleAttr, 0);
        try {
            // Each default above is read back as the fallback, so an attribute left out of the XML
            // keeps its default. lmtType must be a PitchType value; any other integer gives
            // UNKNOWN.
            pitchType = PitchType.getType(a.getInt(R.styleable.SportradarComp_lmtType, pitchType.getVal()));
            pitchBackgroundColor = a.getColor(R.styleable.SportradarComp_lmtBackground, pitchBackgroundColor);
            pitchLinesColor = a.getColor(R.styleable.SportradarComp_lmtLinesColor, pitchLinesColor);
            team1Color = a.getColor(R.styleable.SportradarComp_team1Color, team1Color);
            team2Color = a.getColor(R.styleable.SportradarComp_team2Color, team2Color);
            servicePointCountTextColor = a.getColor(R.styleable.SportradarComp_servicePointCountTextColor,
                    servicePointCountTextColor);
            servicePointCountBgColor = a.getColor(R.styleable.SportradarComp_servicePointCountBgColor,
                    servicePointCountBgColor);
            serviceTextColor = a.getColor(R.styleable.SportradarComp_serviceTextColor, serviceTextColor);
            serviceTextBgColor = a.getColor(R.styleable.SportradarComp_serviceTextBgColor, serviceTextBgColor);
            isRTL = a.getBoolean(R.styleable.SportradarComp_isRTL, isRTL);
            showFormations = a.getBoolean(R.styleable.SportradarComp_showFormations, showFormations);
            isReplayEnabled = a.getBoolean(R.styleable.SportradarComp_replayEnabled, isReplayEnabled);
            brandingResourceId = a.getResourceId(R.styleable.SportradarComp_brandingIcon, brandingResourceId);
            bannerResourceId = a.getResourceId(R.styleable.SportradarComp_bannerImage, bannerResourceId);
            // getDimensionPixelSize yields whole pixels, the same unit as the converted defaults.
            textSizes.veryLargeTextSize = a.getDimensionPixelSize(R.styleable.SportradarComp_textSizeVeryLarge,
                    textSizes.veryLargeTextSize);
            textSizes.largeTextSize = a.getDimensionPixelSize(R.styleable.SportradarComp_textSizeLarge,
                    textSizes.largeTextSize);
            textSizes.mediumTextSize = a.getDimensionPixelSize(R.styleable.SportradarComp_textSizeMedium,
                    textSizes.mediumTextSize);
            textSizes.smallTextSize = a.getDimensionPixelSize(R.styleable.SportradarComp_textSizeSmall,
                    textSizes.smallTextSize);
        } finally {
            // The TypedArray is recycled even if a read throws, and it must not be used after
            // this.
            a.recycle();
        }

        // init() runs only after every field is settled, since it copies them into the child view.
        init();
    }

    /**
     * Builder constructor. Defaults don't hold styleable attributes.
     *
     * @param builder - {@link Builder}.
     * @param context - {@link Context}.
     */
    private LiveMatchTrackerView(Builder builder, Context context) {
        // This already runs init(), so a child built from the defaults exists before the builder
        // values are copied; init() then runs again so the child gets them.
        this(context);

        // Team colors, service colors and the typeface are not on the builder, so they keep the
        // values set by this(context), as do the colors, maps and TextSizes never set on the
        // builder.
        if (builder.pitchBackgroundColor != null) {
            pitchBackgroundColor = builder.pitchBackgroundColor;
        }
        if (builder.pitchLinesColor != null) {
            pitchLinesColor = builder.pitchLinesColor;
        }
        isRTL = builder.isRTL;
        isReplayEnabled = builder.isReplayEnabled;
        showFormations = builder.showFormations;
        brandingResourceId = builder.brandingResourceId;
        bannerResourceId = builder.bannerResourceId;
        // The builder's maps and TextSizes are stored by reference, not copied.
        if (builder.eventIcons != null) {
            eventIcons = builder.eventIcons;
        }
        if (builder.textSizes != null) {
            textSizes = builder.textSizes;
        }
        if (builder.filteredSportStatistics != null) {
            filteredSportStatistics = builder.filteredSportStatistics;
        }
        init();
    }

    /**
     * Init view and add to layout.
     */
    private void init() {
        // The previous child is released and detached first, so the layout never holds two pitch
        // views.
        destroy();

        // Each case must match a PitchType constant; a new sport needs both an enum value and a
        // case here.
        switch (pitchType) {
            case SOCCER:
                pitchView = new LMTSoccer(getContext());
                break;
            case BASKETBALL:
                pitchView = new LMTBasketball(getContext());
                break;
            case ICE_HOCKEY:
                pitchView = new LMTIceHockey(getContext());
                break;
            case TENNIS:
                pitchView = new LMTTennis(getContext());
                break;
            case HANDBALL:
                pitchView = new LMTHandball(getContext());
                break;
            case RUGBY_UNION:
                pitchView = new LMTRugbyUnion(getContext());
                break;
            case VOLLEYBALL:
                pitchView = new LMTVolleyball(getContext());
                break;
            case TABLE_TENNIS:
                pitchView = new LMTTableTennis(getContext());
                break;
            case BADMINTON:
                pitchView = new LMTBadminton(getContext());
                break;
            case BEACH_VOLLEYBALL:
                pitchView = new LMTBeachVolleyball(getContext());
                break;
            // UNKNOWN and any type without a case get an empty tracker rather than no child.
            default:
                pitchView = new LMTEmpty(getContext());
                break;
        }

        // The lookup uses the sport ID of the pitch type. If no renderer is registered for that
        // sport, the child receives null.
        pitchView.setPitchRenderer(pitchRenderers.get(SRConstSports.parse(pitchType.getVal())));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT);
        pitchView.setLayoutParams(params);
        pitchView.setPitchBackgroundColor(pitchBackgroundColor);
        pitchView.setPitchLinesColor(pitchLinesColor);
        pitchView.setTeam1Color(team1Color);
        pitchView.setTeam2Color(team2Color);
        pitchView.setServicePointCountTextColor(servicePointCountTextColor);
        pitchView.setServicePointCountBgColor(servicePointCountBgColor);
        pitchView.setServiceTextColor(serviceTextColor);
        pitchView.setServiceTextBgColor(serviceTextBgColor);
        pitchView.setRTL(isRTL);
        pitchView.setShowFormations(showFormations);
        pitchView.setReplayEnabled(isReplayEnabled);
        pitchView.setCustomRenderers(customGeneralRenderers);
        pitchView.setCustomSportRenderers(customSportRenderers);
        pitchView.setBrandingIcon(BitmapFactory.decodeResource(getResources(), brandingResourceId));
        pitchView.setBannerImage(BitmapFactory.decodeResource(getResources(), bannerResourceId));
        pitchView.setEventIcons(eventIcons);
        pitchView.setTextSizes(textSizes);
        pitchView.setFilteredSportStatistics(filteredSportStatistics);
        pitchView.setCustomTypeface(customTypeface);
        // The match is set last, so every style and renderer setting is already on the child when
        // it gets the match.
        pitchView.setMatch(match);

        addView(pitchView);
    }

    /**
     * Used to free the associated cache and resources.
     */
    @SuppressWarnings("unused")
    public void destroy() {
        // pitchView is null only before the first init(); the check lets destroy() run in that
        // state too.
        if (pitchView != null) {
            pitchView.destroy();
        }

        // This removes every child of this layout, not just the pitch view.
        removeAllViews();
    }

    /**
     * Register a custom renderer for a specific Sport.<br/>
     * If a renderer for the related Sport and Event is already registered, it would be overridden by the
     * new value.
     *
     * @param customSportRenderers - {@code HashMap<}{@link SRConstSports}{@code,
     * HashMap<}{@link SRConstEventTypes}{@code,
     * }{@link EventRenderer}{@code >>}
     */
    @SuppressWarnings("unused")
    public void registerSportEventRenderer(
            HashMap<SRConstSports, HashMap<SRConstEventTypes, Class<? extends EventRenderer>>> customSportRenderers) {
        // Renderers are merged per event type: entries already registered for a sport stay unless
        // the new map has the same event type. Each sport key must map to a non-null map, because
        // it is dereferenced here.
        for (SRConstSports sport : customSportRenderers.keySet()) {
            HashMap<SRConstEventTypes, Class<? extends EventRenderer>> sportRenderers = new HashMap<>();
            if (this.customSportRenderers.containsKey(sport)) {
                // The stored inner map is reused so the existing event entries for this sport are
                // kept.
                sportRenderers = this.customSportRenderers.get(sport);
            }
            for (SRConstEventTypes eventType : customSportRenderers.get(sport).keySet()) {
                sportRenderers.put(eventType, customSportRenderers.get(sport).get(eventType));
            }
            // The same inner map instance is stored back, so earlier entries and the new ones live
            // together.
            this.customSportRenderers.put(sport, sportRenderers);
        }

        // The whole merged map is pushed, so the child sees every sport's renderers, not only the
        // ones just passed in.
        if (pitchView != null) {
            pitchView.setCustomSportRenderers(this.customSportRenderers);
        }
    }

    /**
     * Register a custom event renderer for an EventType. This renderer will used for all specified event types. <br/>
     * If a renderer for the related event type is already registered, it would be overridden by the new value.
     *
     * @param eventTypes - {@link Set} of {@link SRConstEventTypes}.
     * @param renderer   - {@link EventRenderer}.
     */
    @SuppressWarnings("unused")
    public void registerCustomEventRenderer(Set<SRConstEventTypes> eventTypes, Class<? extends EventRenderer> renderer) {
        // All given event types share the one renderer class, and an event type registered before
        // is overwritten.
        for (SRConstEventTypes evType : eventTypes) {
            customGeneralRenderers.put(evType, renderer);
        }

        if (pitchView != null) {
            pitchView.setCustomRenderers(customGeneralRenderers);
        }
    }

    /**
     * Unregister a general renderer for a specific Event type, if it's already registered.
     *
     * @param eventTypes - {@link SRConstEventTypes} to remove.
     */
    @SuppressWarnings("unused")
    public void unregisterCustomEventRenderer(Set<SRConstEventTypes> eventTypes) {
        // Types that were never registered are ignored, since HashMap.remove on a missing key does
        // nothing.
        for (SRConstEventTypes evType : eventTypes) {
            customGeneralRenderers.remove(evType);
        }

        if (pitchView != null) {
            pitchView.setCustomRenderers(customGeneralRenderers);
        }
    }

    /**
     * Unregister a custom renderer for a specific Sport to Event type, if it's already registered.
     *
     * @param customSportRenderers - {@link HashMap} with {@link SRConstSports} keys and event type
     *                             {@link Set}s as values.
     */
    @SuppressWarnings("unused")
    public void unregisterSportEventRenderer(HashMap<SRConstSports, Set<SRConstEventTypes>> customSportRenderers) {
        // Sports that are not registered are skipped; for a registered sport, only the listed
        // event types are removed.
        for (SRConstSports sport : customSportRenderers.keySet()) {
            if (this.customSportRenderers.containsKey(sport)) {
                for (SRConstEventTypes eventType : customSportRenderers.get(sport)) {
                    this.customSportRenderers.get(sport).remove(eventType);
                }
                // A sport left with no event renderers is dropped from the map entirely.
                if (this.customSportRenderers.get(sport).size() < 1) {
                    this.customSportRenderers.remove(sport);
                }
            }
        }
    }

    /**
     * Unregister all Event renderers for a specific Sport.
     *
     * @param sports - {@link Set} of {@link SRConstSports}.
     */
    public void unregisterSportEventRenderer(Set<SRConstSports> sports) {
        // This drops every event renderer for each listed sport; sports that are not registered
        // are ignored.
        for (SRConstSports sport : sports) {
            customSportRenderers.remove(sport);
        }
    }

    /**
     * Registers a custom pitch renderer for the {@link SRConstSports} type provided.<br/>
     * If a renderer for the related Sport type is already registered, it would be overridden by the
     * new value.
     *
     * @param sport       - {@link SRConstSports} - Pitch Renderer for the sport type.
     * @param pitchRenderer - {@link PitchRenderer} - {@link PitchRenderer} to register.
     */
    @SuppressWarnings("unused")
    public void registerPitchRenderer(@NonNull SRConstSports sport, @NonNull PitchRenderer pitchRenderer) {
        // The renderer is stored for later rebuilds and applied at once only when the current
        // pitch is for this sport.
        pitchRenderers.put(sport, pitchRenderer);

        if (pitchView != null && SRConstSports.parse(pitchType.getVal()) == sport) {
            pitchView.setPitchRenderer(pitchRenderer);
        }
    }

    /**
     * Unregister a pitch renderer for a specific Sport, if it's already registered.
     *
     * @param sport - {@link SRConstSports} to remove.
     */
    @SuppressWarnings("unused")
    public void unregisterPitchRenderer(@NonNull SRConstSports sport) {
        pitchRenderers.remove(sport);

        // The stored entry is always removed, but the child is touched only when its pitch is for
        // this sport.
        if (pitchView != null && SRConstSports.parse(pitchType.getVal()) == sport) {
            pitchView.removePitchRenderer();
        }
    }

    /**
     * Set match by id. Used to support retrieval of the match data.
     *
     * @param matchId - matchID (int).
     */
    @SuppressWarnings("unused")
    public void setMatch(int matchId) {
        // Only the latest ID set may apply its response.
        if (matchCall != null) {
            matchCall.cancel();
        }
        // Here match is the field. A repeated ID is only logged and no request is made, so this
        // cannot refresh the match already set.
        if (this.match != null && match.getMatchId() == matchId) {
            Log.w("SportradarSDK", "LiveMatchTracker setMatch received the ID of an already set match.");
        } else {
            // The fetch is asynchronous; the field keeps the previous match until a response
            // arrives.
            SRCall<SRObjectResponse<SRMatchBase>> call = SRMatchBase.getById(matchId);
            matchCall = call;

            call.enqueue(new Callback<SRObjectResponse<SRMatchBase>>() {
                @Override
                public void onSuccess(SRObjectResponse<SRMatchBase> response) {
                    // This goes through setMatch(SRMatchBase), which ignores a null object and
                    // rebuilds the pitch for the match's sport.
                    LiveMatchTrackerView.this.setMatch(response.getObject());
                }

                @Override
                public void onError(Throwable t) {
                    // On failure the current match and pitch stay as they were.
                    Log.w("SportradarSDK", "LiveMatchTracker setMatch onError: " + t.getMessage());
                }
            });
        }
    }

    /**
     * Set match. Used to support custom match parsing and referencing.
     *
     * @param match - {@link SRMatchBase}.
     */
    @SuppressWarnings("unused")
    public void setMatch(SRMatchBase match) {
        // Null leaves the current match and pitch untouched.
        if (match == null) {
            Log.w("SportradarSDK", "LiveMatchTracker setMatch received null as Match. " +
                    "LiveMatchTracker cannot work without Match.");
        } else if (this.match != null && match.getMatchId() == this.match.getMatchId()) {
            // Matches are compared by ID only, so a new object for the same match is not applied.
            Log.w("SportradarSDK", "LiveMatchTracker setMatch received same Match.");
        } else {
            this.match = match;
            // The match's sport ID sets the pitch type; a sport with no PitchType value gives an
            // empty tracker.
            pitchType = PitchType.getType(match.getSportId().getSportId());

            // The child is rebuilt even when the sport is unchanged, and every stored setting and
            // renderer is reapplied.
            init();
        }
    }

    /**
     * Set a custom background color for the pitch.
     *
     * @param pitchBackgroundColor - int to use for color paint.
     */
    @SuppressWarnings("unused")
    public void setPitchBackgroundColor(int pitchBackgroundColor) {
        this.pitchBackgroundColor = pitchBackgroundColor;

        if (pitchView != null) {
            pitchView.setPitchBackgroundColor(pitchBackgroundColor);
        }
    }

    /**
     * Set a custom icons map to be used for the LMT events.
     *
     * @param eventIcons - {@link SRConstEventTypes} as key {@link Bitmap} as value.
     */
    @SuppressWarnings("unused")
    public void setEventIcons(Map<SRConstEventTypes, Bitmap> eventIcons) {
        // The caller's map is kept by reference, not copied.
        this.eventIcons = eventIcons;

        if (pitchView != null) {
            pitchView.setEventIcons(eventIcons);
        }
    }

    /**
     * Set the text sizes for the pitch graphics in pixels.
     *
     * @param textSizes - {@link MatchPitch.TextSizes}.
     */
    @SuppressWarnings("unused")
    public void setTextSizes(MatchPitch.TextSizes textSizes) {
        this.textSizes = textSizes;

        if (pitchView != null) {
            pitchView.setTextSizes(textSizes);
        }
    }

    /**
     * Set the statistics to be rendered per sport.
     *
     * @param filteredSportStatistics - {@link Map} with {@link SRConstSports} as key {@link List} of {@link SRConstStatistics}
     *                                as value.
     */
    @SuppressWarnings("unused")
    public void setFilteredSportStatistics(Map<SRConstSports, List<SRConstStatistics>> filteredSportStatistics) {
        this.filteredSportStatistics = filteredSportStatistics;

        if (pitchView != null) {
            pitchView.setFilteredSportStatistics(filteredSportStatistics);
        }
    }

    /**
     * Set pitch drawable lines color.
     *
     * @param pitchLinesColor - int to use for color paint.
     */
    @SuppressWarnings("unused")
    public void setPitchLinesColor(int pitchLinesColor) {
        this.pitchLinesColor = pitchLinesColor;

        if (pitchView != null) {
            pitchView.setPitchLinesColor(pitchLinesColor);
        }
    }

    /**
     * Set pitch drawable lines size.
     *
     * @param pitchLinesSize - int to use for lines paint.
     */
    @SuppressWarnings("unused")
    public void setPitchLinesSize(int pitchLinesSize) {
        // The size is not stored, so it is lost when init() next rebuilds the pitch view, as it
        // does for a new match.
        if (pitchView != null) {
            pitchView.setPitchLinesSize(pitchLinesSize);
        }
    }

    /**
     * Set team 1 color for team markers.
     *
     * @param team1Color - int to use for color paint.
     */
    @SuppressWarnings("unused")
    public void setTeam1Color(int team1Color) {
        this.team1Color = team1Color;

        if (pitchView != null) {
            pitchView.setTeam1Color(team1Color);
        }
    }

    /**
     * Set team 2 color for team markers.
     *
     * @param team2Color - int to use for color paint.
     */
    @SuppressWarnings("unused")
    public void setTeam2Color(int team2Color) {
        this.team2Color = team2Color;

        if (pitchView != null) {
            pitchView.setTeam2Color(team2Color);
        }
    }

    /**
     * Set service string text color.
     *
     * @param serviceTextColor - int to use for color text paint.
     */
    @SuppressWarnings("unused")
    public void setServiceTextColor(int serviceTextColor) {
        this.serviceTextColor = serviceTextColor;

        if (pitchView != null) {
            pitchView.setServiceTextColor(serviceTextColor);
        }
    }

    /**
     * Set service string text background color.
     *
     * @param serviceTextBgColor - int to use for color background paint.
     */
    @SuppressWarnings("unused")
    public void setServiceTextBgColor(int serviceTextBgColor) {
        this.serviceTextBgColor = serviceTextBgColor;

        if (pitchView != null) {
            pitchView.setServiceTextBgColor(serviceTextBgColor);
        }
    }

    /**
     * Set service point count text color.
     *
     * @param servicePointCountTextColor - int to use for color text paint.
     */
    @SuppressWarnings("unused")
    public void setServicePointCountTextColor(int servicePointCountTextColor) {
        this.servicePointCountTextColor = servicePointCountTextColor;

        if (pitchView != null) {
            pitchView.setServicePointCountTextColor(servicePointCountTextColor);
        }
    }

    /**
     * Set service point count background color.
     *
     * @param servicePointCountBgColor - int to use for color background paint.
     */
    @SuppressWarnings("unused")
    public void setServicePointCountBgColor(int servicePointCountBgColor) {
        this.servicePointCountBgColor = servicePointCountBgColor;

        if (pitchView != null) {
            pitchView.setServicePointCountBgColor(servicePointCountBgColor);
        }
    }

    /**
     * Set a custom typeface for the LMT.
     *
     * @param customTypeface - {@link Typeface}.
     */
    @SuppressWarnings("unused")
    public void setCustomTypeface(Typeface customTypeface) {
        this.customTypeface = customTypeface;

        if (pitchView != null) {
            pitchView.setCustomTypeface(customTypeface);
        }
    }

    /**
     * Set RTL possibility for LMT rendering.
     *
     * @param RTL - boolean.
     */
    @SuppressWarnings("unused")
    public void setRTL(boolean RTL) {
        isRTL = RTL;

        if (pitchView != null) {
            pitchView.setRTL(isRTL);
        }
    }

    /**
     * Set whether LMT should use Replay features or not.
     *
     * @param replayEnabled - boolean.
     */
    @SuppressWarnings("unused")
    public void setReplayEnabled(boolean replayEnabled) {
        isReplayEnabled = replayEnabled;

        if (pitchView != null) {
            pitchView.setReplayEnabled(isReplayEnabled);
        }
    }

    /**
     * Sets the drawable resource id to use for branding on the background pitch.
     *
     * @param brandingResourceId - int resource id.
     */
    @SuppressWarnings("unused")
    public void setBrandingResourceId(int brandingResourceId) {
        this.brandingResourceId = brandingResourceId;

        if (pitchView != null) {
            // The resource is decoded again on every call; -1 yields a null bitmap.
            pitchView.setBrandingIcon(BitmapFactory.decodeResource(getResources(), brandingResourceId));
        }
    }

    /**
     * Sets the drawable resource id to use for banner image on the live timeline events.
     *
     * @param bannerResourceId - int resource id.
     */
    @SuppressWarnings("unused")
    public void setBannerResourceId(int bannerResourceId) {
        this.bannerResourceId = bannerResourceId;

        if (pitchView != null) {
            pitchView.setBannerImage(BitmapFactory.decodeResource(getResources(), bannerResourceId));
        }
    }

    /**
     * Sets the drawable to use for banner image on the live timeline events.
     *
     * @param banner - {@link Drawable}.
     */
    @SuppressWarnings("unused")
    public void setBanner(Drawable banner) {
        // Only the current child gets this drawable. It is not stored, so after a rebuild the
        // banner comes from bannerResourceId again.
        if (pitchView != null) {
            pitchView.setBannerImage(Utils.drawableToBitmap(banner));
        }
    }

    /**
     * Returns the match currently set to the LMTView.
     *
     * @return {@link SRMatchBase}.
     */
    @SuppressWarnings("unused")
    public SRMatchBase getMatch() {
        return match;
    }

    /**
     * Returns the pitch background color as an int representation.
     *
     * @return int.
     */
    @SuppressWarnings("unused")
    public int getPitchBackgroundColor() {
        return pitchBackgroundColor;
    }

    /**
     * Returns the pitch lines color as an int representation.
     *
     * @return int.
     */
    @SuppressWarnings("unused")
    public int getPitchLinesColor() {
        return pitchLinesColor;
    }

    /**
     * Returns the team1 color used as an int representation.
     *
     * @return int.
     */
    @SuppressWarnings("unused")
    public int getTeam1Color() {
        return team1Color;
    }

    /**
     * Returns the team2 color used as an int representation.
     *
     * @return int.
     */
    @SuppressWarnings("unused")
    public int getTeam2Color() {
        return team2Color;
    }

    /**
     * Returns the status of the {@link LiveMatchTrackerView}'s RTL support.
     *
     * @return boolean.
     */
    @SuppressWarnings("unused")
    public boolean isRTL() {
        return isRTL;
    }

    /**
     * Returns the status of the {@link LiveMatchTrackerView}'s replay support.
     *
     * @return boolean.
     */
    @SuppressWarnings("unused")
    public boolean isReplayEnabled() {
        return isReplayEnabled;
    }

    /**
     * {@link LiveMatchTrackerView} type (sport) representation.
     */
    @SuppressWarnings("unused")
    private enum PitchType {
        /**
         * The values are the sport IDs compared with match.getSportId().getSportId() and passed to
         * SRConstSports.parse; UNKNOWN's -1 is the fallback.
         */
        UNKNOWN(-1),
        SOCCER(1),
        BASKETBALL(2),
        ICE_HOCKEY(4),
        TENNIS(5),
        HANDBALL(6),
        RUGBY_UNION(12),
        VOLLEYBALL(23),
        /**
         * Constants need not be in ID order, because getType scans them all.
         */
        TABLE_TENNIS(20),
        BADMINTON(31),
        BEACH_VOLLEYBALL(34);

        /**
         * The initializer is always replaced by the constructor argument.
         */
        int val = 0;

        PitchType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        /**
         * This is a linear search over all constants; a value that matches none returns UNKNOWN,
         * never null.
         */
        public static PitchType getType(int val) {
            PitchType result = UNKNOWN;

            for (PitchType value : PitchType.values()) {
                if (value.val == val) {
                    result = value;
                    break;
                }
            }

            return result;
        }
    }

    /**
     * {@link LiveMatchTrackerView}'s builder.
     */
    @SuppressWarnings("unused")
    public static class Builder {
        /**
         * Null keeps the view's default colors (R.color.lmtBackgroundColor and lmtLinesColor).
         */
        private Integer pitchBackgroundColor = null;
        private Integer pitchLinesColor = null;

        private boolean isRTL = false;
        private boolean isReplayEnabled = false;
        private boolean showFormations = false;

        /**
         * -1 means no image, the same as the view's own default.
         */
        private int brandingResourceId = -1;
        private int bannerResourceId = -1;

        private MatchPitch.TextSizes textSizes = null;

        private Map<SRConstEventTypes, Bitmap> eventIcons = null;
        private Map<SRConstSports, List<SRConstStatistics>> filteredSportStatistics = null;

        /**
         * Set the color to be used for the pitch background.
         *
         * @param color int; accepts {@link android.graphics.Color} int values.
         */
        public Builder pitchBackgroundColor(int color) {
            pitchBackgroundColor = color;
            return this;
        }

        /**
         * Set the color to be used for the pitch lines color.
         *
         * @param color int; accepts {@link android.graphics.Color} int values.
         */
        public Builder pitchLinesColor(int color) {
            pitchLinesColor = color;
            return this;
        }

        /**
         * Enable RTL support. (Typically for Arabic and other right to left rendering languages)
         *
         * @param value boolean.
         */
        public Builder rtlSupport(boolean value) {
            isRTL = value;
            return this;
        }

        /**
         * Enable/disable replay possibilities for the Live MatchTimeline.
         *
         * @param value boolean.
         */
        public Builder replayEnabled(boolean value) {
            isReplayEnabled = value;
            return this;
        }

        /**
         * Enable/disable player formations for certain sports.
         *
         * @param value boolean.
         */
        public Builder showFormations(boolean value) {
            showFormations = value;
            return this;
        }

        /**
         * Set the drawable resource to use as branding for the background pitch.
         *
         * @param value int to use as drawable.
         */
        public Builder pitchBranding(int value) {
            brandingResourceId = value;
            return this;
        }

        /**
         * Set the drawable resource to use as banner background of the Live MatchTimeline events.
         *
         * @param value int to use as drawable.
         */
        public Builder pitchBanner(int value) {
            bannerResourceId = value;
            return this;
        }

        /**
         * Sets the map of {@link SRConstEventTypes} and {@link Bitmap} to override certain icons in the pitch.
         *
         * @param eventIcons - {@link Map} containing {@link SRConstEventTypes} type of the events and {@link Bitmap} as
         *                   a value.
         */
        public Builder eventIcons(Map<SRConstEventTypes, Bitmap> eventIcons) {
            this.eventIcons = eventIcons;
            return this;
        }

        /**
         * Sets the text sizes to be used by the LMT.
         *
         * @param value {@link MatchPitch.TextSizes}.
         */
        public Builder textSizes(MatchPitch.TextSizes value) {
            this.textSizes = value;
            return this;
        }

        /**
         * Sets the statistics ref to be used by the various renderers.
         *
         * @param value - {@link Map} containing {@link SRConstSports} as key {@link List} of {@link SRConstStatistics}
         *              as value.
         */
        public Builder filteredSportStatistics(Map<SRConstSports, List<SRConstStatistics>> value) {
            this.filteredSportStatistics = value;
            return this;
        }

        /**
         * Builds the LiveMatchTrackerView.
         *
         * @param context A {@link Context} for UI purposes. ( Activity or Fragment )
         * @return a built {@link LiveMatchTrackerView}.
         */
        public LiveMatchTrackerView build(Context context) {
            // The view is built through this(context), so no XML attributes apply.
            return new LiveMatchTrackerView(this, context);
        }
    }
}
