/*
 * Lists MoreApps entries in a RecyclerView, each with a title, a description, a Glide-loaded image
 * and an install button. The button turns the entry's app ID into an ACTION_VIEW intent. Each row
 * scales in with a random duration the first time its position is bound while scrolling down.
 */
package com.peltelor.amharatv.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltelor.amharatv.Models.MoreApps;
import com.peltelor.amharatv.R;

import java.util.List;
import java.util.Random;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.DataObjectHolder> {

    private List<MoreApps> moreApps;
    private Context myContext;
    /**
     * Highest position animated so far. The start value -1 lets position 0 animate on its first
     * bind.
     */
    private int lastPosition = -1;

    public MoreAppsAdapter(List<MoreApps> moreApps, Context myContext) {
        this.moreApps = moreApps;
        this.myContext = myContext;
    }

    /**
     * Only positions beyond lastPosition animate, so rows scrolled back into view appear without
     * the effect.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // The duration is 0 to 500 ms, a fresh value for each row.
            int random_no = new Random().nextInt(501);
            animation.setDuration(random_no);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return moreApps.size();
    }

    /**
     * The string is parsed as a URI as it is, so the value passed in must be a full URI that some
     * installed app can open.
     */
    public void installApp(String appUrl) {
        Uri uri = Uri.parse(appUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            myContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler is only logged under the AppInstall tag, and the tap leaves the
            // screen unchanged.
            Log.i("AppInstall", "installing app error" + e.getMessage());
        }
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {

        holder.title.setText(moreApps.get(position).getTitle());
        holder.description.setText(moreApps.get(position).getDescription());
        Glide.with(myContext)
                .load(moreApps.get(position).getImgURL())
                .into(holder.appImage);

        holder.btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener keeps the bind-time position and reads the entry again on tap.
                installApp(moreApps.get(position).getAppID());
            }
        });

        // Runs on every bind, but the lastPosition check limits it to the first downward pass over
        // each position.
        setAnimation(holder.itemView, position);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_app_item, parent, false);
        return new DataObjectHolder(v);
    }

    /**
     * Static holder for more_app_item; the four views it keeps are the only ones the bind step
     * touches.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,
            View.OnLongClickListener {

        TextView title;
        TextView description;
        ImageView appImage;
        Button btn_install;

        public DataObjectHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.more_apps_tv_title);
            this.description = (TextView) itemView.findViewById(R.id.more_apps_tv_description);
            this.appImage = (ImageView) itemView.findViewById(R.id.more_apps_iv_image);
            this.btn_install = (Button) itemView.findViewById(R.id.more_apps_btn_install_app);
        }


        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

}
