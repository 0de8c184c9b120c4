/*
 * Shows a two-column sports menu: a snapping column of sport rows on the left drives a second
 * column of sport names, and a menu list on the right shows the selected sport's items and
 * tournaments. onActivityCreated loads the first-level items and pads them with blank rows. It
 * then selects the default sport, and every snap or click on the sport column leads through
 * firstLevelItemChanged to loadMenu. loadMenu fetches the second-level items and appends the
 * tournament sections built by createTournamentItems. menuItems mirrors the adapter's rows by
 * index, and favoriteTournaments and categoryTournaments are rebuilt for each sport; row clicks
 * use them to find which rows to insert or remove. Match updates from the feed recount the item
 * counters and refresh the visible rows.
 */
package ag.sportradar.android.livescore.menu;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.adapters.GenericItemDecoration;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.common.Utils;
import ag.sportradar.android.livescore.common.ViewUtils;
import ag.sportradar.android.livescore.menu.adapters.MenuAdapter;
import ag.sportradar.android.livescore.menu.adapters.SportsAdapter;
import ag.sportradar.android.livescore.menu.adapters.SportsNameAdapter;
import ag.sportradar.android.livescore.menu.interfaces.OnMenuDataChangeListener;
import ag.sportradar.android.livescore.menu.items.MenuItem;
import ag.sportradar.android.livescore.views.SRRotatingImageView;
import ag.sportradar.android.livescore.views.recyclerview.NoTouchRecyclerView;
import ag.sportradar.android.livescore.views.recyclerview.OnListItemClickListener;
import ag.sportradar.android.livescore.views.recyclerview.RecyclerViewHelper;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRCategory;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRSport;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.models.SRTournamentStructure;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives taps on the display-type switch through onClick, and clicks on menu list rows through
 * onListItemClick.
 */
public class SportsMenu extends BaseMenu implements View.OnClickListener, OnListItemClickListener<MenuItem> {

    /**
     * Set on both the switch image and the plain click view, so onClick handles a tap on either
     * the same way.
     */
    public static final String SPORT_DISPLAY_TYPE_SWITCH_TAG = "SPORT_DISPLAY_TYPE_SWITCH_TAG";

    protected LinearLayout titleContainer;
    protected RelativeLayout menuHeader;
    protected View iconsContainer;
    private RecyclerView menuList;

    private SportsAdapter sportAdapter;
    private MenuAdapter menuAdapter;

    protected RecyclerView sportNameList;
    private RecyclerView sportList;

    private LinearLayout menuListContainer;
    /**
     * Number of blank rows above the selection row in the sport column. The selected sport is the
     * first visible position plus offset. onMenuDataReady resets it to 2 when a header icon exists
     * and to 0 otherwise.
     */
    private int offset = 2;

    /**
     * After createEmptySportListItems runs, this also holds the blank padding rows, so its indices
     * are sport-column positions.
     */
    private List<MenuItem> firstLevelItems = new ArrayList<>();
    /**
     * Rows returned by loadSecondLevelMenuItems for the current sport. Its size is the number of
     * menu rows that come before the "my tournaments" section row.
     */
    private List<MenuItem> secondLevelItems = new ArrayList<>();
    /**
     * Mirrors the rows shown by menuAdapter. Every insert or remove here is matched by the same
     * change at the same index in the adapter.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * True when fewer than two real sport items were loaded, counted before padding. It hides the
     * switch and makes onClick do nothing.
     */
    private boolean hasSingleSport = false;

    private SRRotatingImageView sportDisplayTypeSwitchImage;
    private boolean hasMenuIcon = false;

    /**
     * Matches from the last full update, kept so that partial updates can recount from them.
     */
    private List<SRMatchBase> matches = new ArrayList<>();
    /**
     * Clones of the current sport's favourite tournament rows, sorted by category name. Each
     * original row's tag points to its clone.
     */
    private List<MenuItem> favoriteTournaments = new ArrayList<>();
    /**
     * Tournament rows for each category of the current sport, inserted under a group row when it
     * expands.
     */
    private Map<SRCategory, List<MenuItem>> categoryTournaments = new HashMap<>();


