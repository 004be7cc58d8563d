/*
 * Renders navigation drawer entries from SideBarModel, each with a drawable icon, a label and a
 * splitter line. The label text is shown as getItemName returns it, while the "lan" preference
 * chooses only the font. The Context saved in onCreateViewHolder is used to read that preference
 * and the font assets.
 */
package com.evsaro.pos.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsaro.pos.Models.SideBarModel;
import com.evsaro.pos.R;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyHolder> {
    ArrayList<SideBarModel> list;
    private Context context;
    private Typeface type;

    public NavigationDrawerAdapter(ArrayList<SideBarModel> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_navigation_drawer, parent, false);
        // Needed later by onBindViewHolder for preferences and assets.
        context = parent.getContext();
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // getDrawableId is passed as a drawable resource id.
        holder.icon.setImageResource(list.get(position).getDrawableId());
        holder.tvItem.setText(list.get(position).getItemName());
        // Only the row at index 4 hides its splitter, which is the last row when the drawer has
        // five entries. Setting VISIBLE in the else keeps a recycled holder from carrying a hidden
        // splitter to another position.
        if (position == 4) {
            holder.splitter.setVisibility(View.INVISIBLE);
        } else {
            holder.splitter.setVisibility(View.VISIBLE);
        }
        // A missing setting gives "", which selects the English font.
        String language = context.getSharedPreferences("pos", Context.MODE_PRIVATE).getString("lan", "");
        if (language.equals("ar")) {
            type = Typeface.createFromAsset(context.getAssets(),"fonts/Cairo-Regular.ttf");
        } else {
            type = Typeface.createFromAsset(context.getAssets(),"fonts/AccordAlt_Regular.otf");
        }
        holder.tvItem.setTypeface(type);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the icon, label, splitter and row container once per inflated view.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView tvItem;
        View splitter;
        RelativeLayout item;

        public MyHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            tvItem = (TextView) itemView.findViewById(R.id.tvItem);
            splitter = itemView.findViewById(R.id.viewSplitter);
            item = (RelativeLayout) itemView.findViewById(R.id.item);
        }
    }
}
