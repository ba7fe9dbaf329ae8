/*
 * Supplies the person versions of the status and timeline tabs, each built for the entity id and
 * day given to the constructor.
 */
package com.draveno.view.components.adapter;

import androidx.fragment.app.FragmentManager;

import com.draveno.view.entities.AbstractEntityDetailsFragment;
import com.draveno.view.persons.PersonDetailsStatusFragment;
import com.draveno.view.persons.PersonDetailsTimelineFragment;

import org.joda.time.DateTime;

public class PersonDetailPagerAdapter extends AbstractEntityDetailPagerAdapter {

    public PersonDetailPagerAdapter(FragmentManager fm, int numOfTabs, Long entityId, DateTime selectedDate) {
        super(fm, numOfTabs, entityId, selectedDate);
    }

    @Override
    protected AbstractEntityDetailsFragment createStatusFragment() {
        // Used by getItem for position 0; the id and date are the final values passed to the
        // constructor.
        return PersonDetailsStatusFragment.newInstance(entityId, selectedDate);
    }

    @Override
    protected AbstractEntityDetailsFragment createTimelineFragment() {
        // Used by getItem for every position other than 0.
        return PersonDetailsTimelineFragment.newInstance(entityId, selectedDate);
    }
}
