/*
 * Shows a table's meals (TableDetailsModel entries) as item_category_details rows, each with a
 * localized name, a price, a quantity badge and an image. The "lan" preference chooses both the
 * name getter and the asset font. The image URL is the "IP" preference prefix plus the item's
 * image path. The adapter only reads its list; it sets no click handlers and makes no changes.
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

import com.evsaro.pos.Models.TableDetailsModel;
import com.evsaro.pos.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MealsAdapter extends RecyclerView.Adapter<MealsAdapter.MyHolder> {

    private Context context;
    private Typeface type;
    ArrayList<TableDetailsModel> list;

    public MealsAdapter(ArrayList<TableDetailsModel> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_details, parent, false);
        // Saved for onBindViewHolder, which reads preferences and assets through it.
        context = parent.getContext();
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Only exactly "ar" picks the Arabic name and font; the "" default and any other value
        // fall to English.
        String language = context.getSharedPreferences("pos", Context.MODE_PRIVATE).getString("lan", "");
        if (language.equals("ar")) {
            holder.mealName.setText(list.get(position).getItemArName());
            type = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Regular.ttf");
        } else {
            holder.mealName.setText(list.get(position).getItemEnName());
            type = Typeface.createFromAsset(context.getAssets(), "fonts/AccordAlt_Regular.otf");
        }
        holder.mealName.setTypeface(type);
        holder.mealCost.setTypeface(type);
        holder.count.setTypeface(type);

        // The price text is shown exactly as stored, with no formatting.
        holder.mealCost.setText(list.get(position).getPrice());
        // Hidden first so a recycled holder that showed another meal's count doesn't keep it. Only
        // a quantity above zero shows it again: qty 0 leaves it invisible, and qty 3 shows "3".
        // INVISIBLE still keeps the badge's space in the layout.
        holder.count.setVisibility(View.INVISIBLE);
        if (list.get(position).getQty() > 0) {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(String.valueOf(list.get(position).getQty()));
        }
        String ip = context.getSharedPreferences("pos", Context.MODE_PRIVATE).getString("IP", "");
        // Unlike the category and table rows, the image is loaded at its own size, with no resize.
        Picasso.with(context).load(ip + list.get(position).getImageURL()).into(holder.mealImage);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        RelativeLayout item;
        ImageView mealImage;
        TextView mealName, mealCost, count;

        public MyHolder(View itemView) {
            super(itemView);
            item = (RelativeLayout) itemView.findViewById(R.id.item);
            mealImage = (ImageView) itemView.findViewById(R.id.ivMealImage);
            mealName = (TextView) itemView.findViewById(R.id.tvMealName);
            mealCost = (TextView) itemView.findViewById(R.id.tvMealCost);
            count = (TextView) itemView.findViewById(R.id.tvCounter);
        }
    }
}
