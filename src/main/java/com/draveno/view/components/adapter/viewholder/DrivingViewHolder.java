/*
 * Timeline row for driving activities. On top of the shared bind it fills three icon, value and
 * unit rows for distance, consumption and average speed. It also fills an address block that only
 * stand-by rows show. Distance and duration are parsed to numbers only to compute the average
 * speed, while the distance and consumption rows format the raw strings through the units service.
 * It also settles comment visibility and the comment click, which the base class calls after it
 * applies the comments role.
 */
package com.draveno.view.components.adapter.viewholder;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lannotix.android.design.base.utils.DrawableUtils;
import com.draveno.R;
import com.draveno.domain.model.Address;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.EntityStatusType;
import com.draveno.helpers.PreferencesHelper;

import org.apache.commons.lang.StringUtils;

public class DrivingViewHolder extends TimelineViewHolder {

    /**
     * Each of the three row layouts holds the same icon, value and unit child views, which
     * prepareDrivingData fills.
     */
    private LinearLayout distanceEntityStatusActivity;
    private LinearLayout consumptionEntityStatusActivity;
    private LinearLayout speedEntityStatusActivity;
    private LinearLayout addressLinearLayout;
    private TextView addressStreetTextView;
    private TextView addressLocalityTextView;
    private LinearLayout addressPoiLinearLayout;
    private TextView addressPoiTextView;

    public DrivingViewHolder(View itemView, PreferencesHelper preferencesHelper) {
        // The base constructor looks up the shared views and creates unitsHandlerService before
        // this class finds its own views.
        super(itemView, preferencesHelper);
        findDrivingViews(itemView);
    }

    private void findDrivingViews(View itemView) {
        this.distanceEntityStatusActivity = (LinearLayout) itemView.findViewById(R.id.entity_details_timeline_distance_activity);
        this.consumptionEntityStatusActivity = (LinearLayout) itemView.findViewById(R.id.entity_details_timeline_consumption_activity);
        this.speedEntityStatusActivity = (LinearLayout) itemView.findViewById(R.id.entity_details_timeline_speed_activity);
        this.addressLinearLayout = (LinearLayout) itemView.findViewById(R.id.entity_details_timeline_item_address_layout);
        this.addressStreetTextView = (TextView) itemView.findViewById(R.id.entity_details_timeline_item_address_street_text_view);
        this.addressLocalityTextView = (TextView) itemView.findViewById(R.id.entity_details_timeline_item_address_locality_text_view);
        this.addressPoiLinearLayout = (LinearLayout) itemView.findViewById(R.id.entity_details_timeline_item_poi_layout);
        this.addressPoiTextView = (TextView) itemView.findViewById(R.id.entity_details_timeline_item_poi_text_view);
    }

    @Override
    public void bindSpecific(DetailedActivity activity) {
        Double duration = null;
        Double distance = null;
        // Unparsable values leave the average speed without input
        try {
            // A blank distance gives null. A non-numeric one throws before the duration is parsed,
            // so both stay null. For example "12.5" yields 12.5 and the duration is then parsed.
            distance = StringUtils.isNotBlank(activity.getDistance()) ? Double.valueOf(activity.getDistance()) : null;
            duration = unitsHandlerService.parseDuration(activity.getDuration());
        } catch (NumberFormatException ignored) {
        }

        prepareAddress(activity);

        prepareDrivingData(distanceEntityStatusActivity,
                R.drawable.entity_distance,
                unitsHandlerService.buildFormattedDistance(activity.getDistance()),
                R.string.txt_unit_counter);
        prepareDrivingData(consumptionEntityStatusActivity,
                R.drawable.entity_consumption,
                unitsHandlerService.buildFormattedConsumption(activity.getConsumption()),
                R.string.txt_unit_gas);
        prepareDrivingData(speedEntityStatusActivity,
                R.drawable.entity_speed,
                unitsHandlerService.computeAverageSpeed(distance, duration),
                R.string.txt_unit_dashboard);
    }

