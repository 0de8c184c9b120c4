/*
 * Drives the menu list: each MenuItem's view type is mapped to one of seven integer codes, and
 * onCreateViewHolder inflates a matching holder for that code. On each bind, the holder's
 * populateView copies the item's data into the views. The holders share loadIcon, which picks an
 * icon source in a fixed order and resets tint and image so that a reused holder does not carry
 * over the previous row's icon. Group, tournament and no-favourite rows share one layout and
 * differ only in how their holders treat its views.
 */
package ag.sportradar.android.livescore.menu.adapters;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.ColorUtils;
import ag.sportradar.android.livescore.common.Consts;
import ag.sportradar.android.livescore.common.ImageLoader;
import ag.sportradar.android.livescore.menu.items.MenuItem;
import ag.sportradar.android.livescore.views.recyclerview.BaseRecyclerViewHolder;
import ag.sportradar.android.livescore.views.recyclerview.BaseRecyclerViewItemsAdapter;
import ag.sportradar.sdk.enums.SRConstLiveTableItemType;
import ag.sportradar.sdk.models.SRLiveTableItem;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class MenuAdapter extends BaseRecyclerViewItemsAdapter<MenuAdapter.MenuViewItem, MenuItem > {


	/**
	 * Integer view-type codes returned by getItemViewType and read by onCreateViewHolder; the two
	 * methods must agree on every code.
	 */
	final int ITEM = 0;
	final int GROUP = 1;
	final int TABLE_ROW = 2;
	final int TEXT = 3;
	final int TOURNAMENT = 4;
	final int SECTION = 5;
	final int TOURNAMENT_NO_FAVORITE = 6;

	public MenuAdapter() {
		super();
	}

	@Override
	public MenuViewItem onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stays null for a code outside 0 to 6, but getItemViewType only ever returns codes in
		// that range.
		MenuViewItem item = null;

		if (viewType == ITEM) {
			item = new ViewItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_listitem_menu_item,
																		parent,
																		false));
		} else if (viewType == GROUP) {
			item = new ViewItemGroup(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_listitem_menu_group,
																		parent,
																		false));
		} else if (viewType == TOURNAMENT) {
			// Tournament rows reuse the group layout, with the icon acting as a follow button and
			// the expand arrow replaced by a plain arrow.
			item = new ViewItemFavorite(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_listitem_menu_group,
																			parent,
																			false));
		} else if (viewType == TOURNAMENT_NO_FAVORITE) {
			item = new ViewItemNoFavorite(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_listitem_menu_group,
																			parent,
																			false));
		} else if (viewType == TABLE_ROW) {
			item = new ViewItemTableRow(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_listitem_menu_tablerow,
																			parent,
																			false));
		} else if (viewType == TEXT) {
			item = new ViewItemText(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_listitem_menu_text,
																			parent,
																			false));
		} else if (viewType == SECTION) {
			item = new ViewItemSection(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_listitem_menu_section,
																			parent,
																			false));
		}


		return item;
	}

	@Override
	public void doBindViewHolder(MenuViewItem holder, int position) {
		holder.populateView(this.getItem(position));
	}

	@Override
	public int getItemViewType(int position) {

		// The case labels name MenuItem.ViewType constants, while the returned values are this
		// adapter's integer fields, some with the same names.
		switch(this.getItem(position).getViewType()) {

			case ITEM:
			// Favourite tournaments are drawn as ordinary item rows.
			case FAVORITE_TOURNAMENT:
				return ITEM;
			case GROUP:
				return GROUP;
			case LIVETABLE_ITEM:
				return TABLE_ROW;
			case TEXT:
				return TEXT;
			case TOURNAMENT:
				return TOURNAMENT;
			case TOURNAMENT_NO_FAVORITES:
				return TOURNAMENT_NO_FAVORITE;
			case SECTION:
				return SECTION;
		}

		// Any view type not listed falls back to the plain item row.
		return ITEM;
	}

	//region View holders

	public abstract class MenuViewItem extends BaseRecyclerViewHolder {

		/**
		 * The holder's root view.
		 */
		public View container;

		public MenuViewItem(View v) {
			super(v);
			this.container = v;
		}

		public abstract void populateView(MenuItem itemData);

		/**
		 * Source precedence: a drawable resource tinted with the icon colour, then a bundled
		 * asset, then a URL, otherwise the icon is hidden. Each branch sets or clears the tint and
		 * image so that a reused view does not keep the previous row's look.
		 */
		protected void loadIcon(MenuItem itemData,ImageView icon) {

			int iconVisibility = View.VISIBLE;

			if (itemData.getIcon()!=MenuItem.INVALID_ICON) {
				icon.setImageResource(itemData.getIcon());
				icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.icons_color), PorterDuff.Mode.SRC_IN);
			} else if (itemData.getIconAssetName()!=null) {
				// The old drawable and tint are cleared first so that nothing from a previous row
				// shows while the asset loads.
				icon.setImageDrawable(null);
				icon.setColorFilter(null);
				ImageLoader.loadAssetImage(icon,itemData.getIconAssetName(),Consts.SR_LIVESCORE_ASSETS_FLAG);
			} else if (itemData.getIconUrl()!=null) {
				// Multiplying by opaque white leaves the loaded image's colours unchanged while
				// replacing any earlier tint.
				icon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
				ImageLoader.loadImage(icon,itemData.getIconUrl());
			} else {
				iconVisibility = View.GONE;
				ImageLoader.loadImage(icon,"");
				icon.setImageDrawable(null);
				icon.setColorFilter(null);
			}

			icon.setVisibility(iconVisibility);
		}

	}

	public class ViewItem extends MenuViewItem {
		public ImageView icon;
		public ImageView nextIcon;
		public TextView title;
		public TextView subtitle;
		public LinearLayout extraData;
		public TextView partial;
		public TextView extraSeparator;
		public TextView total;

		public ViewItem(View v) {
			super(v);

			this.icon = v.findViewById(R.id.imgIcon);
			this.nextIcon = v.findViewById(R.id.imgNext);
			this.title = v.findViewById(R.id.txtTitle);
			this.subtitle = v.findViewById(R.id.txtSubtitle);
			// The subtitle colour blends the favourites colour with half-transparent white; it is
			// computed once per holder, not on every bind.
			this.subtitle.setTextColor(ColorUtils.getColorWithOverlay(ContextCompat.getColor(this.subtitle.getContext(),
																						 R.color.app_menu_favorites),
																	  ColorUtils.getWhiteWithAlpha(0.5f)));
			this.extraData = v.findViewById(R.id.extraContainer);
			this.partial = v.findViewById(R.id.txtPartial);
			this.extraSeparator = v.findViewById(R.id.txtExtraSeparator);
			this.total = v.findViewById(R.id.txtTotal);
		}

		@Override
		public void populateView(MenuItem itemData) {
			this.title.setText(itemData.getTitle());

			String subtitleText = itemData.getSubtitle();

			subtitle.setText(subtitleText);
			// A null or empty subtitle removes the line so that the title takes its space.
			if (subtitleText==null || subtitleText.equals("")) {
				subtitle.setVisibility(View.GONE);
			} else {
				subtitle.setVisibility(View.VISIBLE);
			}

			//Icon
			this.loadIcon(itemData,icon);

			//Partial data
			int visibility = View.VISIBLE;
			// The first extra text controls the partial count and its separator; the second
			// controls the whole extra block. For example, with extra1 empty and extra2 "10", only
			// the total "10" is shown.
			if (itemData.getExtraText1()==null || itemData.getExtraText1().equals("")) {
				visibility = View.GONE;
			}

			partial.setVisibility(visibility);
			extraSeparator.setVisibility(visibility);

			partial.setText(itemData.getExtraText1());
			total.setText(itemData.getExtraText2());


			visibility = View.VISIBLE;
			if (itemData.getExtraText2()==null || itemData.getExtraText2().equals("")) {
				visibility = View.GONE;
			}

			extraData.setVisibility(visibility);
		}
	}

	public class ViewItemGroup extends MenuViewItem {
		public ImageView imgIcon;
		public ImageView imgExpand;
		public TextView title;

		public ViewItemGroup(View v) {
			super(v);

			this.imgIcon = v.findViewById(R.id.imgIcon);
			this.imgExpand = v.findViewById(R.id.imgExpand);
			this.title = v.findViewById(R.id.txtTitle);

		}

		@Override
		public void populateView(MenuItem itemData) {
			this.title.setText(itemData.getTitle());

			this.loadIcon(itemData,imgIcon);

			// The arrow points up while the group's children are shown, matching the toggle in the
			// menu's click handler.
			if (itemData.isExpanded()) {
				this.imgExpand.setImageResource(R.drawable.ico_arrow_up);
			} else {
				this.imgExpand.setImageResource(R.drawable.ico_arrow_down);
			}

			int color = ContextCompat.getColor(title.getContext(), R.color.app_bg);

			this.imgExpand.setColorFilter(color);
		}
	}

	public class ViewItemFavorite extends MenuViewItem {
		public ImageView imgIcon;
		public ImageView imgExpand;
		public TextView title;

		public ViewItemFavorite(View v) {
			super(v);

			this.imgIcon = v.findViewById(R.id.imgIcon);
			// The tint is set once here, so bound images are drawn in the menu text colour.
			this.imgIcon.setColorFilter(ContextCompat.getColor(v.getContext(), R.color.menu_text));
			// Tapping the follow icon is passed to triggerClick with the icon view, separately
			// from a tap on the row.
			this.imgIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					triggerClick(v);
				}
			});

			this.imgExpand = v.findViewById(R.id.imgExpand);
			this.imgExpand.setImageResource(R.drawable.ico_arrow);
			this.imgExpand.setColorFilter(ContextCompat.getColor(v.getContext(), R.color.menu_text));

			this.title = v.findViewById(R.id.txtTitle);

		}

		@Override
		public void populateView(MenuItem itemData) {
			this.title.setText(itemData.getTitle());

			// Already-favourite tournaments show the unfollow button; the others show follow.
			if (itemData.isFavorite()) {
				this.imgIcon.setImageResource(R.drawable.btn_unfollow);
			}
			else {
				this.imgIcon.setImageResource(R.drawable.btn_follow);
			}
		}
	}

	public class ViewItemNoFavorite extends ViewItemFavorite {

		public ViewItemNoFavorite(View v) {
			super(v);

			// Reuses the favourite row but hides the follow button; populateView still sets its
			// image, which stays hidden.
			this.imgIcon.setVisibility(View.GONE);

		}

	}

	public class ViewItemSection extends MenuViewItem {

		public TextView title;

		public ViewItemSection(View v) {
			super(v);


			this.title = v.findViewById(R.id.txtTitle);
			this.title.setTextColor(ColorUtils.getColorWithOverlay(ContextCompat.getColor(this.title.getContext(),
																						  R.color.app_menu_favorites),
																   ColorUtils.getWhiteWithAlpha(0.5f)));
		}

		@Override
		public void populateView(MenuItem itemData) {
			this.title.setText(itemData.getTitle());
		}

	}

	public class ViewItemText extends MenuViewItem {
		private TextView text;

		public ViewItemText(View v) {
			super(v);

			// The text layout's root view must itself be a TextView, or this cast throws.
			this.text = (TextView)v;
			this.text.setTextColor(ColorUtils.getColorWithOverlay(ContextCompat.getColor(v.getContext(),R.color.menu_text),
																  ColorUtils.getWhiteWithAlpha(0.5f))
			);
		}

		@Override
		public void populateView(MenuItem itemData) {
			this.text.setText(itemData.getTitle());
		}
	}

	public class ViewItemTableRow extends MenuViewItem {

		public ImageView icon;
		public TextView title;
		public TextView position;
		public TextView points;

		public ViewItemTableRow(View v) {
			super(v);

			this.icon = v.findViewById(R.id.imgIcon);
			this.title = v.findViewById(R.id.txtTitle);
			this.position = v.findViewById(R.id.txtPosition);
			// The position is drawn at 40% opacity.
			this.position.setAlpha(0.4f);
			this.points = v.findViewById(R.id.txtTotalPoints);
		}

		@Override
		public void populateView(MenuItem itemData) {
			this.title.setText(itemData.getTitle());
			this.loadIcon(itemData,this.icon);

			// The position and points are filled only when the item carries a live-table entry.
			if (itemData.getData()  instanceof SRLiveTableItem) {
				SRLiveTableItem item = (SRLiveTableItem)itemData.getData();
				Map<SRConstLiveTableItemType,Integer> values = item.getValues();

				// For example, a position of 3 shows as "#3"; a missing key shows as the text
				// "null" after the hash.
				this.position.setText("#" + String.valueOf(values.get(SRConstLiveTableItemType.POSITION)));
				this.points.setText(""+String.valueOf(values.get(SRConstLiveTableItemType.POINTS_TOTAL)));
			}
		}
	}

	//endregion


}
