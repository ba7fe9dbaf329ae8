/*
 * Base holder for timeline rows. bind fills the parts every row shares: status colour, time-range
 * title, duration, the private/pro switch and the comment button. It then hands over to
 * bindSpecific in the subclass. Views are looked up once in the constructor and reused as the
 * RecyclerView recycles the holder, so each bind resets the visibilities an earlier bind may have
 * changed. Card clicks and switch changes go to the listener if one is set.
 */
package com.draveno.view.components.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.draveno.R;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.EntityStatusType;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.internal.services.ResourcesHandlerServiceImpl;
import com.draveno.internal.services.UnitsHandlerServiceImpl;
import com.draveno.services.ResourcesHandlerService;
import com.draveno.services.UnitsHandlerService;
import com.draveno.view.components.adapter.TimelineRecyclerViewAdapter;
import com.draveno.view.components.texts.RobotoMediumTextView;

public abstract class TimelineViewHolder extends RecyclerView.ViewHolder {

    protected final Context mContext;
    private final PreferencesHelper mPreferencesHelper;
    /**
     * Created per holder from the item view's context; protected so subclasses can format their
     * own values.
     */
    protected UnitsHandlerService unitsHandlerService;
    private ResourcesHandlerService resourcesHandlerService;
    private CardView mCardView;
    private RelativeLayout mItemStatusView;
    protected RobotoMediumTextView mTitleView;
    private TextView durationValueTextView;
    private SwitchCompat privateModeSwitchCompat;
    private LinearLayout fullActionsLinearLayout;
    protected AppCompatButton commentView;
    // Set while binding so programmatic switch changes are not reported
    private boolean isInitializingHolder = false;

    protected TimelineRecyclerViewAdapter.OnTimelineItemClickListener onTimelineItemClickListener;

    public TimelineViewHolder(View itemView, PreferencesHelper preferencesHelper) {
        super(itemView);
        mContext = itemView.getContext();
        this.mPreferencesHelper = preferencesHelper;
        unitsHandlerService = new UnitsHandlerServiceImpl(mContext);
        resourcesHandlerService = new ResourcesHandlerServiceImpl(mContext);
        findTimelineViews(itemView);
    }


    public void bind(DetailedActivity activity) {

        // The flag covers the whole bind because setChecked in prepareSwitchPro fires the listener
        // left from this holder's previous bind, which would otherwise report a change for the old
        // activity.
        this.isInitializingHolder = true;
        // Hidden first; prepareSwitchPro or prepareBaseComment shows it again when the switch or
        // comments are available, so a row with neither keeps it hidden.
        fullActionsLinearLayout.setVisibility(View.GONE);
        prepareColors(activity);
        prepareTitle(activity);
        prepareDuration(activity);
        prepareSwitchPro(activity);
        prepareBaseComment(activity);
        // bindSpecific runs after the shared steps, so a subclass can change what they set.
        bindSpecific(activity);
        mCardView.setOnClickListener(view -> onMainActivityLayoutClick(activity));

        // The listener is replaced on each bind so it captures the activity now shown.
        privateModeSwitchCompat.
                setOnCheckedChangeListener((compoundButton, isChecked) ->  {
                    if (!isInitializingHolder) {
                        onActivityPrivateProSwitchCheckedChanged(isChecked, TimelineViewHolder.this, activity);
                    }
                }
       );

        this.isInitializingHolder = false;
    }

    public abstract void bindSpecific(DetailedActivity activity);


    private void findTimelineViews(View itemView) {

        mCardView = (CardView) itemView.findViewById(R.id.entity_details_timeline_item_card_view);

        mItemStatusView = (RelativeLayout) itemView.findViewById(R.id.entity_details_timeline_item_status_relative_layout);
        mTitleView = (RobotoMediumTextView) itemView.findViewById(R.id.title);
        durationValueTextView = (TextView) itemView.findViewById(R.id.duration);
        privateModeSwitchCompat = (SwitchCompat) itemView.findViewById(R.id.private_pro_switch);
        fullActionsLinearLayout = itemView.findViewById(R.id.entity_details_timeline_actions_full_layout);
        commentView = itemView.findViewById(R.id.comment_action);
    }

