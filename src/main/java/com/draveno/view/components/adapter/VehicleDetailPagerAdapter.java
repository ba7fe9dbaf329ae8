package com.draveno.view.components.adapter;

import androidx.fragment.app.FragmentManager;

import com.draveno.view.entities.AbstractEntityDetailsFragment;
import com.draveno.view.vehicles.VehicleDetailsStatusFragment;
import com.draveno.view.vehicles.VehicleDetailsTimelineFragment;

import org.joda.time.DateTime;

/**
 * Vehicle detail pages. Each page is built for the entity id and the day passed to the
 * constructor.
 */
public class VehicleDetailPagerAdapter extends AbstractEntityDetailPagerAdapter {

    public VehicleDetailPagerAdapter(FragmentManager fm, int numOfTabs, Long entityId, DateTime selectedDate) {
        super(fm, numOfTabs, entityId, selectedDate);
    }

    @Override
    protected AbstractEntityDetailsFragment createStatusFragment() {
        return VehicleDetailsStatusFragment.newInstance(entityId, selectedDate);
    }

    @Override
    protected AbstractEntityDetailsFragment createTimelineFragment() {
        return VehicleDetailsTimelineFragment.newInstance(entityId, selectedDate);
    }
}
