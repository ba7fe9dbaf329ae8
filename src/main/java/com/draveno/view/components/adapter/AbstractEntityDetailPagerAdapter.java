/*
 * Builds the two tabs of an entity detail pager through the subclass factories and tracks the live
 * fragments by position so the screen can reach them. instantiateItem fills a slot and destroyItem
 * clears it, so getViewPagerFragments holds null for pages the pager has released. The tab count
 * given to the constructor fixes both getCount and the array size.
 */
package com.draveno.view.components.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.draveno.view.entities.AbstractEntityDetailsFragment;

import org.joda.time.DateTime;

/**
 * The status page (0) and the timeline page (1) of an entity's detail screen; keeps the pages
 * that exist so that the screen can reload them for a new day.
 */
public abstract class AbstractEntityDetailPagerAdapter extends FragmentStatePagerAdapter {

    protected final Long entityId;
    protected final DateTime selectedDate;
    private final AbstractEntityDetailsFragment[] viewPagerFragments;

    public AbstractEntityDetailPagerAdapter(FragmentManager fm, int numOfTabs, Long entityId, DateTime selectedDate) {
        super(fm);
        this.entityId = entityId;
        this.selectedDate = selectedDate;
        // numOfTabs also sets getCount; every position other than 0 gets a timeline fragment.
        this.viewPagerFragments = new AbstractEntityDetailsFragment[numOfTabs];
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? createStatusFragment() : createTimelineFragment();
    }

    protected abstract AbstractEntityDetailsFragment createStatusFragment();

    protected abstract AbstractEntityDetailsFragment createTimelineFragment();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment restored from saved state without calling getItem,
        // so the slot is filled here rather than in getItem.
        AbstractEntityDetailsFragment fragment = (AbstractEntityDetailsFragment) super.instantiateItem(container, position);
        viewPagerFragments[position] = fragment;
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The slot is cleared before the superclass releases the page, so callers do not reach a
        // fragment the pager has let go.
        viewPagerFragments[position] = null;
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return viewPagerFragments.length;
    }

    public AbstractEntityDetailsFragment[] getViewPagerFragments() {
        // Returns the live array itself; entries are null for pages not currently instantiated.
        return viewPagerFragments;
    }
}
