/*
 * Builds the tournament side menu: the view hierarchy, header, title and a list of menu rows fed
 * by the data provider. onCreateView must run before onActivityCreated, because the data callback
 * writes into the adapter created there. When menu data arrives, menuItems mirrors the adapter's
 * rows, and a default selection is reported to the listener once. The children of every group are
 * also gathered into firstLevelItems, which the match-update callbacks pass to updateCounters.
 * Taps on group rows expand or collapse them by splicing the group's children into both menuItems
 * and the adapter directly below the group.
 */
package ag.sportradar.android.livescore.menu;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.menu.adapters.MenuAdapter;
import ag.sportradar.android.livescore.menu.interfaces.OnMenuDataChangeListener;
import ag.sportradar.android.livescore.menu.items.MenuItem;
import ag.sportradar.android.livescore.views.recyclerview.OnListItemClickListener;
import ag.sportradar.android.livescore.views.recyclerview.RecyclerViewHelper;
import ag.sportradar.android.livescore.views.recyclerview.SimpleDividerItemDecoration;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTournamentBase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TournamentMenu extends BaseMenu implements OnListItemClickListener<MenuItem>
{
    /**
     * Created in onCreateView; must exist before the menu data callback calls setData on it.
     */
    private MenuAdapter menuAdapter;
    /**
     * Rows currently shown, kept in the same order as the adapter so that splicing by position
     * stays aligned.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Children of every group row, rebuilt on each data delivery; these are the items whose
     * counters are updated on match updates.
     */
    private List<MenuItem> firstLevelItems = new ArrayList<>();

    //region UI properties
    RecyclerView menuList;
    //endregion
    private boolean initialLoad=false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The provider may call this callback more than once; each call replaces the whole row
        // list.
        this.dataProvider.loadSecondLevelMenuItems(null,new OnMenuDataChangeListener() {
            @Override
            public void onMenuDataReady(List<MenuItem> items) {
                menuItems.clear();
                menuItems.addAll(items);
                menuAdapter.setData(menuItems);

                if (listener!=null && !initialLoad) {
                    initialLoad = true;

                    // Only the first row flagged as selected by default is handled, because of the
                    // break below; for example, if rows 1 and 4 are both flagged, only row 1 is
                    // reported.
                    for(int i=0; i<menuAdapter.getItemCount();i++) {
                        MenuItem item = menuAdapter.getItem(i);

                        if (item.isSelectedByDefault()) {
                            // A default group is not reported itself; instead each of its children
                            // flagged as default is reported, so a group can produce several
                            // selections or none.
                            if (item.getViewType() == MenuItem.ViewType.GROUP) {
                                List<MenuItem> subitems = dataProvider.getMenuItemsForGroup(item);

                                for(MenuItem subitem: subitems){
                                    if (subitem.isSelectedByDefault()) {
                                        listener.onMenuItemSelected(subitem);
                                    }
                                }
                            } else {
                                listener.onMenuItemSelected(item);
                            }
                            break;
                        }
                    }

                }

                // Cleared before refilling so that repeated deliveries do not duplicate children.
                firstLevelItems.clear();
                for(MenuItem item: menuItems) {
                    // This filter uses the data type, while the selection loop above uses the view
                    // type.
                    if(item.getDataType() != MenuItem.DataType.GROUP) {
                            continue;
                    }

                    firstLevelItems.addAll(dataProvider.getMenuItemsForGroup(item));
                }
            }
        });



    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_menu_tournament, container, false);

        int year = Calendar.getInstance().get(Calendar.YEAR);
        //Bind copyright and version
        TextView txtVersion = rootView.findViewById(R.id.txtAppVersion);
        TextView txtCopyright = rootView.findViewById(R.id.txtCopyright);

        txtCopyright.setText(String.format(String.valueOf(getResources().getText(R.string.general_copyright)), year));
        txtVersion.setText(this.dataProvider.getAppVersion());

        txtVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    listener.onMenuVersionClicked();
                }
            }
        });

        LinearLayout userProfileContainer = rootView.findViewById(R.id.userProfile);
        userProfileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    listener.onMenuHeaderClicked();
                }
            }
        });


        //Menu header
        if (this.dataProvider.getHeaderIconLarge()!=0) {
            ImageView menuIcon = rootView.findViewById(R.id.menu_icon);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            menuIcon.setLayoutParams(lp);
            menuIcon.setImageResource(this.dataProvider.getHeaderIconLarge());
        } else if (this.dataProvider.getHeaderIcon() != 0) {
            ImageView menuIcon = rootView.findViewById(R.id.menu_icon);
            menuIcon.setImageResource(this.dataProvider.getHeaderIcon());
        } else {
            RelativeLayout menuHeader = rootView.findViewById(R.id.menuHeader);
            menuHeader.setVisibility(View.GONE);
        }

        // The colour is applied even when the header was hidden above.
        if (this.dataProvider.getHeaderColor()!=0) {
            RelativeLayout menuHeader = rootView.findViewById(R.id.menuHeader);
            menuHeader.setBackgroundColor(this.dataProvider.getHeaderColor());
        }

        // With no title the whole title row is removed; a title without an icon hides only the
        // icon.
        if (this.dataProvider.getTitle()==null) {
            LinearLayout titleContainer = rootView.findViewById(R.id.title_container);
            titleContainer.setVisibility(View.GONE);
        } else {
            ImageView titleIcon = rootView.findViewById(R.id.imgTitleIcon);
            TextView title = rootView.findViewById(R.id.txtMenuTitle);

            title.setText(this.dataProvider.getTitle());

            if (this.dataProvider.getTitleIcon()!=0) {
                titleIcon.setImageResource(this.dataProvider.getTitleIcon());
                titleIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.app_primary));
            } else {
                titleIcon.setVisibility(View.GONE);
            }
        }


        menuAdapter = new MenuAdapter();
        menuAdapter.setListItemClickListener(this);



        // Created in code rather than inflated, then added to the container so that it fills it.
        menuList = new RecyclerView(getActivity());
        menuList.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        menuList.setLayoutParams(lp);

        menuList.setLayoutManager(new LinearLayoutManager(getActivity()));
        menuList.setAdapter(menuAdapter);
        LinearLayout menuListContainer = rootView.findViewById(R.id.menu_list_container);
        menuListContainer.addView(menuList);

        return rootView;
    }


    @Override
    public void fullUpdateReceived(List<SRMatchBase> matches, List<SRTournamentBase> tournaments, Throwable exception) {
        // Tournaments and the exception are ignored; only the matches are used to update the group
        // children's counters, and then the rows on screen are redrawn.
        updateCounters(matches,null,firstLevelItems);
        RecyclerViewHelper.updateVisibleItems(menuList);
    }

    @Override
    public void partialUpdateReceived(List<SRMatchBase> matches, List<SREvent> events, Throwable exception) {
        updateCounters(matches,null,firstLevelItems);
        RecyclerViewHelper.updateVisibleItems(menuList);
    }

    @Override
    public void onListItemClick(MenuItem item,View view, int position) {
        // Rows with no data type do nothing and are not reported to the listener.
        if (item.getDataType() == MenuItem.DataType.NONE) {
            return;
        }

        if(item.getDataType()==MenuItem.DataType.GROUP) {
            item.setExpanded(!item.isExpanded());
            //Adapter revisions
            int startIndex = position+1;
            List<MenuItem> items = this.dataProvider.getMenuItemsForGroup(item);
            if(!item.isExpanded()) {
                // removeAll matches the provider's child items by equality, while the adapter
                // removal works by count and index, so both lists must hold the same children in
                // the same place.
                menuItems.removeAll(items);
                menuAdapter.removeItems(items.size(),startIndex);
            }
            else {
                menuItems.addAll(startIndex,items);
                menuAdapter.insertItems(items,startIndex);
            }
            // Rebinds the group row so that its arrow reflects the new expanded state.
            menuAdapter.notifyItemChanged(position);
        }

        // Groups are reported as well as leaves, after any expand or collapse.
        if (this.listener != null) {
            this.listener.onMenuItemSelected(item);
        }
    }
}
