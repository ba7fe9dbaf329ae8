/*
 * Full-screen map for one person, started by PersonDetailActivity with entityId, argFlag,
 * selectedActivity and selectedDate extras. initComponent reads those extras and loads the person
 * for the action bar title. It then places a PersonDetailsMapFragment built from the same values
 * into act_map_main_layout.
 */
package com.draveno.view.persons;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.Person;
import com.draveno.services.managers.PersonManager;
import com.draveno.view.components.AbstractBackActivity;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class PersonDetailMapActivity extends AbstractBackActivity {

    @Inject
    PersonManager personManager;

    private Person person;

    @Override
    protected void addContentView() {
        setContentView(R.layout.activity_map);
    }

    @Override
    protected void prepareInjection() {
        ((TelefleetApplication) getApplication()).getAppComponent()
                .personDetailComponent(new PersonModule(), new GooglePlayModule(), new UserModule(), new PositionModule())
                .inject(this);
    }

    @Override
    protected void initComponent(Bundle savedInstanceState) throws Exception {
        // A missing entityId becomes -1 and a missing argFlag 0; both reach the fragment
        // unchanged.
        Long entityId = getIntent().getLongExtra("entityId", -1L);
        int argFlag = getIntent().getIntExtra("argFlag", 0);
        DetailedActivity detailedActivity = (DetailedActivity) getIntent().getSerializableExtra("selectedActivity");
        // Without a selectedDate extra the string is null, and Joda's DateTime treats a null
        // instant as the current time.
        DateTime selectedDate = new DateTime(getIntent().getStringExtra("selectedDate"));

        // Only the title uses the loaded person; the fragment receives the raw entityId.
        findPerson(entityId);

        FragmentManager fm = getSupportFragmentManager();
        PersonDetailsMapFragment personDetailsMapFragment = PersonDetailsMapFragment.newInstance(entityId, detailedActivity, selectedDate, argFlag);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.act_map_main_layout, personDetailsMapFragment);
        transaction.commit();

        addBackButtonToActionBar();

        // Falls back to the generic map label when no person was found for the id.
        if (person != null)
            getSupportActionBar().setTitle(person.getName());
        else
            getSupportActionBar().setTitle(getResources().getString(R.string.action_bar_map));
    }

    private void findPerson(Long entityId) {
        person = personManager.findUnique(entityId, true);
    }
}
