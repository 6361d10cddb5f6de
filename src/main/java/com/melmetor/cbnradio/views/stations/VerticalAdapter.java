/*
 * Builds the home feed as one vertical RecyclerView with three fixed top rows followed by one row
 * per info feed. Row 0 is a stations heading, row 1 holds a nested RecyclerView of stations, row 2
 * is a feed heading, and row n for n≥3 shows infoFeeds.get(n-3). getItemViewType picks each row's
 * type from its position and whether that feed has an image, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. Station taps come back from the nested
 * StationsAdapter through onItemClick, and feed actions go to the VerticalItemListener passed in.
 * The nested list's scroll offset is saved in listPosition when its holder is recycled and
 * restored on the next bind.
 */
package com.melmetor.cbnradio.views.stations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.GlideApp;
import com.melmetor.cbnradio.models.InfoFeedsResponse;
import com.melmetor.cbnradio.models.Station;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class VerticalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StationsAdapter.ItemListener {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the numbers only need to be distinct from each other.
     */
    private static final int STATIONS_HEADING =1;
    private static final int STATIONS_LIST =2;

    private static final int CBN_RES_HEADING =3;
    private static final int CBN_RES_CONTENT =4;
    private static final int CBN_FULL_IMAGE =5;
    private static final int CBN_FULL_DESC =6;
    /**
     * Rebuilt on every bind of the stations row, so it refers to the adapter of the most recently
     * bound nested list.
     */
    StationsAdapter adapter;



    private List<Station> stations;
    private List<InfoFeedsResponse.InfoFeed> infoFeeds;
    private Context mContext;
    private VerticalItemListener myListener;
    /**
     * Chooses the nested stations layout at bind time: a grid when true, a horizontal list when
     * false.
     */
    private boolean isGrid=false;
    /**
     * Maps an outer adapter position to the first visible item of the nested stations list at the
     * moment that row was recycled; a missing key reads back as 0.
     */
    private SparseIntArray listPosition = new SparseIntArray();



    /**
     * The feed list is held by reference, and getItemCount and every bind read it directly, so its
     * size must not change without notifying this adapter.
     */
    VerticalAdapter(List<Station> station, List<InfoFeedsResponse.InfoFeed> infoFeeds, VerticalItemListener myListener, Context mContext) {
        this.stations = station;
        this.myListener = myListener;
        this.infoFeeds = infoFeeds;
        this.mContext = mContext;
    }



    /**
     * Callbacks to the host for station taps, the share and save entries of the feed popup menu,
     * and taps on a feed card.
     */
    public interface VerticalItemListener {
        void onStationItemClick(Station station);
        void infoFeedShare(InfoFeedsResponse.InfoFeed infoFeed);
        void infoFeedSave(InfoFeedsResponse.InfoFeed infoFeed);
        void onReadClick(InfoFeedsResponse.InfoFeed infoFeed);
        void onGridSwitch();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's, which carries the theme of the
        // hosting view and is what later binds, Glide loads and showMenu use.
        mContext = parent.getContext();
        View view;
        switch (viewType)
        {
            case CBN_FULL_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cbn_full_image, parent, false);
                return new CBNFullImageViewHolder(view);
            case CBN_FULL_DESC:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cbn_full_desc, parent, false);
                return new CBNFullContentViewHolder(view);
            case CBN_RES_HEADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cbn_res_heading, parent, false);
                return new CBNResHeadingViewHolder(view);
            case CBN_RES_CONTENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cbn_res_content, parent, false);
                return new CBNResContentViewHolder(view);
            case STATIONS_HEADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stations_heading, parent, false);
                return new StationsHeadingViewHolder(view);

                // STATIONS_LIST and any other unmatched type fall through to the nested-list
                // layout.
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stations_rv, parent, false);
                    return new StationsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The type comes from the holder, which RecyclerView created for getItemViewType at this
        // position, so it matches the row being bound.
        int viewType = holder.getItemViewType();
        switch (viewType)
        {

            case STATIONS_LIST:
                // The layout manager and StationsAdapter are created anew on every bind, so a
                // change to isGrid or to the stations list takes effect the next time this row is
                // bound.
                if (holder instanceof StationsViewHolder) {
                    ((StationsViewHolder) holder).mRecyclerView.setHasFixedSize(true);
                    RecyclerView.LayoutManager layoutManager;
                    if (isGrid){
                        // portrait_only is a boolean resource, so it can differ by configuration
                        // qualifiers; true gives 2 columns, false gives 4.
                        if (mContext.getResources().getBoolean(R.bool.portrait_only)){
                            layoutManager = new GridLayoutManager(mContext, 2);

                        }else{
                            layoutManager = new GridLayoutManager(mContext, 4);

                        }
                    }else {
                        layoutManager = new LinearLayoutManager(mContext);
                        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.HORIZONTAL);
                    }
                    ((StationsViewHolder) holder).mRecyclerView.setLayoutManager(layoutManager);
                    adapter = new StationsAdapter(stations, this, mContext,isGrid);
                    ((StationsViewHolder) holder).mRecyclerView.setAdapter(adapter);

                    // findFirstVisibleItemPosition reports -1 when nothing was visible, so a saved
                    // -1 is skipped instead of being passed to scrollToPosition; with no saved
                    // entry the list starts at item 0.
                    int listState = listPosition.get(position,0);
                    if (listState>=0){
                        ((StationsViewHolder) holder).mRecyclerView.scrollToPosition(listState);

                    }
                }
                break;
            case STATIONS_HEADING:
                if (holder instanceof StationsHeadingViewHolder) {
                }
                break;
            case CBN_FULL_IMAGE:
                if (holder instanceof CBNFullImageViewHolder) {
                    CBNFullImageViewHolder imageViewholder = (CBNFullImageViewHolder)holder;

                    // The feed is looked up by the bound position minus the three top rows, e.g.
                    // position 5 opens the menu for infoFeeds index 2.
                    imageViewholder.ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMenu(view,infoFeeds.get(position-3));
                        }
                    });

                    // Glide shows the placeholder drawable until the feed image has loaded.
                    GlideApp.with(mContext).load(infoFeeds.get(position-3).getImage()).placeholder(R.drawable.ic_song_place_holder_radio).into(imageViewholder.ivContent);

                }
                break;
            case CBN_FULL_DESC:
                if (holder instanceof CBNFullContentViewHolder) {
                    CBNFullContentViewHolder descViewholder = (CBNFullContentViewHolder)holder;
                    descViewholder.ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMenu(view,infoFeeds.get(position-3));
                        }
                    });
                    // Title and description are set on every bind because holders are reused
                    // across different feeds.
                    descViewholder.tvContent.setText(infoFeeds.get(position-3).getDescription());
                    descViewholder.tvHeading.setText(infoFeeds.get(position-3).getTitle());
                    // Tapping the card passes the same feed, found by position minus 3, to
                    // onReadClick.
                    descViewholder.cvContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myListener.onReadClick(infoFeeds.get(position-3));
                        }
                    });

                }
                break;
            case CBN_RES_HEADING:
                if (holder instanceof CBNResHeadingViewHolder) {

                }
                break;
            case CBN_RES_CONTENT:
                if (holder instanceof CBNResContentViewHolder) {
                    CBNResContentViewHolder cbnResHolder = (CBNResContentViewHolder) holder;
                    cbnResHolder.ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            showMenu(view,infoFeeds.get(position-3));

                        }
                    });

                    cbnResHolder.tvContent.setText(infoFeeds.get(position-3).getDescription());
                    cbnResHolder.tvHeading.setText(infoFeeds.get(position-3).getTitle());
                    cbnResHolder.cvContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myListener.onReadClick(infoFeeds.get(position-3));
                        }
                    });
                    // The image view is shown only when the feed has a non-empty image string; the
                    // visibility is set on every bind because a recycled holder keeps whatever the
                    // previous row left.
                    if (infoFeeds.get(position-3).getImage()!=null && infoFeeds.get(position-3).getImage().length() > 0)
                        cbnResHolder.ivContent.setVisibility(View.VISIBLE);
                    else cbnResHolder.ivContent.setVisibility(View.GONE);
                    // Glide loads the image scaled to fit inside the view, with the placeholder
                    // shown until it arrives.
                    GlideApp.with(mContext).load(infoFeeds.get(position-3).getImage()).fitCenter().placeholder(R.drawable.ic_song_place_holder_radio).fitCenter().into(cbnResHolder.ivContent);
                }
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Feed rows are checked first: any position above 2 whose feed has a null or empty image
        // becomes CBN_FULL_DESC before the switch runs. Example: with feeds [A with an image, B
        // with ""], position 3 gives CBN_RES_CONTENT and position 4 gives CBN_FULL_DESC.
        if (position>2)
            if (infoFeeds.get(position-3).getImage()==null || infoFeeds.get(position-3).getImage().length()==0)
                return CBN_FULL_DESC;
        switch (position) {
            case 0:
                return STATIONS_HEADING;
            case 1:
                return STATIONS_LIST;
            case 2:
                return CBN_RES_HEADING;

            default:
                return CBN_RES_CONTENT;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        // Only the nested stations row has scroll state to save; other holders go straight to the
        // superclass.
        if (holder instanceof StationsViewHolder){

            int viewPosition = holder.getAdapterPosition();
            // The cast also covers the grid case, because GridLayoutManager extends
            // LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager)((StationsViewHolder) holder).mRecyclerView.getLayoutManager();

            if (layoutManager!=null) {
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                // Keyed by the adapter position at recycle time, which onBindViewHolder later
                // reads back using the position it is binding.
                listPosition.put(viewPosition, firstPosition);
            }
        }
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        // The three fixed top rows are always counted, so an empty feed list still yields 3 rows
        // and 5 feeds yield 8.
        return infoFeeds.size()+3;
    }


    /**
     * Wraps the row whose nested RecyclerView lists the stations; its layout manager and adapter
     * are set in onBindViewHolder.
     */
    private class StationsViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRecyclerView;
        private LinearLayout coverlyaout;

        StationsViewHolder(View itemView) {
            super(itemView);

            mRecyclerView = itemView.findViewById(R.id.rv_stations);
            coverlyaout = itemView.findViewById(R.id.coverlyaout);
        }
    }


    /**
     * Holds the image, frame and more-icon views of the full-image feed layout.
     */
    private class CBNFullImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivContent;
        private FrameLayout cvContent;
        private ImageView ivMore;


        CBNFullImageViewHolder(View itemView) {
            super(itemView);
            ivContent = itemView.findViewById(R.id.iv_full_image);
            cvContent = itemView.findViewById(R.id.fl_content);
            ivMore = itemView.findViewById(R.id.iv_more);
        }
    }

    /**
     * Holds the heading, description, card and more-icon views for a feed shown as text only.
     */
    private class CBNFullContentViewHolder extends RecyclerView.ViewHolder {

        private TextView tvHeading;
        private CardView cvContent;
        private TextView tvContent;
        private TextView tvEnter;
        private ImageView ivMore;

        CBNFullContentViewHolder(View itemView) {
            super(itemView);
            tvHeading = itemView.findViewById(R.id.tv_heading);
            cvContent = itemView.findViewById(R.id.cv_content);
            tvContent= itemView.findViewById(R.id.tv_content);
            tvEnter= itemView.findViewById(R.id.tv_enter);
            ivMore = itemView.findViewById(R.id.iv_more);
        }
    }

    /**
     * Static heading row; its layout needs no binding, so the holder keeps only the item view.
     */
    private class CBNResHeadingViewHolder extends RecyclerView.ViewHolder {

        CBNResHeadingViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Holds the views of a feed card that shows a title, description and optional image.
     */
    private class CBNResContentViewHolder extends RecyclerView.ViewHolder {

        private TextView tvHeading;
        private ImageView ivContent;
        private CardView cvContent;
        private TextView tvContent;
        private TextView tvEnter;
        private ImageView ivMore;

        CBNResContentViewHolder(View itemView) {
            super(itemView);
            tvHeading = itemView.findViewById(R.id.tv_heading);
            ivContent = itemView.findViewById(R.id.iv_image);
            cvContent = itemView.findViewById(R.id.cv_content);
            tvContent= itemView.findViewById(R.id.tv_content);
            tvEnter= itemView.findViewById(R.id.tv_enter);
            ivMore = itemView.findViewById(R.id.iv_more);
        }
    }

    private class StationsHeadingViewHolder extends RecyclerView.ViewHolder {

        StationsHeadingViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Called by the nested StationsAdapter, which receives this adapter as its listener, and
     * forwards the tapped station to the host.
     */
    @Override
    public void onItemClick(Station item) {
        myListener.onStationItemClick(item);
    }

    /**
     * Opens the share and save popup for one feed, anchored to the tapped more icon and styled
     * with ProfileTheme through a ContextThemeWrapper.
     */
    private void showMenu(View v, InfoFeedsResponse.InfoFeed infoFeed) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.ProfileTheme);
        PopupMenu popup = new PopupMenu(ctw, v, Gravity.START);
        // Force the popup to show the menu item icons through its internal helper
        try {
            // Scans PopupMenu's declared fields for mPopup and calls setForceShowIcon(true) on the
            // helper object it holds; if any step throws, the stack trace is printed and the menu
            // still opens without forced icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    @SuppressLint("DiscouragedPrivateApi") Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // item_share calls infoFeedShare and item_remove calls infoFeedSave; returning
                // true marks every item click as handled, including one matching neither id.
                int id = item.getItemId();
                if(id==R.id.item_share){
                    myListener.infoFeedShare(infoFeed);
                }else if (id == R.id.item_remove){
                    myListener.infoFeedSave(infoFeed);
                }
                return true;
            }
        });
        // Gravity is set and the menu is inflated from home_feed_menu before show, so the popup
        // opens with its items already in place.
        popup.setGravity(Gravity.BOTTOM | GravityCompat.START);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.home_feed_menu, popup.getMenu());
        popup.show();
    }

}