    /**
     * Sports listed here get TOURNAMENT_NO_FAVORITES rows, have no favourites section, and get
     * group rows without a country icon.
     */
    private final List<SRConstSports> flagSports = Arrays.asList(SRConstSports.SPORT_TENNIS);

    /**
     * One shared instance, so menuItems.remove can find it and index lookups point at the same row
     * object.
     */
    private MenuItem favoriteTournamentsEmptyText;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here because createTournamentItems and onListItemClick need it as soon as menu
        // data arrives.
        favoriteTournamentsEmptyText = new MenuItem(getResources().getString(R.string.menu_mytournaments_empty));
        favoriteTournamentsEmptyText.setViewType(MenuItem.ViewType.TEXT);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_menu_sport, container, false);

        int year = Calendar.getInstance()
                .get(Calendar.YEAR);

        // get version text view
        TextView txtVersion = (TextView) rootView.findViewById(R.id.txtAppVersion);
        TextView txtCopyright = (TextView) rootView.findViewById(R.id.txtCopyright);
        txtCopyright.setText(String.format(String.valueOf(getResources().getText(R.string.general_copyright)), year));
        txtVersion.setText(dataProvider.getAppVersion());
        txtVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Forwarded only when a listener is attached.
                    listener.onMenuVersionClicked();
                }
            }
        });

        titleContainer = (LinearLayout) rootView.findViewById(R.id.title_container);
        menuHeader = (RelativeLayout) rootView.findViewById(R.id.menuHeader);


        iconsContainer = rootView.findViewById(R.id.sport_icons_container);
        menuHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuHeaderClicked();
                }
            }
        });

        ImageView menuIcon = (ImageView) rootView.findViewById(R.id.menu_icon);
        // A resource id of 0 means no icon. The large icon fills the header, the small one wraps
        // its content with 5dp margins, and with neither the header is hidden and offset later
        // becomes 0.
        hasMenuIcon = dataProvider.getHeaderIconLarge() != 0 || dataProvider.getHeaderIcon() != 0;

        if (hasMenuIcon) {
            if (dataProvider.getHeaderIconLarge() != 0) {
                menuIcon.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));

                menuIcon.setImageResource(dataProvider.getHeaderIconLarge());
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                int marginsInPx = Utils.convertDpToPixels(5, getResources());
                params.setMargins(marginsInPx, marginsInPx, marginsInPx, marginsInPx);

                menuIcon.setLayoutParams(params);
                menuIcon.setImageResource(dataProvider.getHeaderIcon());
            }
        } else {
            menuHeader.setVisibility(View.GONE);
        }
        menuAdapter = new MenuAdapter();
        menuAdapter.setListItemClickListener(this);

        // The menu list is created in code and placed in menuListContainer; onClick cross-fades
        // the container, not the list.
        menuList = new RecyclerView(getActivity());
        menuList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuList.setLayoutManager(new LinearLayoutManager(getActivity()));
        menuList.addItemDecoration(new GenericItemDecoration(getContext()));
        menuList.setAdapter(menuAdapter);

        menuListContainer = (LinearLayout) rootView.findViewById(R.id.menu_list_container);
        menuListContainer.addView(menuList);

        // Has no scroll listener of its own here. It moves only through scrollToPosition calls and
        // through sportList's onScrolled, which mirrors each pixel delta.
        sportNameList = new NoTouchRecyclerView(getActivity());
        sportNameList.setHasFixedSize(true);
        sportNameList.setLayoutManager(new LinearLayoutManager(getActivity()));
        sportNameList.setAdapter(new SportsNameAdapter());

        ViewGroup sportTitleContainer = (ViewGroup) inflater.inflate(R.layout.view_menu_sport_title, titleContainer, false);
        ViewGroup sportNameListContainer = (ViewGroup) sportTitleContainer.findViewById(R.id.sport_name_container);
        sportDisplayTypeSwitchImage = (SRRotatingImageView) sportTitleContainer.findViewById(R.id.sport_display_type_switch_image);
        sportDisplayTypeSwitchImage.setTag(SPORT_DISPLAY_TYPE_SWITCH_TAG);
        sportDisplayTypeSwitchImage.setOnClickListener(this);


        sportNameListContainer.addView(sportNameList);

        // A plain view placed in the name container with the switch tag, so a tap on the names
        // also toggles the display type.
        View clickView = new View(getActivity());
        clickView.setTag(SPORT_DISPLAY_TYPE_SWITCH_TAG);
        sportNameListContainer.addView(clickView);
        clickView.setOnClickListener(this);

        titleContainer.addView(sportTitleContainer);

        // Scrolls the clicked sport to the selection row. With offset 2 and first visible 5: a
        // click on 5 gives delta -2, on 6 gives 5-6 = -1, and on 9 gives 9-5-2 = 2. Each brings
        // the clicked row to first visible plus offset, and delta is multiplied by the clicked
        // row's pixel height.
        sportAdapter = new SportsAdapter(dataProvider.getLiveIcon());
        sportAdapter.setListItemClickListener(new OnListItemClickListener<MenuItem>() {
            @Override
            public void onListItemClick(MenuItem item, View view, int position) {
                int delta;
                LinearLayoutManager sportLayoutMgr = ((LinearLayoutManager) sportList.getLayoutManager());
                if (sportLayoutMgr.findFirstVisibleItemPosition() == position) {
                    delta = -offset;
                } else {
                    if (sportLayoutMgr.findFirstVisibleItemPosition() + offset > position) {
                        delta = sportLayoutMgr.findFirstVisibleItemPosition() - position;
                    } else {
                        delta = position - sportLayoutMgr.findFirstVisibleItemPosition() - offset;
                    }
                }
                sportList.scrollBy(0, view.getHeight() * delta);
                firstLevelItemChanged();
            }
        });

        sportList = new RecyclerView(getActivity());
        sportList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sportList.setLayoutManager(new LinearLayoutManager(getActivity()));
        sportList.setAdapter(sportAdapter);
        sportList.setHasFixedSize(true);

        // Snaps the column once scrolling stops. With 100px rows, a top row 30px off screen
        // scrolls back by 30, and one 70px off scrolls forward by 30 to the next row. The selected
        // sport is then reloaded.
        sportList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // snap the list so that a whole item is aligned at the top
                    LinearLayoutManager sportLayoutMgr = ((LinearLayoutManager) sportList.getLayoutManager());
                    View view = sportLayoutMgr.findViewByPosition(sportLayoutMgr.findFirstVisibleItemPosition());
                    // getY of the partly hidden first row is zero or negative, so the absolute
                    // value is how far it is cut off.
                    float firstOffset = Math.abs(view.getY());
                    float itemHeight = getResources().getDimension(R.dimen.ui_sport_list_item_size);

                    float snapOffset;
                    if (firstOffset < (itemHeight / 2f)) {
                        snapOffset = -firstOffset;
                    } else {
                        snapOffset = itemHeight - firstOffset;
                    }
                    sportList.scrollBy(0, (int) snapOffset);
                    firstLevelItemChanged();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Applies the same pixel deltas so each name stays beside its sport row.
                sportNameList.scrollBy(dx, dy);
            }
        });

        LinearLayout sportListContainer = (LinearLayout) rootView.findViewById(R.id.sports_list_container);
        sportListContainer.addView(sportList);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the sport list arrives. offset is set before createEmptySportListItems, which
        // reads it. idx counts positions in the padded list, so scrolling to idx - offset leaves
        // offset rows above the default sport. For example, offset 2 and a default at real index 3
        // give padded idx 5 and a scroll target of 3.
        dataProvider.loadFirstLevelMenuItems(new OnMenuDataChangeListener() {
            @Override
            public void onMenuDataReady(final List<MenuItem> items) {
                firstLevelItems.clear();
                firstLevelItems.addAll(items);

                ((SportsNameAdapter) sportNameList.getAdapter()).setData(firstLevelItems);
                hasSingleSport = items.size() < 2;
                sportDisplayTypeSwitchImage.setVisibility(hasSingleSport ? View.GONE : View.VISIBLE);
                offset = hasMenuIcon ? 2 : 0;
                createEmptySportListItems();
                sportAdapter.setData(firstLevelItems);

                int idx = 0;
                for (MenuItem item : firstLevelItems) {
                    if (item.isSelectedByDefault()) {
                        sportList.scrollToPosition(idx - offset);
                        sportNameList.scrollToPosition(idx - offset);
                        loadMenu(item);
                        break;
                    }
                    idx++;
                }
                // Reads menuItems as it stands now. It holds the default sport's rows only if
                // loadMenu's callback has already run by this point; otherwise it holds the
                // earlier contents, which is empty on first load.
                for (MenuItem item : menuItems) {
                    if (item.isSelectedByDefault()) {
                        if (listener != null) {
                            listener.onMenuItemSelected(item);
                        }
                        break;
                    }
                }
            }
        });
    }


    /**
     * Collections.sort is stable, so favourites in the same category keep the order in which they
     * were added. Every favourite's data must be an SRTournament or the cast throws.
     */
    private void sortFavoriteTournaments() {
        Collections.sort(favoriteTournaments, new Comparator<MenuItem>() {
            @Override
            public int compare(MenuItem lhs, MenuItem rhs) {
                SRTournament a = (SRTournament) lhs.getData();
                SRTournament b = (SRTournament) rhs.getData();
                return a.getCategory().getName().compareTo(b.getCategory().getName());
            }
        });
    }

    /**
     * The clone is the row shown in the favourites section; the original stays in its category
     * list and links to the clone through its tag.
     */
    private MenuItem createFavoriteItem(MenuItem item) {
        MenuItem clone = item.clone();
        clone.setViewType(MenuItem.ViewType.FAVORITE_TOURNAMENT);
        return clone;
    }

    /**
     * findFirstVisibleItemPosition returns -1 when nothing is laid out, so it is clamped to 0. The
     * item offset rows below it is the selected sport; loadMenu ignores a null item.
     */
    private void firstLevelItemChanged() {
        int firstPosition = ((LinearLayoutManager) sportList.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstPosition < 0) {
            firstPosition = 0;
        }
        sportNameList.scrollToPosition(firstPosition);
        loadMenu(sportAdapter.getItem(firstPosition + offset));
    }

    /**
     * secondLevelItems is cleared right away but filled only in the callback. menuItems is then
     * rebuilt as the second-level rows followed by the tournament sections, the counters are
     * recounted from the stored matches, and the list returns to the top.
     */
    private void loadMenu(final MenuItem firstLevelItem) {
        if (firstLevelItem != null) {
            secondLevelItems.clear();
            dataProvider.loadSecondLevelMenuItems(firstLevelItem, new OnMenuDataChangeListener() {
                @Override
                public void onMenuDataReady(List<MenuItem> items) {
                    secondLevelItems.addAll(items);
                    menuItems.clear();
                    menuItems.addAll(items);
                    menuItems.addAll(createTournamentItems(firstLevelItem));
                    updateCounters(matches, firstLevelItems, menuItems);
                    menuAdapter.setData(menuItems);
                    menuList.scrollToPosition(0);
                }
            });
        }
    }

    // pads the sport list with empty items so that every sport can be scrolled to the selection position
    private void createEmptySportListItems() {
        // Rows per screen come from the full display height; for example, 1920px over 160px rows
        // gives 12. With offset 2, two blanks go in front and 12-2-1 = 9 go after, so the last
        // sport can still reach the selection row. All blanks share one MenuItem with null data.
        int itemHeight = (int) getResources().getDimension(R.dimen.ui_sport_list_item_size);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        int itemsPerScreen = metrics.heightPixels / itemHeight;

        MenuItem emptyItem = new MenuItem(null);
        if (hasMenuIcon) {
            for (int i = 0; i < offset; i++) {
                firstLevelItems.add(0, emptyItem);
            }
        }
        for (int i = 0; i < itemsPerScreen - offset - 1; i++) {
            firstLevelItems.add(emptyItem);
        }
    }

    /**
     * Clears both shared collections, then builds group rows for each category of the selected
     * sport that has tournaments. The tournament rows are kept in categoryTournaments rather than
     * in the result. Non-tennis sports return a "my tournaments" section, the favourites or the
     * empty text, an "all tournaments" section and the groups. Tennis returns only the last two,
     * and the "all tournaments" section is added only when some group exists.
     */
    private List<MenuItem> createTournamentItems(MenuItem firstLevelItem) {
        favoriteTournaments.clear();
        categoryTournaments.clear();
        List<MenuItem> result = new ArrayList<>();
        SRTournamentStructure tournamentStructure = app.getAppDataProvider().getTournamentStructure();
        if (tournamentStructure != null && firstLevelItem.getData() instanceof SRSport) {
            SRSport selectedSport = (SRSport) firstLevelItem.getData();
            final List<MenuItem> other = new ArrayList<>();
            Map<SRCategory, List<MenuItem>> categories = new HashMap<>();
            for (SRCategory c : tournamentStructure.listCategories(selectedSport)) {
                // Unique tournaments are preferred; tennis, or a category with none, falls back to
                // listTournaments, passing whether the sport is tennis.
                List<? extends SRTournamentBase> list = tournamentStructure.listUniqueTournaments(c, false);
                if (selectedSport.getSportId() == SRConstSports.SPORT_TENNIS || list.size() < 1) {
                    list = tournamentStructure.listTournaments(c, selectedSport.getSportId() == SRConstSports.SPORT_TENNIS);
                }
                if (!list.isEmpty()) {
                    List<MenuItem> categoryTournaments = new ArrayList<>();

                    for (SRTournamentBase t : list) {
                        MenuItem item = new MenuItem(t.getName());
                        item.setData(t);
                        item.setDataType(MenuItem.DataType.TOURNAMENT);
                        item.setViewType(MenuItem.ViewType.TOURNAMENT);
                        if (!flagSports.contains(selectedSport.getSportId())) {
                            item.setViewType(MenuItem.ViewType.TOURNAMENT);
                        } else {
                            item.setViewType(MenuItem.ViewType.TOURNAMENT_NO_FAVORITES);
                        }
                        item.setSubtitle(c.getName());
                        // "_eu" is the icon asset used when the category has no country.
                        item.setIconAssetName(c.getCountry() == null ? "_eu" : c.getCountry().getCountryCode());
                        item.setFavorite(app.getFavoriteTournaments()
                                .contains((long) t.getTournamentId()));
                        categoryTournaments.add(item);
                        if (item.isFavorite()) {
                            MenuItem favItem = createFavoriteItem(item);
                            item.setTag(favItem);
                            favoriteTournaments.add(favItem);
                        }
                    }
                    // Re-sorted after each category, so the list is in category order by the time
                    // the loop ends.
                    sortFavoriteTournaments();

                    categories.put(c, categoryTournaments);

                    MenuItem group = new MenuItem(c.getName());
                    group.setData(c);
                    group.setDataType(MenuItem.DataType.GROUP);
                    group.setViewType(MenuItem.ViewType.GROUP);
                    if (!flagSports.contains(selectedSport.getSportId())) {
                        group.setIconAssetName(c.getCountry() == null ? "_eu" : c.getCountry().getCountryCode());
                    }
                    other.add(group);
                }

            }
            // The local map shadows the field, hence this; group clicks later look up rows here by
            // category.
            this.categoryTournaments.putAll(categories);

            String allTournaments;
            if (selectedSport.getSportId() == SRConstSports.SPORT_TENNIS) {
                allTournaments = app.getResources().getString(R.string.menu_alltournaments_tennis);
            } else {
                String myTournaments = app.getResources().getString(R.string.menu_mytournaments);
                allTournaments = app.getResources().getString(R.string.menu_alltournaments);

                MenuItem favoriteTournamentsText = new MenuItem(myTournaments);
                favoriteTournamentsText.setViewType(MenuItem.ViewType.SECTION);
                result.add(favoriteTournamentsText);

                if (favoriteTournaments.size() > 0) {
                    result.addAll(favoriteTournaments);
                } else {
                    result.add(favoriteTournamentsEmptyText);
                }
            }

            if (other.size() > 0) {
                // When feed sorting is on, groups keep the order the tournament structure
                // returned; otherwise they are sorted by category name.
                if (!SRLivescoreSettings.getInstance().useFeedSorting()) {
                    Collections.sort(other, new Comparator<MenuItem>() {
                        @Override
                        public int compare(MenuItem lhs, MenuItem rhs) {
                            if (lhs != null && rhs != null && lhs.getDataType() == MenuItem.DataType.GROUP && rhs.getDataType() == MenuItem.DataType.GROUP) {
                                SRCategory a = (SRCategory) lhs.getData();
                                SRCategory b = (SRCategory) rhs.getData();
                                if (a != null && b != null) {
                                    return a.getName().compareTo(b.getName());
                                }
                            }

                            return 0;
                        }
                    });
                }
                MenuItem otherTournamentsText = new MenuItem(allTournaments);
                otherTournamentsText.setViewType(MenuItem.ViewType.SECTION);
                result.add(otherTournamentsText);
                result.addAll(other);
            }
        }
        return result;
    }

    /**
     * Redraws only the rows now on screen in both lists, after counters or favourite flags change.
     */
    private synchronized void refreshListViews() {
        RecyclerViewHelper.updateVisibleItems(sportList);
        RecyclerViewHelper.updateVisibleItems(menuList);
    }

    /**
     * State 1 fades the header and menu list out and state 2 fades them back in; then the switch
     * advances its state. The header fades only when it is shown.
     */
    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (SPORT_DISPLAY_TYPE_SWITCH_TAG.equals(tag) && !hasSingleSport) {
            switch (sportDisplayTypeSwitchImage.getCurrentState()) {
                case 1:
                    if (hasMenuIcon) {
                        ViewUtils.crossFadeView(menuHeader, false);
                    }
                    ViewUtils.crossFadeView(menuListContainer, false);
                    break;
                case 2:
                    if (hasMenuIcon) {
                        ViewUtils.crossFadeView(menuHeader, true);
                    }
                    ViewUtils.crossFadeView(menuListContainer, true);
                    break;
            }
            sportDisplayTypeSwitchImage.switchState();
        }
    }


    /**
     * Keeps a copy of the match list's contents for later partial updates, then recounts the sport
     * and menu counters.
     */
    @Override
    public void fullUpdateReceived(List<SRMatchBase> matches, List<SRTournamentBase> tournaments, Throwable exception) {
        this.matches.clear();
        this.matches.addAll(matches);
        updateCounters(matches, firstLevelItems, menuItems);
        refreshListViews();
    }

    /**
     * Recounts from the stored full-update matches, not from the matches passed in.
     */
    @Override
    public void partialUpdateReceived(List<SRMatchBase> matches, List<SREvent> events, Throwable exception) {
        updateCounters(this.matches, firstLevelItems, menuItems);
        refreshListViews();
    }

    /**
     * Rows of data type NONE are ignored. A TOURNAMENT row clicked on an ImageView toggles its
     * favourite status; flagSports rows use TOURNAMENT_NO_FAVORITES and never reach this branch.
     */
    @Override
    public void onListItemClick(MenuItem item, View view, final int position) {
        if (item.getDataType() != MenuItem.DataType.NONE) {
            boolean favoriteClicked = item.getViewType() == MenuItem.ViewType.TOURNAMENT && view instanceof ImageView;
            if (favoriteClicked) {
                item.setFavorite(!item.isFavorite());
                SRTournament t = (SRTournament) item.getData();
                app.toggleTournament(t.getTournamentId(), t);
                if (!item.isFavorite()) {
                    MenuItem tag = (MenuItem) item.getTag();
                    item.setTag(null);
                    // Favourites start just after the second-level rows and the section row. With
                    // 3 second-level rows, the favourite at sorted index 1 is at row 3+1+1 = 5.
                    // The index is read before the clone leaves the list.
                    final int index = secondLevelItems.size() + 1 + favoriteTournaments.indexOf(tag);
                    favoriteTournaments.remove(tag);
                    if (favoriteTournaments.size() > 0) {
                        menuItems.remove(index);
                        menuAdapter.removeItems(1, index);
                    } else {
                        // The last favourite's row is replaced in place by the empty text, so the
                        // section never shows blank.
                        menuItems.remove(index);
                        menuItems.add(index, favoriteTournamentsEmptyText);
                        menuAdapter.updateItem(favoriteTournamentsEmptyText, index);
                    }
                } else {
                    MenuItem tag = createFavoriteItem(item);
                    item.setTag(tag);
                    favoriteTournaments.add(tag);
                    sortFavoriteTournaments();
                    // Same layout as above: the position in the sorted favorites, plus the
                    // second-level rows, plus the section row. When this is the only favorite, the
                    // row at that position held the empty text, which it replaces in place.
                    final int startIndex = secondLevelItems.size() + favoriteTournaments.indexOf(tag) + 1;
                    menuItems.add(startIndex, tag);
                    if (favoriteTournaments.size() == 1) {
                        menuItems.remove(favoriteTournamentsEmptyText);
                        menuAdapter.updateItem(tag, startIndex);
                    } else {
                        menuAdapter.insertItems(Arrays.asList(tag), startIndex);
                    }
                }
            } else if (item.getViewType() == MenuItem.ViewType.GROUP) {
                // Expanding inserts the category's stored rows right after the group row;
                // collapsing removes those same instances.
                item.setExpanded(!item.isExpanded());
                final int startIndex = position + 1;
                final List<MenuItem> newItems = categoryTournaments.get(item.getData());
                if (!item.isExpanded()) {
                    menuItems.removeAll(newItems);
                    menuAdapter.removeItems(newItems.size(), startIndex);
                } else {
                    menuItems.addAll(startIndex, newItems);
                    menuAdapter.insertItems(newItems, startIndex);

                    // Runs after the insert has been laid out. If the group sits at row 10 with 4
                    // new rows but only row 12 is fully visible, the list scrolls so that the
                    // group is at the top.
                    menuList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayoutManager mgr = (LinearLayoutManager) menuList.getLayoutManager();
                            int lastPosition = mgr.findLastCompletelyVisibleItemPosition();
                            int newLastPosition = position + newItems.size();
                            if (newLastPosition > lastPosition) {
                                mgr.scrollToPositionWithOffset(position, 0);
                            }
                        }
                    }, 1L);
                }
                // Redraws the group row so that its expanded state shows.
                menuAdapter.notifyItemChanged(position);
            } else if (listener != null) {
                // Any other row is passed to the listener as a selection.
                listener.onMenuItemSelected(item);
            }
            // Refreshes the visible rows after any handled click, favourite flags included.
            refreshListViews();
        }
    }

}
