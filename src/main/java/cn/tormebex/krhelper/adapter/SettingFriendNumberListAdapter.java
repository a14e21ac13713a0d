/*
 * Lists the blind relatives linked to this helper in item_setting_friend rows, showing each one's
 * remark and account. The position of a tapped row goes to a listener the screen may set.
 */
package cn.tormebex.krhelper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.tormebex.krhelper.R;
import cn.tormebex.krhelper.bean.SettingFriendNumberBean;

import java.util.List;

/**
 * A row per blind relative: the remark and the account; a tap reports the row's position.
 */
public class SettingFriendNumberListAdapter extends RecyclerView.Adapter<SettingFriendNumberListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Kept by reference, not copied: the caller's later changes show once it notifies the adapter.
     */
    private final List<SettingFriendNumberBean.SettingFriendNumberData> itemList;
    /**
     * Null until setOnIitemClickListener runs; taps before then do nothing.
     */
    private OnIitemClickListener onIitemClickListener;

    public SettingFriendNumberListAdapter(Context context, List<SettingFriendNumberBean.SettingFriendNumberData> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public void setOnIitemClickListener(OnIitemClickListener onIitemClickListener) {
        this.onIitemClickListener = onIitemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_setting_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SettingFriendNumberBean.SettingFriendNumberData data = itemList.get(position);
        holder.text_given_name.setText(data.getGiven_name());
        holder.text_blind_account.setText(data.getBlind_account());
        // Set again on every bind, so a click always refers to the holder's current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIitemClickListener != null) {
                    // getAdapterPosition is read at tap time, so the position matches the list
                    // after inserts or removals. While changes are pending it is
                    // RecyclerView.NO_POSITION (-1), and the listener must check for that before
                    // indexing.
                    onIitemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * The listener gets only an index into the list given to the constructor.
     */
    public interface OnIitemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text_given_name;
        final TextView text_blind_account;

        ViewHolder(View itemView) {
            super(itemView);
            text_given_name = itemView.findViewById(R.id.text_given_name);
            text_blind_account = itemView.findViewById(R.id.text_blind_account);
        }
    }
}
