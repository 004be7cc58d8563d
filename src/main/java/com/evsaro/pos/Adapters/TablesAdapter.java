/*
 * Binds TableModel rows into item_table views, picking each row's name and font from the saved
 * "lan" preference and its circle from availability. The context comes from the parent in
 * onCreateViewHolder and is reused by onBindViewHolder and the click handler, so binding relies on
 * a holder having been created first. The list is kept by the reference passed in.
 */
package com.evsaro.pos.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsaro.pos.Models.TableModel;
import com.evsaro.pos.R;
import com.evsaro.pos.TableDetailsActivity;

import java.util.ArrayList;

/**
 * Lists a hall's tables, a free one on the green circle and a taken one on the red. Tapping a row
 * opens TableDetailsActivity with the extras that CartActivity also passes.
 */
public class TablesAdapter extends RecyclerView.Adapter<TablesAdapter.MyHolder> {

    private ArrayList<TableModel> list;
    private Context context;

    public TablesAdapter(ArrayList<TableModel> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_table, parent, false);
        // Every holder comes from the same RecyclerView, so overwriting this on each creation
        // keeps one context, set before the first bind reads it.
        context = parent.getContext();
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final TableModel table = list.get(position);
        final String name;
        Typeface type;
        // Only the exact value "ar" picks the Arabic name and font; "en", an unset key (read as
        // "") or anything else falls to English.
        if (context.getSharedPreferences("pos", Context.MODE_PRIVATE).getString("lan", "").equals("ar")) {
            name = table.getArName();
            type = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Regular.ttf");
        } else {
            name = table.getEnName();
            type = Typeface.createFromAsset(context.getAssets(), "fonts/AccordAlt_Regular.otf");
        }
        holder.name.setText(name);
        holder.name.setTypeface(type);
        // Set on every bind because a recycled holder may last have shown a table with the other
        // availability.
        holder.name.setBackground(ContextCompat.getDrawable(context,
                table.isAvailable() ? R.drawable.green_circle : R.drawable.red_circle));
        // A new listener replaces the old one on each bind, so a recycled row opens the table it
        // shows now, with the name it displays.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent details = new Intent(context, TableDetailsActivity.class);
                details.putExtra("tableId", table.getId());
                details.putExtra("orderID", table.getOrderID());
                details.putExtra("isAvailable", table.isAvailable());
                details.putExtra("name", name);
                context.startActivity(details);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView name;
        RelativeLayout item;

        public MyHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvName);
            item = (RelativeLayout) itemView.findViewById(R.id.item);
        }
    }
}
