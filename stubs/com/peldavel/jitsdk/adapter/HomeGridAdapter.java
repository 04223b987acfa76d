// Stand-in for the JIT SDK's HomeGridAdapter: the home tiles (image and title), built in code.
// A tile whose "enabled" is "false" is drawn faded; what a tap on it does is the listener's choice.
package com.peldavel.jitsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.TileHolder> {

    public interface OnItemActionClickListener {
        void onClick(View v);
    }

    private final Context context;
    private ArrayList<HashMap<String, String>> list;
    private OnItemActionClickListener listener;

    public HomeGridAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(ArrayList<HashMap<String, String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public HashMap<String, String> getItem(int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    public void setGridActionClickListener(OnItemActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (8 * density);

        LinearLayout tile = new LinearLayout(context);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER);
        tile.setPadding(padding, padding, padding, padding);
        tile.setBackgroundColor(Color.WHITE);
        tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (120 * density)));

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tile.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.rgb(33, 33, 33));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setPadding(0, padding / 2, 0, 0);
        tile.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        return new TileHolder(tile, image, title);
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        HashMap<String, String> item = list.get(position);

        String imageName = item.get("image");
        int imageId = 0;
        if (imageName != null) {
            imageId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        }
        if (imageId != 0) {
            holder.image.setImageResource(imageId);
        } else {
            holder.image.setImageDrawable(null);
        }

        holder.title.setText(item.get("title"));
        holder.itemView.setAlpha("false".equals(item.get("enabled")) ? 0.4f : 1f);
    }

    static class TileHolder extends RecyclerView.ViewHolder {

        final ImageView image;
        final TextView title;

        TileHolder(View itemView, ImageView image, TextView title) {
            super(itemView);
            this.image = image;
            this.title = title;
        }
    }
}
