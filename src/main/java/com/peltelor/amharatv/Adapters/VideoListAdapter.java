/*
 * Binds a list of YoutubeVideo items to RecyclerView rows on top of UltimateViewAdapter, where an
 * optional custom header takes row 0. onBindViewHolder turns each row position into an index in
 * DATA and fills the title, duration, date and thumbnail. It also wires two clicks: the row passes
 * the video id to the OnVideoSelectedListener, and the options icon opens a popup menu. From the
 * popup the user can store the video as a favorite through a Select lookup and save, or share it
 * through a chooser intent. A slide-in animation plays only for rows past the furthest position
 * reached so far, which mLastPosition tracks.
 */
package com.peltelor.amharatv.Adapters;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.peltelor.amharatv.Models.YoutubeVideo;
import com.peltelor.amharatv.MySingleton;
import com.peltelor.amharatv.R;
import com.peltelor.amharatv.Resource.Utils;
import com.peltelor.amharatv.Services.OnVideoSelectedListener;

import java.util.List;

public class VideoListAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> {

    private static int TYPE_ADS = 0;
    private static int TYPE_MUSIC = 1;

    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Highest row position that has slid in so far. It starts at 5, so rows 0 to 5 never animate
     * and the first row that can animate is 6.
     */
    private int mLastPosition = 5;
    private final int ANIMATION_DURATION = 300;

    private Context context;

    /**
     * The caller's list, held by reference. Favorites are saved directly from its elements.
     */
    private final List<YoutubeVideo> DATA;

    /**
     * Volley image loader taken from MySingleton for the given context and used for every
     * thumbnail request.
     */
    private final ImageLoader IMAGE_LOADER;

    private OnVideoSelectedListener mCallBack;

    public VideoListAdapter(Context context, List<YoutubeVideo> data, OnVideoSelectedListener callBack) {
        super();
        this.DATA = data;
        this.IMAGE_LOADER = MySingleton.getInstance(context).getImageLoader();
        this.context = context;
        this.mCallBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates adapter_video_list_2 without attaching it to the parent, because RecyclerView
        // adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_video_list_2, parent, false);
        return new ViewHolder(view);
    }

    public void sendFavoriteLog(int position) {

    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
        private ImageView mImgThumbnail, mImgMoreOption;
        private TextView mTxtTitle;
        private TextView mTxtPublishedAt;
        private TextView mTxtDuration;
        private LinearLayout linearLayout;

        /**
         * Looks up each child view once, so binding a recycled row only sets values.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mTxtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            mTxtPublishedAt = (TextView) itemView.findViewById(R.id.txtPublishedAt);
            mTxtDuration = (TextView) itemView.findViewById(R.id.txtDuration);
            mImgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);
            mImgMoreOption = (ImageView) itemView.findViewById(R.id.iv_more_options);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.layout_video_list);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only data rows are bound. With a header, the valid positions are 1 to DATA.size() and
        // position 0 is the header. Without one, they are 0 to DATA.size() minus 1. For example,
        // with a header and three videos, position 3 passes and reads index 2, while position 0 is
        // skipped.
        if (position < getItemCount() && (customHeaderView != null ? position <= DATA.size() : position < DATA.size()) &&
                (customHeaderView == null || position > 0)) {

            // Subtracts one when a header occupies row 0, so the row position becomes a DATA
            // index.
            final YoutubeVideo item = DATA.get(customHeaderView != null ? position - 1 : position);
            final ViewHolder mHolder = (ViewHolder) holder;
            mHolder.mTxtTitle.setText(item.getTitle());

            mHolder.mTxtDuration.setText(item.getDuration());
            mHolder.mTxtPublishedAt.setText(item.getPubDate());

            // Fetches the thumbnail URL through Volley. empty_photo is shown while the image loads
            // and also if the request fails.
            IMAGE_LOADER.get(item.getThumbnails(), ImageLoader.getImageListener(mHolder.mImgThumbnail,
                    R.mipmap.empty_photo, R.mipmap.empty_photo));


            // The final position is captured when the row is bound, and the popup gets it with the
            // same header shift applied, so it receives a DATA index.
            mHolder.mImgMoreOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(mHolder.mImgMoreOption, customHeaderView != null ? position - 1 : position);
                }
            });

            mHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("ListTest", "Clicked");
                    // Only the video id is passed to the listener, not the whole item.
                    mCallBack.onVideoSelected(item.getVideoID());
                }
            });
        }

        // Runs for every bound row, header included. A row beyond mLastPosition slides in from the
        // left over ANIMATION_DURATION milliseconds and raises mLastPosition to its own position.
        // For example, binding position 6 animates and sets it to 6, so rebinding 6 or lower
        // afterwards goes to ViewHelper.clear instead.
        if (position > mLastPosition) {
            for (Animator anim : getAdapterAnimations(holder.itemView, AdapterAnimationType.SlideInLeft)) {
                anim.setDuration(ANIMATION_DURATION).start();
                anim.setInterpolator(mInterpolator);
            }
            mLastPosition = position;
        } else {
            ViewHelper.clear(holder.itemView);

        }
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public int getAdapterItemCount() {
        // Counts only videos; the header is not part of this number.
        return DATA.size();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    /**
     * Expects a DATA index, not a row position. The message joins the app name, the video title, a
     * YouTube watch link ending in the video id, and the share_app and share_app_link_2_web
     * strings. It is sent as plain text through a chooser titled with the app name, with the title
     * also set as the subject.
     */
    private void shareToFriend(int position) {
        YoutubeVideo mVideo = DATA.get(position);
        String title = mVideo.getTitle();
        String shareText = context.getResources().getString(R.string.app_name) + " \n \n "
                + title + "https://www.youtube.com/watch?v=" +
                mVideo.getVideoID() +
                "\n \n" + context.getString(R.string.share_app) + " \n"
                + context.getResources().getString(R.string.share_app_link_2_web);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.app_name)));
    }

    /**
     * Popup with the favourite and share actions for the video at the given index into DATA.
     */
    private void showPopupMenu(View view, final int position) {
        // inflate menu
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.menu_videos, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only action_add_favourite and action_share_to_friend are handled; any other item
                // does nothing.
                if (item.getItemId() == R.id.action_add_favourite) {
                    // Looks for a stored YoutubeVideo whose VIDEO_ID column equals this video's
                    // id. first() gives null when there is no match, and only then is the list
                    // item saved, so this menu does not store the same video twice.
                    YoutubeVideo myVideo = Select.from(YoutubeVideo.class)
                            .where(Condition.prop("VIDEO_ID")
                                    .eq(DATA.get(position).getVideoID())).first();
                    if (myVideo == null) {
                        DATA.get(position).save();
                        Utils.showToastMessage(context, "Video is successfully added to favorites");
                    } else {
                        Utils.showToastMessage(context, "Video already saved to favorites.");
                    }
                } else if (item.getItemId() == R.id.action_share_to_friend) {
                    shareToFriend(position);
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
        popup.show();
    }
}
