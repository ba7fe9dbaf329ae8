package com.draveno.view.entities;

import com.draveno.domain.model.AbstractBaseEntity;
import com.draveno.exceptions.FragmentException;
import com.draveno.helpers.StateHelper;
import com.draveno.services.GooglePlayCheckService;
import com.draveno.services.managers.UserRoleManager;
import com.draveno.view.components.AbstractFragment;

import javax.inject.Inject;

import org.joda.time.DateTime;

/**
 * A tab of an entity's detail screen: it shows one entity on one selected day, downloads it again
 * for a new day and fills its views from what was stored.
 *
 * @param <T> the entity type
 */
public abstract class AbstractEntityDetailsFragment<T extends AbstractBaseEntity> extends AbstractFragment {

    @Inject
    UserRoleManager userRoleManager;

    @Inject
    GooglePlayCheckService googlePlayCheckService;

    @Inject
    StateHelper stateHelper;

    protected DateTime selectedDate;

    protected T selectedEntity;

    @Override
    protected void initComponent() throws FragmentException {
        super.initComponent();
        selectedDate = (DateTime) getArguments().getSerializable("selectedDate");
        if (selectedDate == null) {
            selectedDate = stateHelper.getCalendarDateEntity();
        }
        selectedEntity = getEntity();
        prepareDownloadEntityDetails(selectedDate);
    }

    public void prepareDownloadEntityDetails(DateTime date) {
        selectedDate = date;
        hideView();
        downloadEntityDetails();
    }

    protected abstract T getEntity();

    protected abstract void downloadEntityDetails();

    protected abstract void hideView();

    protected abstract void fillView();
}
