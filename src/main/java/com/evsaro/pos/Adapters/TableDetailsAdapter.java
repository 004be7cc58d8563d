/*
 * Edits a table's order. Each item_table_details row shows a localized name, the quantity in
 * parentheses, a line total and an image, with plus and minus buttons that change the quantity in
 * the list in place. Every change recomputes the line total as quantity times the parsed price,
 * refreshes all rows and sends a local broadcast named "plus" or "minus" carrying the unit price,
 * so a receiver can adjust a running sum. The Context saved in onCreateViewHolder serves the
 * preferences, Picasso and LocalBroadcastManager.
 */
package com.evsaro.pos.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaro.pos.Models.TableDetailsModel;
import com.evsaro.pos.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TableDetailsAdapter extends RecyclerView.Adapter<TableDetailsAdapter.MyHolder> {
    /**
     * The caller's own list, changed in place by the buttons, so the caller sees each quantity
     * change and removal.
     */
    ArrayList<TableDetailsModel> list;
    private Context context;
    private Typeface type;

    public TableDetailsAdapter(ArrayList<TableDetailsModel> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_table_details, parent, false);
        // Used by binding, the click listeners and the broadcasts.
        context = parent.getContext();
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        String language = context.getSharedPreferences("pos", Context.MODE_PRIVATE).getString("lan", "");
        if (language.equals("ar")) {
            holder.tvName.setText(list.get(position).getItemArName());
            type = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Regular.ttf");
        } else {
            holder.tvName.setText(list.get(position).getItemEnName());
            type = Typeface.createFromAsset(context.getAssets(), "fonts/AccordAlt_Regular.otf");
        }
        holder.tvTotal.setTypeface(type);
        holder.tvCount.setTypeface(type);
        holder.tvName.setTypeface(type);

        // A quantity of 2 is shown as " ( 2 ) ".
        holder.tvCount.setText(" ( " + list.get(position).getQty() + " ) ");
        holder.tvTotal.setText(list.get(position).getTotal());
        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The total is quantity times price: going from qty 2 to 3 at price "4.5" sets the
                // total to "13.5". A price that doesn't parse as a double throws
                // NumberFormatException here.
                list.get(position).setQty(list.get(position).getQty() + 1);
                list.get(position).setTotal(String.valueOf(list.get(position).getQty() * Double.parseDouble(list.get(position).getPrice())));
                // Redraws all rows, since this row's count and total both changed.
                notifyDataSetChanged();
                Intent intent = new Intent("plus");
                // Sends a single unit price because exactly one unit was added.
                intent.putExtra("price", list.get(position).getPrice());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Size", "" + list.size());
                // The tap is ignored only when this is the sole item and its qty is 1, so this
                // button never empties the list. A lone item with qty 1 stays, while with two or
                // more items a qty-1 row is removed.
                if (list.size() >= 2 || list.get(position).getQty() != 1) {
                    // Read before any removal, so the broadcast still has the price of the row
                    // that was removed.
                    String price = list.get(position).getPrice();
                    if (list.get(position).getQty() == 1) {
                        // A quantity of 1 removes the row instead of leaving it at 0.
                        list.remove(position);
                    } else {
                        list.get(position).setQty(list.get(position).getQty() - 1);
                        list.get(position).setTotal(String.valueOf(list.get(position).getQty() *
                                Double.parseDouble(list.get(position).getPrice())));
                    }
                    // Sent after the list changes, with the price of the one unit taken away.
                    Intent intent = new Intent("minus");
                    intent.putExtra("price", price);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    notifyDataSetChanged();
                }
            }
        });
        // The stored IP prefix is joined directly to the image path, and the result is resized to
        // 70x70 like the category rows.
        String ip = context.getSharedPreferences("pos", Context.MODE_PRIVATE).getString("IP", "");
        Picasso.with(context).load(ip + list.get(position).getImageURL()).resize(70, 70).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        ImageView image, plus, minus;
        TextView tvCount, tvName, tvTotal;

        public MyHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            plus = (ImageView) itemView.findViewById(R.id.ivPlus);
            minus = (ImageView) itemView.findViewById(R.id.ivMinus);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
        }
    }
}
