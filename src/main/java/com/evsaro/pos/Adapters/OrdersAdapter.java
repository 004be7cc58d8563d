/*
 * Lists OrderModel orders as item_order rows showing number, value and time, with stripes that
 * alternate by position. The font comes from the "lan" preference. Each value is passed to its
 * text view as the model returns it, and the adapter never changes the list.
 */
package com.evsaro.pos.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsaro.pos.Models.OrderModel;
import com.evsaro.pos.R;

import java.util.ArrayList;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.MyHolder> {

    private ArrayList<OrderModel> list;
    private Context context;
    private Typeface type;

    public OrdersAdapter(ArrayList<OrderModel> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order, parent, false);
        // Saved for onBindViewHolder, which needs it for preferences and assets.
        context = parent.getContext();
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Only "ar" selects the Arabic font; the "" default and any other value select the English
        // one.
        String language = context.getSharedPreferences("pos", Context.MODE_PRIVATE).getString("lan", "");
        if (language.equals("ar")) {
            type = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Regular.ttf");
        } else {
            type = Typeface.createFromAsset(context.getAssets(), "fonts/AccordAlt_Regular.otf");
        }
        holder.tvValue.setTypeface(type);
        holder.tvNumber.setTypeface(type);
        holder.tvTime.setTypeface(type);

        holder.tvNumber.setText(list.get(position).getId());
        holder.tvValue.setText(list.get(position).getValue());
        holder.tvTime.setText(list.get(position).getTime());
        // Even positions get white and odd positions light grey, so rows 0 and 2 are white and
        // rows 1 and 3 are grey. Both branches set a colour, so a recycled row always matches its
        // new index.
        if (position % 2 == 0)
            holder.item.setBackgroundColor(Color.parseColor("#ffffff"));
        else
            holder.item.setBackgroundColor(Color.parseColor("#f4f4f4"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the three order text views and the row container that receives the stripe colour.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        TextView tvNumber, tvValue, tvTime;
        LinearLayout item;

        public MyHolder(View itemView) {
            super(itemView);
            tvNumber = (TextView) itemView.findViewById(R.id.tvOrderNumber);
            tvValue = (TextView) itemView.findViewById(R.id.tvOrderValue);
            tvTime = (TextView) itemView.findViewById(R.id.tvOrderTime);
            item = (LinearLayout) itemView.findViewById(R.id.item);
        }
    }
}
