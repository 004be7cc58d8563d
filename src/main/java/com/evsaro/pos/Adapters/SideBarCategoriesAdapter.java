/*
 * Shows categories in a side bar list, one item_category_side_bar row each, with a localized name
 * and a splitter line. When the "lan" preference is "ar", the row uses getArName and the Cairo
 * asset font; any other value uses getEnName and the other font. The Context saved in
 * onCreateViewHolder supplies both the preferences and the assets.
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

import com.evsaro.pos.Models.CategoryModel;
import com.evsaro.pos.R;

import java.util.ArrayList;

public class SideBarCategoriesAdapter extends RecyclerView.Adapter<SideBarCategoriesAdapter.MyHolder> {

    ArrayList<CategoryModel> list;
    Context context;
    Typeface type;

    public SideBarCategoriesAdapter(ArrayList<CategoryModel> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_side_bar, parent, false);
        // Read later by onBindViewHolder for preferences and fonts.
        context = parent.getContext();
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Only index 3 hides its splitter, which is the last row when four categories are shown.
        // The else branch restores it for recycled rows at other positions.
        if (position == 3) {
            holder.splitter.setVisibility(View.INVISIBLE);
        } else {
            holder.splitter.setVisibility(View.VISIBLE);
        }
        // An unset language reads as "", which takes the English branch.
        String language = context.getSharedPreferences("pos", Context.MODE_PRIVATE).getString("lan", "");
        if (language.equals("ar")) {
            holder.tvItem.setText(list.get(position).getArName());
            type = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Regular.ttf");

        } else {
            holder.tvItem.setText(list.get(position).getEnName());
            type = Typeface.createFromAsset(context.getAssets(), "fonts/AccordAlt_Regular.otf");
        }
        holder.tvItem.setTypeface(type);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the row's views once; binding then uses tvItem and splitter.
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
