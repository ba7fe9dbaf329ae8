/*
 * Binds each DetailedActivity of a list to a row inflated from the timeline item layout, always
 * through a DrivingViewHolder whatever the view type. The click listener held by the adapter is
 * handed to each holder at bind time, so rows report clicks, private/pro checks and comment taps
 * back through OnTimelineItemClickListener. A null list shows no rows.
 */
package com.draveno.view.components.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.draveno.R;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.view.components.adapter.viewholder.DrivingViewHolder;
import com.draveno.view.components.adapter.viewholder.TimelineViewHolder;

import java.util.List;

/**
 * The rows of the timeline tab, one per activity of the day.
 */
public class TimelineRecyclerViewAdapter extends RecyclerView.Adapter<TimelineViewHolder> {

    private final Context context;
    private final PreferencesHelper preferencesHelper;
    private List<DetailedActivity> mDataset;
    private OnTimelineItemClickListener onItemClickListener;

    public TimelineRecyclerViewAdapter(Context context, PreferencesHelper preferencesHelper, List<DetailedActivity> dataset) {
        this.context = context;
        this.preferencesHelper = preferencesHelper;
        this.mDataset = dataset;
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row gets the same layout and holder class.
        return new DrivingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_entity_details_timeline, parent, false),
                preferencesHelper);
    }

    @Override
    public void onBindViewHolder(TimelineViewHolder holder, int position) {
        // Set on every bind, so a recycled holder picks up the listener current at that moment
        // rather than one from an earlier bind.
        holder.setOnTimelineItemClickListener(onItemClickListener);
        holder.bind(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        return mDataset == null ? 0 : mDataset.size();
    }

    /**
     * Only swaps the reference; the RecyclerView shows the new rows once the adapter is notified
     * of the change.
     */
    public void setmDataset(List<DetailedActivity> dataset) {
        this.mDataset = dataset;
    }

    /**
     * Takes effect for rows bound after this call, since the listener is handed out in
     * onBindViewHolder.
     */
    public void setOnItemClickListener(OnTimelineItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnTimelineItemClickListener {
        void onItemClick(DetailedActivity data);

        void onPrivateProCheckChanged(DetailedActivity activity, boolean checked);

        void onCommentClick(DetailedActivity activity, CharSequence title, Button comment);
    }
}
