/*
 * Binds a help-record list held by the caller into rows inflated from item_home_call. Each
 * ViewHolder looks up its three text views once, and onBindViewHolder fills them from the record
 * at that position.
 */
package cn.tormebex.krhelper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.tormebex.krhelper.R;
import cn.tormebex.krhelper.bean.HelpRecordBean;

import java.util.List;

/**
 * A row per help call: the relative, when the call started and how long it lasted.
 */
public class HomeCallListAdapter extends RecyclerView.Adapter<HomeCallListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Kept by reference, not copied: changes the caller makes show once it notifies the adapter.
     */
    private final List<HelpRecordBean.HelpRecordData> itemList;

    public HomeCallListAdapter(Context context, List<HelpRecordBean.HelpRecordData> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself, while the
        // parent still supplies its layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_call, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HelpRecordBean.HelpRecordData data = itemList.get(position);
        holder.text_call_name.setText(data.getGiven_name());
        holder.text_call_time.setText(data.getStart_time());
        // Seconds become minutes and seconds: a duration of 125 gives 125/60 = 2 and 125%60 = 5,
        // shown as 2分5秒.
        holder.text_call_duration.setText(data.getDuration() / 60 + "分" + data.getDuration() % 60 + "秒");
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text_call_name;
        final TextView text_call_time;
        final TextView text_call_duration;

        ViewHolder(View itemView) {
            super(itemView);
            text_call_name = itemView.findViewById(R.id.text_call_name);
            text_call_time = itemView.findViewById(R.id.text_call_time);
            text_call_duration = itemView.findViewById(R.id.text_call_duration);
        }
    }
}