    private void prepareTitle(DetailedActivity activity) {
        // Joins start and end as "HH:mm - HH:mm", for example 08:15 - 09:40.
        mTitleView.setText(
                new StringBuilder(activity.getDateFrom().toString("HH:mm")).append(" - ")
                        .append(activity.getDateTo().toString("HH:mm"))
                        .toString()
        );
    }

    private void prepareSwitchPro(DetailedActivity activity) {
        EntityStatusType entityStatusType = EntityStatusType.convertStatusToEntityStatusType(activity.getStatus());

        boolean displayPrivateSwitchPro = EntityStatusType.isStatusValidForPrivatePro(activity.getStatus());
        // Any status other than PRIVATE counts as pro, and pro means the switch is checked.
        boolean isCurrentPro = !entityStatusType.equals(EntityStatusType.PRIVATE);

        if (displayPrivateSwitchPro && mPreferencesHelper.hasPrivateProActivitySwitchRole()) {
            // The last activity gets no switch unless the stored person-activity profile flag is
            // set.
            if (activity.isLastActivity() && !mPreferencesHelper.storedHasPersonActivityProfile()) {
                privateModeSwitchCompat.setVisibility(View.GONE);
            } else {
                privateModeSwitchCompat.setVisibility(View.VISIBLE);
                fullActionsLinearLayout.setVisibility(View.VISIBLE);
                initializePrivateProSwitchText(isCurrentPro);
            }
        } else {
            privateModeSwitchCompat.setVisibility(View.GONE);
        }
    }

    private void prepareBaseComment(DetailedActivity activity) {
        // The comments role sets visibility here; the subclass's prepareComment runs last and may
        // still hide the button.
        int commentVisibility = (mPreferencesHelper.hasActivityCommentsRole()) ?
                View.VISIBLE : View.GONE;

        if(commentVisibility == View.VISIBLE) {
            fullActionsLinearLayout.setVisibility(View.VISIBLE);
        }

        commentView.setVisibility(commentVisibility);

        prepareComment(activity);
    }

    protected abstract void prepareComment(DetailedActivity activity);

    private void initializePrivateProSwitchText(boolean isCurrentPro) {

        // Checked (pro) shows the switch_off text and unchecked shows the switch_on text.
        int message = isCurrentPro ? R.string.detail_entity_private_pro_switch_off : R.string.detail_entity_private_pro_switch_on;
        privateModeSwitchCompat.setChecked(isCurrentPro);
        privateModeSwitchCompat.setText(mContext.getString(message));
    }


    private void prepareColors(DetailedActivity activity) {
        int statusColor = resourcesHandlerService.getEntityStatusColorResource(activity.getStatus());

        mItemStatusView.setBackgroundColor(statusColor);
        mTitleView.setTextColor(statusColor);
    }

    private void prepareDuration(DetailedActivity activity) {
        durationValueTextView.setText(unitsHandlerService.buildFormattedDuration(activity.getDuration()));
    }

    private void onActivityPrivateProSwitchCheckedChanged(boolean isChecked, TimelineViewHolder viewHolder, DetailedActivity activity) {

        // The label follows the new state before the listener is told, so text and checked state
        // stay in step.
        initializePrivateProSwitchText(isChecked);
        if(onTimelineItemClickListener != null) {
            onTimelineItemClickListener.onPrivateProCheckChanged(activity, isChecked);
        }
    }

    private void onMainActivityLayoutClick(DetailedActivity activity) {
        if(onTimelineItemClickListener != null) {
            onTimelineItemClickListener.onItemClick(activity);
        }
    }


    public void setOnTimelineItemClickListener(TimelineRecyclerViewAdapter.OnTimelineItemClickListener listener) {
        // Until a listener is set, card clicks, comment clicks and switch changes are not
        // reported.
        this.onTimelineItemClickListener = listener;
    }
}
