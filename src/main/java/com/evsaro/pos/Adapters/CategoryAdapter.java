/*
 * Binds CategoryModel entries to a RecyclerView, one item_category row each, showing the name in
 * the language stored under "lan" in the "pos" preferences with a matching asset font. Each row
 * also shows a 70x70 image that Picasso loads from the "IP" preference prefix plus the item's
 * image path. onCreateViewHolder keeps the parent's Context in a field, and onBindViewHolder and
 * isOnLine both depend on it, so binding relies on a holder having been created first. Tapping a
 * row opens CategoryDetailsActivity with the category's id and both names when a network is
 * active; otherwise it shows SplashActivity's disconnected message.
 */
package com.evsaro.pos.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaro.pos.CategoryDetailsActivity;
import com.evsaro.pos.Models.CategoryModel;
import com.evsaro.pos.R;
import com.evsaro.pos.SplashActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyHolder> {
    /**
     * Held by reference, since the constructor stores the caller's list as is, so getItemCount
     * always reports its current size.
     */
    private ArrayList<CategoryModel> list;
    private Context context;
    private Typeface type;

    public CategoryAdapter(ArrayList<CategoryModel> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        // Kept for onBindViewHolder and isOnLine, which have no parent of their own to ask; the
        // value from the latest created holder wins.
        context = parent.getContext();
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Any value other than exactly "ar", including the "" default when nothing was saved,
        // selects the English name and font.
        String language = context.getSharedPreferences("pos", Context.MODE_PRIVATE).getString("lan", "");
        if (language.equals("ar")) {
            holder.tvName.setText(list.get(position).getArName());
            type = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Regular.ttf");
        } else {
            holder.tvName.setText(list.get(position).getEnName());
            type = Typeface.createFromAsset(context.getAssets(), "fonts/AccordAlt_Regular.otf");
        }
        holder.tvName.setTypeface(type);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked when the row is tapped, not when it is bound, so a
                // connection lost after the list appeared still leads to the Toast.
                if (isOnLine()) {
                    Intent categoryDetailsAct = new Intent(context, CategoryDetailsActivity.class);
                    // The extras use the keys "id", "en-name" and "ar-name", with hyphens, for the
                    // position captured when this row was bound.
                    categoryDetailsAct.putExtra("id", list.get(position).getId());
                    categoryDetailsAct.putExtra("en-name", list.get(position).getEnName());
                    categoryDetailsAct.putExtra("ar-name", list.get(position).getArName());
                    context.startActivity(categoryDetailsAct);
                } else {
                    Toast.makeText(context, SplashActivity.disconnectedMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
        // The stored IP is joined directly to the image path with no separator: a prefix "p" and a
        // path "x.png" give "px.png". With no IP saved, only the path is loaded.
        String ip = context.getSharedPreferences("pos", Context.MODE_PRIVATE).getString("IP", "");
        Picasso.with(context).load(ip + list.get(position).getImage()).resize(70, 70)
                .into(holder.catImage);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. A null
     * NetworkInfo, meaning no active network, gives false. Each result is also logged under the
     * "connection" tag.
     */
    private boolean isOnLine() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            Log.d("connection", "true");
            return true;
        }
        Log.d("connection", "false");
        return false;
    }

    /**
     * Finds the image, name and clickable row once per inflated view, so each later bind reuses
     * them without another lookup.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        ImageView catImage;
        TextView tvName;
        LinearLayout item;

        public MyHolder(View itemView) {
            super(itemView);
            catImage = (ImageView) itemView.findViewById(R.id.ivCatImage);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            item = (LinearLayout) itemView.findViewById(R.id.item);
        }
    }
}
