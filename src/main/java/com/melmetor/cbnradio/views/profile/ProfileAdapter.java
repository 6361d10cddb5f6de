/*
 * Builds a profile list where row 0 is a heading with a logout control, row 1 is a resources
 * heading, and each later row shows one saved info feed. getItemViewType picks a text-only card
 * for a feed without an image and an image card otherwise, onCreateViewHolder inflates the layout
 * for that type, and onBindViewHolder fills it and wires its clicks. Card taps go to the
 * listener's read callback, and the more icon opens a popup whose share and remove entries also
 * report to the listener. mContext is only set in onCreateViewHolder and is used for image loading
 * in bind, so binding relies on a holder having been created first.
 */
package com.melmetor.cbnradio.views.profile;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.GlideApp;
import com.melmetor.cbnradio.models.InfoFeedsResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Receives every user action from the rows and from the popup menu.
     */
    private ProfileItemListener myListener;
    /**
     * Parent's context, captured when a holder is created and used for Glide image loads during
     * bind.
     */
    private Context mContext;
    /**
     * Context from the constructor, used only to theme the popup menu.
     */
    private Context context;

    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder switches on them to
     * choose a layout.
     */
    private static final int CBN_FULL_IMAGE = 4;
    private static final int CBN_FULL_DESC = 6;
    private static final int CBN_RES_CONTENT = 3;
    private static final int CBN_RES_HEADING = 2;
    private static final int PROFILE_HEADING = 1;
    private List<InfoFeedsResponse.InfoFeed> infoFeeds;
    /**
     * Maps the adapter position of a stations row to the first visible item of its inner list,
     * written when that row is recycled.
     */
    private SparseIntArray listPosition = new SparseIntArray();

    /**
     * pos in onFeedRemoveClicked is the adapter position, which is the feed's index in the list
     * plus 2.
     */
    public interface ProfileItemListener {

        void onLogoutClick();

        void onFeedShareClicked(InfoFeedsResponse.InfoFeed item);

        void onFeedRemoveClicked(InfoFeedsResponse.InfoFeed item,int pos);

        void onReadClick(InfoFeedsResponse.InfoFeed item);
    }

    ProfileAdapter(ProfileItemListener myListener, List<InfoFeedsResponse.InfoFeed> infoFeeds, Context context) {
        this.myListener = myListener;
        this.context = context;
        // Held by reference, so getItemCount and every bind read the caller's current list.
        this.infoFeeds = infoFeeds;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for the Glide calls in onBindViewHolder, which has no parent to read a context
        // from.
        mContext = parent.getContext();
        switch (viewType) {
            case PROFILE_HEADING:
                return new ProfileHeadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_heading, parent, false));
            case CBN_RES_HEADING:
                return new CBNResHeadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_res_heading, parent, false));
            case CBN_RES_CONTENT:
                return new CBNResContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cbn_res_content, parent, false));
            case CBN_FULL_IMAGE:
                return new CBNFullImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cbn_full_image, parent, false));
            case CBN_FULL_DESC:
                return new CBNFullContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cbn_full_desc, parent, false));
            default:
            // Any other view type falls back to a stations row that holds an inner RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stations_rv, parent, false);
            return new StationsViewHolder(view);
        }

    }

    // Feed items start after the profile heading and the resources heading, hence the offset of 2.
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        // The switch goes by the holder's type rather than the position, and each instanceof check
        // guards the cast that follows.
        final int viewType = viewHolder.getItemViewType();
        switch (viewType) {
            case CBN_FULL_IMAGE:
                if (viewHolder instanceof CBNFullImageViewHolder) {
                    CBNFullImageViewHolder cbnFullImageViewHolder =  (CBNFullImageViewHolder) viewHolder;
                    cbnFullImageViewHolder.ivMore.setOnClickListener(view -> {
                        // Click handlers read getAdapterPosition at tap time, not the bound
                        // position, so a row that moved since binding still finds its current
                        // feed; for example, adapter position 5 maps to infoFeeds index 3, and 5
                        // is passed on as pos.
                        showMenu(view, infoFeeds.get(viewHolder.getAdapterPosition()-2),viewHolder.getAdapterPosition());
                    });
                    cbnFullImageViewHolder.cvContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myListener.onReadClick(infoFeeds.get(viewHolder.getAdapterPosition()-2));
                        }
                    });
                    // Uses the position given at bind time, unlike the click handlers.
                    GlideApp.with(mContext).load(infoFeeds.get(position-2).getImage()).into(cbnFullImageViewHolder.ivContent);


                }
                break;
            case CBN_FULL_DESC:
                if (viewHolder instanceof CBNFullContentViewHolder) {

                    CBNFullContentViewHolder cbnFullContentViewHolder = (CBNFullContentViewHolder) viewHolder;

                    ((CBNFullContentViewHolder) viewHolder).ivMore.setOnClickListener(view -> {
                        showMenu(view, infoFeeds.get(viewHolder.getAdapterPosition()-2),viewHolder.getAdapterPosition());
                    });


                    cbnFullContentViewHolder.tvContent.setText(infoFeeds.get(position-2).getDescription());
                    cbnFullContentViewHolder.tvHeading.setText(infoFeeds.get(position-2).getTitle());

                    cbnFullContentViewHolder.cvContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myListener.onReadClick(infoFeeds.get(viewHolder.getAdapterPosition()-2));
                        }
                    });


                }
                break;

            // The resources heading has no data to bind.
            case CBN_RES_HEADING:


                break;

            case CBN_RES_CONTENT:

                if (viewHolder instanceof CBNResContentViewHolder) {

                    CBNResContentViewHolder cbnResContent = (CBNResContentViewHolder) viewHolder;

                    cbnResContent.ivMore.setOnClickListener(view -> {
                        showMenu(view, infoFeeds.get(viewHolder.getAdapterPosition()-2),viewHolder.getAdapterPosition());
                    });

                    cbnResContent.tvContent.setText(infoFeeds.get(position-2).getDescription());
                    cbnResContent.tvHeading.setText(infoFeeds.get(position-2).getTitle());

                    cbnResContent.cvContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            myListener.onReadClick(infoFeeds.get(viewHolder.getAdapterPosition()-2));
                        }
                    });

                    // Visibility is set one way or the other on every bind because holders are
                    // recycled; a GONE left over from an earlier feed would otherwise hide a later
                    // image.
                    if(infoFeeds.get(position-2).getImage()==null || infoFeeds.get(position-2).getImage().length()<=0) {
                        cbnResContent.ivContent.setVisibility(View.GONE);
                    }else {
                        cbnResContent.ivContent.setVisibility(View.VISIBLE);

                    }
                    // fitCenter scales the image to fit inside the view without cropping.
                    GlideApp.with(mContext).load(infoFeeds.get(position-2).getImage()).fitCenter().into(cbnResContent.ivContent);


                }

                break;

            case PROFILE_HEADING:
                if (viewHolder instanceof ProfileHeadingViewHolder) {
                    ProfileHeadingViewHolder profileHeadingViewHolder = (ProfileHeadingViewHolder) viewHolder;
                    // The logout tap carries no feed or position.
                    profileHeadingViewHolder.tvLogout.setOnClickListener(v -> {
                        myListener.onLogoutClick();
                    });
                }

            break;

        }
    }




    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Only stations rows have an inner list whose scroll state is worth keeping.
        if (holder instanceof StationsViewHolder) {
            // Read before recycling finishes; for a row that was already removed RecyclerView
            // returns NO_POSITION (-1), and the entry is then stored under -1.
            int pos = holder.getAdapterPosition();
            StationsViewHolder stationsViewHolder = (StationsViewHolder) holder;
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) stationsViewHolder.mRecyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                int index = linearLayoutManager.findFirstVisibleItemPosition();
                listPosition.put(pos, index);
            }
        }
        // The position is saved first, then normal recycling goes on.
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // With feeds there are two heading rows plus one per feed, so 3 feeds give 5 rows; with no
        // feeds only the profile heading is shown, and the resources heading is dropped too.
        return infoFeeds.size() >0 ?infoFeeds.size()+2 :1;
    }

    @Override
    public int getItemViewType(int position) {

        // Rows 0 and 1 are headings; from row 2 on, a feed whose image is null or empty gets the
        // text-only card, so position 4 checks infoFeeds index 2.
        if(position>1)
        {
            if(infoFeeds.get(position-2).getImage()==null || infoFeeds.get(position-2).getImage().length()==0){
                return CBN_FULL_DESC;
            }
        }
        switch (position) {
            case 0:
                return PROFILE_HEADING;
            case 1:
                return CBN_RES_HEADING;
            default:
                // Reached for position 2 and above only when the feed has a non-empty image.
                return CBN_RES_CONTENT;
        }
    }
    private class ProfileHeadingViewHolder extends RecyclerView.ViewHolder {

        private TextView tvLogout;


        ProfileHeadingViewHolder(View view) {
            super(view);
            // The logout tap target; its listener is set in onBindViewHolder.
            tvLogout = view.findViewById(R.id.tv_log_out);
        }
    }

    private class CBNResHeadingViewHolder extends RecyclerView.ViewHolder {

        CBNResHeadingViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Card with heading, description, optional image, and a more icon that opens the share and
     * remove menu.
     */
    private class CBNResContentViewHolder extends RecyclerView.ViewHolder {
        private CardView cvContent;
        private TextView tvHeading;
        private TextView tvContent;
        private ImageView ivContent;
        private ImageView ivMore;


        CBNResContentViewHolder(View view) {
            super(view);
            tvHeading = view.findViewById(R.id.tv_heading);
            ivContent = view.findViewById(R.id.iv_image);
            cvContent = view.findViewById(R.id.cv_content);
            tvContent = view.findViewById(R.id.tv_content);
            ivMore = view.findViewById(R.id.iv_more);
        }
    }
    /**
     * Like the resource content card but with no image view, used for feeds without an image.
     */
    private class CBNFullContentViewHolder extends RecyclerView.ViewHolder {
        private CardView cvContent;
        private TextView tvHeading;
        private TextView tvContent;
        private ImageView ivMore;


        CBNFullContentViewHolder(View view) {
            super(view);
            tvHeading = view.findViewById(R.id.tv_heading);
            cvContent = view.findViewById(R.id.cv_content);
            tvContent = view.findViewById(R.id.tv_content);
            ivMore = view.findViewById(R.id.iv_more);
        }
    }

    private class CBNFullImageViewHolder extends RecyclerView.ViewHolder{
        private TextView tvContent;
        private ImageView ivContent;
        private ImageView ivMore;
        private FrameLayout cvContent;

        CBNFullImageViewHolder(View view){
            super(view);
            ivContent = view.findViewById(R.id.iv_full_image);
            // A FrameLayout here, and it is the tap target that opens the feed.
            cvContent = view.findViewById(R.id.fl_content);
            ivMore = view.findViewById(R.id.iv_more);
            tvContent = view.findViewById(R.id.tv_content);
        }
    }

    /**
     * Row holding an inner list whose first visible position is saved in listPosition when
     * recycled.
     */
    private class StationsViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView mRecyclerView;

        StationsViewHolder(View mView) {

            super(mView);
            mRecyclerView= mView.findViewById(R.id.rv_stations);

        }
    }
    /**
     * Opens a share and remove menu anchored to the tapped icon and themed with ProfileTheme; pos
     * is passed unchanged to the remove callback.
     */
    private void showMenu(View v,final InfoFeedsResponse.InfoFeed item,int pos) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.ProfileTheme);
        PopupMenu popupMenu = new PopupMenu(wrapper, v, Gravity.START);
        // Force the popup to show the menu item icons via the internal popup helper.
        try {
            // getDeclaredFields only sees fields declared on PopupMenu itself, not on its
            // superclasses; if the field or the method is not found, or the call fails, the
            // exception is printed and the menu still shows, without icons.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item1) {
                // Any other item id is still reported as handled, because true is returned for
                // every item.
                switch (item1.getItemId()) {
                    case R.id.item_share:
                        myListener.onFeedShareClicked(item);
                        break;
                    case R.id.item_remove:
                        Log.d("feedcheck",item.getId()+"{");
                        myListener.onFeedRemoveClicked(item,pos);
                        break;
                }
                return true;
            }
        });
        popupMenu.setGravity(Gravity.BOTTOM|Gravity.START);
        // The menu is filled from profile_menu before show, so it never opens empty.
        popupMenu.getMenuInflater().inflate(R.menu.profile_menu, popupMenu.getMenu());
        popupMenu.show();
    }

}
