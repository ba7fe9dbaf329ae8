/*
 * Signs the user in. initComponent wires the button, and onLoginClick checks both fields and
 * connectivity, stores the credentials and requests the user on a new thread, handling the answer
 * on the main thread. onUserReceived stores roles and person id, then either opens PersonsActivity
 * at once or first downloads the person's light info into PersonManager and opens
 * EntityDetailPersonProfileActivity for that person id. Every path after the mask is shown hides
 * it again, either in openHome or in onLoginFailed.
 */
package com.draveno.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.user.UserModule;
import com.draveno.domain.model.TaskResult;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.services.NetworkService;
import com.draveno.services.interactors.PersonInteractor;
import com.draveno.services.interactors.UserInteractor;
import com.draveno.services.managers.PersonManager;
import com.draveno.utils.TaskResultUtils;
import com.draveno.view.components.AbstractActivity;
import com.draveno.view.components.mask.LoadingMask;
import com.draveno.view.entities.EntityDetailPersonProfileActivity;
import com.draveno.view.persons.PersonsActivity;
import com.draveno.webservices.dto.PersonDTO;
import com.draveno.webservices.dto.UserDTO;
import com.lannotix.android.design.base.utils.ViewUtils;

import org.apache.commons.lang.StringUtils;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The launcher: checks the credentials against the server, stores them with the user's roles and
 * opens the home screen, the persons list or, for a person activity profile, the user's own
 * activity.
 */
public class LoginActivity extends AbstractActivity {

    @Inject
    PreferencesHelper preferencesHelper;

    @Inject
    NetworkService networkService;

    @Inject
    UserInteractor userInteractor;

    @Inject
    PersonInteractor personInteractor;

    @Inject
    PersonManager personManager;

    private TextInputEditText loginEditText;
    private TextInputEditText passwordEditText;

    @Override
    protected void prepareInjection() {
        ((TelefleetApplication) getApplication()).getAppComponent()
                .loginComponent(new UserModule())
                .inject(this);
    }

    @Override
    protected void addContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initComponent(Bundle savedInstanceState) throws Exception {
        super.initComponent(savedInstanceState);
        new LoginStateHelper(this).setup();

        loginEditText = (TextInputEditText) findViewById(R.id.login_loginEdit);
        passwordEditText = (TextInputEditText) findViewById(R.id.login_passwordEdit);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginClick();
            }
        });
    }

    private void onLoginClick() {
        String login = loginEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // Both checks run before either result is tested, so an empty login and an empty password
        // each get their error at once; joining the calls in one || expression would skip the
        // second check whenever the first field is empty.
        boolean loginMissing = showErrorIfEmpty(R.id.login_loginLayout, login, R.string.login_error_empty_login);
        boolean passwordMissing = showErrorIfEmpty(R.id.login_passwordLayout, password, R.string.login_error_empty_password);
        if (loginMissing || passwordMissing) {
            return;
        }
        // When offline nothing is stored and no mask is shown; the no-connection message is the
        // only feedback.
        if (!networkService.isConnectedFollowingPreferences()) {
            networkService.displayNoConnectionMessage();
            return;
        }
        ViewUtils.hideKeyboard(this);
        LoadingMask.newInstance(this).show();
        // The credentials are written to the preferences before getUser is subscribed.
        preferencesHelper.storeCredentials(login, password);
        // The request runs on a new thread and its results are delivered on the main thread, where
        // views and toasts may be touched; an error is turned into a TaskResult whose text
        // onLoginFailed shows.
        userInteractor.getUser()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<UserDTO>() {
                            @Override
                            public void call(UserDTO user) {
                                onUserReceived(user);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onLoginFailed(TaskResultUtils.getTaskResult(throwable));
                            }
                        });
    }

    /**
     * Sets the error text on the enclosing TextInputLayout and returns true for a null or empty
     * value, as StringUtils.isEmpty decides; a value made only of spaces counts as filled.
     */
    private boolean showErrorIfEmpty(int layoutId, String value, int errorId) {
        if (StringUtils.isEmpty(value)) {
            ((TextInputLayout) findViewById(layoutId)).setError(getString(errorId));
            return true;
        }
        return false;
    }

    /**
     * Roles and person id are stored before the profile check and before any screen opens.
     */
    private void onUserReceived(UserDTO user) {
        preferencesHelper.storeRoles(user.getRoles());
        preferencesHelper.storePersonId(user.getPersonId());
        // Without the person activity profile the persons list becomes the home screen and no
        // further request is made.
        if (!preferencesHelper.storedHasPersonActivityProfile()) {
            openHome(new Intent(this, PersonsActivity.class));
            return;
        }
        // Final so the anonymous callbacks can capture it; the same id keys the stored person and
        // is passed as "entityId" to the detail screen.
        final Long personId = user.getPersonId();
        personInteractor.getLightInfo(personId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<PersonDTO>() {
                            @Override
                            public void call(PersonDTO personDTO) {
                                personManager.add(personId, personDTO);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onLoginFailed(TaskResultUtils.getTaskResult(throwable));
                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {
                                // Runs on completion, after onNext has added the person, so the
                                // detail screen opens once the download has finished.
                                openHome(new Intent(LoginActivity.this, EntityDetailPersonProfileActivity.class)
                                        .putExtra("entityId", personId));
                            }
                        });
    }

    /**
     * Hides the mask, starts the target and finishes this activity so that going back from the
     * home screen does not return to the login form.
     */
    private void openHome(Intent intent) {
        LoadingMask.newInstance(this).hide();
        startActivity(intent);
        finish();
    }

    /**
     * The typed values stay in the fields, so the user can correct them and try again.
     */
    private void onLoginFailed(TaskResult taskResult) {
        LoadingMask.newInstance(this).hide();
        Toast.makeText(this, taskResult.getResourceTextId(), Toast.LENGTH_SHORT).show();
    }
}