    private void prepareDrivingData(LinearLayout drivingLayout, int drawableResourceId, String value, int unitResourceId) {
        // Children are found by the same ids inside each row layout, so all three rows must share
        // that child layout.
        ImageView imageView = (ImageView) drivingLayout.findViewById(R.id.entity_status_activity_image_view);
        TextView valueTextView = (TextView) drivingLayout.findViewById(R.id.entity_status_activity_value_text_view);
        TextView unitTextView = (TextView) drivingLayout.findViewById(R.id.entity_status_activity_unit_text_view);

        imageView.setImageDrawable(ContextCompat.getDrawable(mContext, drawableResourceId));
        valueTextView.setText(value);
        unitTextView.setText(mContext.getString(unitResourceId));
    }


    /**
     * Only STAND_BY rows show the address block; rows of other statuses hide it, so a recycled row
     * does not keep another row's address.
     */
    private void prepareAddress(DetailedActivity detailedActivity) {

        EntityStatusType entityStatusType = EntityStatusType.convertStatusToEntityStatusType(detailedActivity.getStatus());

        if (EntityStatusType.STAND_BY.equals(entityStatusType)) {
            addressLinearLayout.setVisibility(View.VISIBLE);
            // The position's address wins; the arrival address is used only when the position has
            // none or it is not valid.
            Address address = detailedActivity.getPos().getAddress();
            if (address == null || !address.isValid()) {
                address = detailedActivity.getArrival().getAddress();
            }


            if (address != null && address.isValid()) {
                addressLinearLayout.setVisibility(View.VISIBLE);
                String street = address.formattedStreet();
                String formattedLocality = address.formattedLocality();

                // A point of interest replaces street and locality: those two views are hidden and
                // only the POI text is shown.
                if (detailedActivity.getPos().getPoi() != null) {
                    addressPoiLinearLayout.setVisibility(View.VISIBLE);
                    addressStreetTextView.setVisibility(View.GONE);
                    addressLocalityTextView.setVisibility(View.GONE);
                    addressPoiTextView.setText(detailedActivity.getPos().getPoi().toString());

                }
                else {
                    // The POI block is hidden and the street views made visible again, since a
                    // recycled row may have hidden them for a POI.
                    addressPoiLinearLayout.setVisibility(View.GONE);




                    if (address.isValid()) {
                        addressStreetTextView.setText(street);
                        addressLocalityTextView.setText(formattedLocality);
                        addressStreetTextView.setVisibility(View.VISIBLE);
                        addressLocalityTextView.setVisibility(View.VISIBLE);
                    } else {
                        addressLinearLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                addressLinearLayout.setVisibility(View.GONE);
            }
        } else {
            addressLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void prepareComment(DetailedActivity detailedActivity) {
        EntityStatusType entityStatusType = EntityStatusType.convertStatusToEntityStatusType(detailedActivity.getStatus());

        // NOT_ASSOCIATED rows hide the comment button, overriding the role-based visibility set
        // just before in prepareBaseComment; other statuses keep that visibility.
        if (EntityStatusType.NOT_ASSOCIATED.equals(entityStatusType)) {
            commentView.setVisibility(View.GONE);
        }

        else {

            commentView.setText(detailedActivity.getCommentCount().toString());

            // Below Android 6.0 (API 23) the comment icon is set and tinted gray in code.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                commentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_reply_text, 0, 0, 0);
                DrawableUtils.setTint(mContext, commentView.getCompoundDrawables()[0], R.color.gray_600);
            }

            // The click passes the row's time-range title and the button itself, and does nothing
            // while no listener is set.
            commentView.setOnClickListener(view -> {
                if (onTimelineItemClickListener != null) {
                    onTimelineItemClickListener.onCommentClick(detailedActivity, mTitleView.getText(), commentView);
                }
            });


        }
    }
}
