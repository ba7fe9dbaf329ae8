/*
 * Lists the fleet's persons and opens PersonDetailActivity for the one tapped. initComponent
 * attaches an empty ArrayAdapter of names to the list and starts downloadPersons, which collects
 * all persons into one list, caches each in PersonManager and appends it to both the persons list
 * and the adapter. Both are filled in the same loop, so a row position in the view indexes the
 * matching PersonDTO.
 */
package com.draveno.view.persons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.services.NetworkService;
import com.draveno.services.interactors.PersonInteractor;
import com.draveno.services.managers.PersonManager;
import com.draveno.utils.TaskResultUtils;
import com.draveno.view.components.AbstractTelefleetActivity;
import com.draveno.view.components.mask.LoadingMask;
import com.draveno.view.menu.MenuPagesEnum;
import com.draveno.webservices.dto.PersonDTO;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The persons of the fleet; a click opens the person's detail.
 */
public class PersonsActivity extends AbstractTelefleetActivity {

    @Inject
    PersonInteractor personInteractor;

    @Inject
    PersonManager personManager;

    @Inject
    NetworkService networkService;

    /**
     * Kept parallel to the adapter: entry i is the person whose name is shown in row i.
     */
    private final List<PersonDTO> persons = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void prepareInjection() {
        ((TelefleetApplication) getApplication()).getAppComponent()
                .personListComponent(new PersonModule(), new UserModule())
                .inject(this);
    }

    @Override
    protected void addContentView() {
        setContentView(R.layout.activity_persons);
    }

    @Override
    public MenuPagesEnum getMenuPageActivity() {
        return MenuPagesEnum.PERSONS_PAGE;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.navigation_drawer_persons);
    }

    @Override
    protected void initComponent(Bundle savedInstanceState) throws Exception {
        super.initComponent(savedInstanceState);

        // Starts empty; rows appear only when the download delivers its list.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) findViewById(R.id.persons_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on persons and the adapter holding the same order, so position picks the
                // person whose name was tapped.
                PersonDTO person = persons.get(position);
                Intent intent = new Intent(PersonsActivity.this, PersonDetailActivity.class);
                // The detail screen gets the id and the display name; no date extra is passed from
                // this list.
                intent.putExtra("entityId", person.getId());
                intent.putExtra("entityName", person.getName());
                startActivity(intent);
            }
        });

        downloadPersons();
    }

    private void downloadPersons() {
        // Offline the list stays empty and no mask is shown.
        if (!networkService.isConnectedFollowingPreferences()) {
            networkService.displayNoConnectionMessage();
            return;
        }
        LoadingMask.newInstance(this).show();
        // toList gathers every emitted person, so the onNext below runs once with the whole list,
        // and it runs on the main thread where the adapter may be changed.
        personInteractor.getPersons()
                .toList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<List<PersonDTO>>() {
                            @Override
                            public void call(List<PersonDTO> personDTOs) {
                                for (PersonDTO personDTO : personDTOs) {
                                    // Caching each person lets later screens find it in
                                    // PersonManager by id.
                                    personManager.add(personDTO.getId(), personDTO);
                                    persons.add(personDTO);
                                    adapter.add(personDTO.getName());
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The mask is hidden in both the error and the completion callback
                                // because only one of the two runs.
                                Toast.makeText(PersonsActivity.this, TaskResultUtils.getTaskResult(throwable).getResourceTextId(), Toast.LENGTH_SHORT).show();
                                LoadingMask.newInstance(PersonsActivity.this).hide();
                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {
                                LoadingMask.newInstance(PersonsActivity.this).hide();
                            }
                        });
    }
}
