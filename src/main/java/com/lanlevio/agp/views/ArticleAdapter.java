/*
 * Binds DataBean rows into item_article views for the list fragments. The adapter holds the
 * caller's list, so changes to that list show once the adapter is notified. Read marks come from
 * ReadRecordManager at bind time, so a row shows a new mark only after it is bound again. One
 * shared click listener serves every row and finds the row through the view's tag.
 */
package com.lanlevio.agp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.common.record.ReadRecordManager;

import com.lanlevio.agp.bean.DataBean;
import com.lanlevio.app.R;

import java.util.List;

/**
 * Shows the list it is given, by reference: each entry's cover, title and read mark. Each item
 * view is tagged with its Integer position for the click listener.
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ViewHolder> {

    private final Context context;
    private final List<DataBean> dataList;
    /**
     * Null until setOnItemClickListener is called. Rows bound before that get no listener; rows
     * bound later get the current one.
     */
    private View.OnClickListener onItemClickListener;

    /**
     * @param type the list style; every list of the app passes 2, and one item layout serves it
     */
    public ArticleAdapter(Context context, List<DataBean> dataList, int type) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_article, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DataBean dataBean = dataList.get(position);
        // getCoverId must return a drawable resource id.
        holder.coverImage.setImageResource(dataBean.getCoverId());
        holder.titleText.setText(dataBean.getTitle());
        // Checked on every bind, so after markRead the mark appears when this row is next bound,
        // as the click test in ListFragmentTest sees.
        holder.readText.setVisibility(
                ReadRecordManager.getInstance().isRead(dataBean.get_id()) ? View.VISIBLE : View.GONE);
        // Holds the position at bind time as an Integer; for example, the row bound at 3 carries
        // 3, which the listener reads back.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Finds the three views once per inflated row, so binding again needs no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView coverImage;
        final TextView titleText;
        final TextView readText;

        ViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.ivCover);
            titleText = itemView.findViewById(R.id.tvTitle);
            readText = itemView.findViewById(R.id.tvRead);
        }
    }
}
