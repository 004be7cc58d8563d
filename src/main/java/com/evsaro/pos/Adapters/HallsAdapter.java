/*
 * Lists HallModel halls, each in an item_hall row whose name badge is a green circle for an active
 * hall and a red circle otherwise. Each row also shows the name and a table count in the language
 * from the "lan" preference, with a font to match. The Context saved in onCreateViewHolder serves
 * both binding and the isOnLine check. When a network is up, a tap opens TablesActivity with the
 * hall's id and names under "id", "en_name" and "ar_name"; offline, it shows SplashActivity's
 * disconnected message instead.
 */
package com.evsaro.pos.Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaro.pos.Models.HallModel;
import com.evsaro.pos.R;
import com.evsaro.pos.SplashActivity;
import com.evsaro.pos.TablesActivity;

import java.util.ArrayList;

public class HallsAdapter extends RecyclerView.Adapter<HallsAdapter.MyHolder> {

    private ArrayList<HallModel> list;
    private Context context;
    private Typeface type;

    public HallsAdapter(ArrayList<HallModel> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hall, parent, false);
        // Stored for onBindViewHolder, the click listener and isOnLine, all of which read it
        // later.
        context = parent.getContext();
        return new MyHolder(itemView);
    }

    /**
     * Marks the method as using JELLY_BEAN-level API; View.setBackground(Drawable), called below,
     * first appeared at that level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time, so the result reflects the network state when the user
                // taps, not when the row was drawn.
                if (isOnLine()) {
                    Intent table = new Intent(context, TablesActivity.class);
                    table.putExtra("id", list.get(position).getId());
                    table.putExtra("en_name", list.get(position).getEnHallName());
                    table.putExtra("ar_name", list.get(position).getArHallName());
                    context.startActivity(table);
                } else {
                    Toast.makeText(context, SplashActivity.disconnectedMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Both branches set a background, so a recycled holder never keeps the colour of the hall
        // it showed before.
        if (list.get(position).isActive()) {
            holder.name.setBackground(ContextCompat.getDrawable(context, R.drawable.green_circle));
        } else {
            holder.name.setBackground(ContextCompat.getDrawable(context, R.drawable.red_circle));
        }

        // The "" default for a missing setting takes the English branch.
        String language = context.getSharedPreferences("pos", Context.MODE_PRIVATE).getString("lan", "");

        if (language.equals("ar")) {
            // The count is put in front of the Arabic label, so 5 tables shows "5" followed by
            // that label; the English branch gives "5 Tables".
            holder.tablesCount.setText((list.get(position).getNoOfTables()) + " طاولات ");
            holder.name.setText(list.get(position).getArHallName());
            type = Typeface.createFromAsset(context.getAssets(),"fonts/Cairo-Regular.ttf");
        } else {
            type = Typeface.createFromAsset(context.getAssets(),"fonts/AccordAlt_Regular.otf");
            holder.tablesCount.setText(list.get(position).getNoOfTables() + " Tables");
            holder.name.setText(list.get(position).getEnHallName());
        }
        // Both text views take the font chosen in the branch above, so the name and the count
        // always match.
        holder.name.setTypeface(type);
        holder.tablesCount.setTypeface(type);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the name badge, count label and clickable row for reuse across binds.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView name, tablesCount;
        RelativeLayout item;

        public MyHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvName);
            tablesCount = (TextView) itemView.findViewById(R.id.tvTablesCount);
            item = (RelativeLayout) itemView.findViewById(R.id.item);
        }
    }

    /**
     * Returns true only for a non-null active network that is connected or connecting, and logs
     * the result under "connection".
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
}
