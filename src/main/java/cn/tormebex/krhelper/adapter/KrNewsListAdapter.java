/*
 * Fills item_kr_news rows with each item's head text and its picture, loaded through the shared
 * Universal Image Loader. Row taps go to one optional listener that the screen sets.
 */
package cn.tormebex.krhelper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tormebex.krhelper.R;
import cn.tormebex.krhelper.bean.KrNewsBean;
import cn.tormebex.krhelper.utils.ImageManager;

import java.util.List;

/**
 * A row per news item or story: its picture and its head; a tap reports the row's position.
 */
public class KrNewsListAdapter extends RecyclerView.Adapter<KrNewsListAdapter.ViewHolder> {
    private final Context context;
    private final List<KrNewsBean.KrNewsData> itemList;
    /**
     * Null until setOnItemClickListener is called; until then taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public KrNewsListAdapter(Context context, List<KrNewsBean.KrNewsData> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_kr_news, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        KrNewsBean.KrNewsData data = itemList.get(position);
        holder.text_notice_head.setText(data.getNotice_head());
        // Uses the loader's default display options, unlike head images, which take
        // ImageManager.getViewsHeadOptions.
        ImageManager.getInstance().displayImage(data.getNotice_pic(), holder.image_notice_pic);
        // A new listener is set on each bind, replacing the one left from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at tap time, so it matches the list after inserts
                    // or removals. While a change is pending it can be RecyclerView.NO_POSITION
                    // (-1), and the listener receives that value as is.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Reports only the position, so the receiver indexes the list itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image_notice_pic;
        final TextView text_notice_head;

        ViewHolder(View itemView) {
            super(itemView);
            image_notice_pic = itemView.findViewById(R.id.image_notice_pic);
            text_notice_head = itemView.findViewById(R.id.text_notice_head);
        }
    }
}
