/*
 * Shows a list of YouTube videos in a RecyclerView. Each row has a menu to remove or share its
 * video, and tapping the row reports the video ID to an OnVideoSelectedListener. Thumbnails load
 * through the Volley ImageLoader obtained from MySingleton. Removing a video calls its own
 * delete() before dropping it from the list, and sort() reorders that same list in place by id.
 */
package com.peltelor.amharatv.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.peltelor.amharatv.Models.YoutubeVideo;
import com.peltelor.amharatv.MySingleton;
import com.peltelor.amharatv.R;
import com.peltelor.amharatv.Services.OnVideoSelectedListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.DataObjectHolder> {

    private List<YoutubeVideo> videos;
    private OnVideoSelectedListener onVideoSelectedListener;
    private Context favContext;
    private final ImageLoader IMAGE_LOADER;
    /**
     * Highest position animated so far. The start value -1 lets position 0 animate on its first
     * pass.
     */
    private int lastPosition = -1;

    public FavoritesAdapter(List<YoutubeVideo> videos, Context context, OnVideoSelectedListener onVideoSelectedListener) {
        this.videos = videos;
        this.favContext = context;
        this.onVideoSelectedListener = onVideoSelectedListener;
        IMAGE_LOADER = MySingleton.getInstance(favContext).getImageLoader();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Grows the view from zero to full size around its own centre.
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // nextInt(501) returns 0 to 500 inclusive, so each animation lasts up to half a
            // second. A value of 0 shows the view at once.
            int random_no = new Random().nextInt(501);
            animation.setDuration(random_no);
            viewToAnimate.startAnimation(animation);
            // Recording the position keeps rows that scroll back into view from animating again.
            lastPosition = position;
        }
    }

    private void shareToFriend(int position) {
        String videoTitle = videos.get(position).getTitle();

        String url = "https://www.youtube.com/watch?v=" + videos.get(position).getVideoID();
        String app_name = favContext.getResources().getString(R.string.app_name);
        // The title is followed directly by the URL with no space between them, then the share
        // link from resources on its own line.
        String socialSharing = app_name + " \n \n " + videoTitle + url + "\n" +
                " \nGet Ethiopian Drama & Movies app to watch more at \n" + favContext.getResources().getString(R.string.share_app_link_2_web);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, videoTitle);
        intent.putExtra(Intent.EXTRA_TEXT, socialSharing);
        // Wrapping the intent in a chooser titled with the app name makes the user pick a target
        // app each time.
        favContext.startActivity(Intent.createChooser(intent, favContext.getResources().getString(R.string.app_name)));
    }

    private void showPopupMenu(View iv_more_options, final int position) {

        PopupMenu popup = new PopupMenu(favContext, iv_more_options);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.menu_favorite, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_remove_favourite:
                        // delete() runs first because after remove(position) that index points at
                        // the next video. A full notifyDataSetChanged then rebinds every row, so
                        // the positions captured by the click listeners shift to match.
                        videos.get(position).delete();
                        videos.remove(position);
                        notifyDataSetChanged();
                        break;
                    case R.id.action_share_to_friend:
                        shareToFriend(position);
                }

                // Returning false reports the click as unhandled even after the action has run.
                return false;
            }
        });

        popup.show();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        holder.mTxtTitle.setText(videos.get(position).getTitle());
        holder.mTxtDuration.setText(videos.get(position).getDuration());
        // The duration text is set and then hidden, so the row shows only the title and thumbnail.
        holder.mTxtDuration.setVisibility(View.GONE);

        // empty_photo is shown both while the image loads and when it fails.
        IMAGE_LOADER.get(videos.get(position).getThumbnails(), ImageLoader.getImageListener(holder.mImgThumbnail, R.mipmap.empty_photo, R.mipmap.empty_photo));

        holder.mImgMoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(holder.mImgMoreOption, position);
            }
        });

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoSelectedListener.onVideoSelected(videos.get(position).getVideoID());
            }
        });
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_list, parent, false);

        return new DataObjectHolder(v);
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,
            View.OnLongClickListener {

        private TextView mTxtTitle;
        private TextView mTxtDuration;
        private TextView mTxtPublishedAt;
        private ImageView mImgThumbnail;
        private ImageView mImgMoreOption;
        private LinearLayout linearLayout;

        public DataObjectHolder(View itemView) {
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

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Sorts the adapter's list in place and does not notify, so the caller must refresh the
     * adapter for rows to redraw. Collections.sort is stable, so videos with equal ids keep their
     * order.
     */
    public void sort() {
        Collections.sort(videos, new Comparator<YoutubeVideo>() {
            public int compare(YoutubeVideo obj1, YoutubeVideo obj2) {
                // Descending by id: the highest id comes first
                return obj1.getId() > obj2.getId() ? -1 : (obj1.getId() < obj2.getId()) ? 1 : 0;
            }
        });
    }
}
