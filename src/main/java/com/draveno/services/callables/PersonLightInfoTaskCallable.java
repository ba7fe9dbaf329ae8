/*
 * Blocking task that looks up a person by entity id with a Spring RestTemplate GET on
 * "persons?searchField=<id>" and stores the first match in the injected PersonManager. The nested
 * builder collects the context, credentials and entity id, and canBuild refuses a null id before
 * the constructor runs. The constructor injects personManager through the application's Dagger
 * component, so the builder's context must be set first. The user, password and httpRequestService
 * used in call() are inherited from AbstractTaskCallable.
 */
package com.draveno.services.callables;

import android.content.Context;

import com.draveno.Constants;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.domain.model.TaskResult;
import com.draveno.exceptions.FailureException;
import com.draveno.services.managers.PersonManager;
import com.draveno.webservices.dto.PersonDTO;
import com.draveno.webservices.responses.BasePersonsResponse;

import java.util.List;

import javax.inject.Inject;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

@Deprecated
public class PersonLightInfoTaskCallable extends AbstractTaskCallable {

    /**
     * Not null when the task is created through canBuild.
     */
    private Long entityId;

    @Inject
    PersonManager personManager;

    public PersonLightInfoTaskCallable(PersonLightInfoTaskCallableBuilder builder){
        super(builder);
        // Injection runs after super(builder) and needs builder.context, whose application context
        // must be a TelefleetApplication, or the cast fails.
        this.entityId = builder.getEntityId();
        ((TelefleetApplication) builder.context.getApplicationContext()).getAppComponent()
                .personDetailComponent(new PersonModule(), new GooglePlayModule(), new UserModule(), new PositionModule())
                .inject(this);
    }

    /**
     * The builder's constructor is package-private, so code outside this package starts a task
     * here.
     */
    public static PersonLightInfoTaskCallableBuilder with(){
        return new PersonLightInfoTaskCallableBuilder();
    }


    @Override
    public TaskResult call() throws Exception {

        String url = Constants.WEBSERVICES_URL;
        // For id 42 this appends "persons?searchField=42" directly to the base URL, so the base
        // URL must end with its own separator.
        String resource = "persons?searchField=" + String.valueOf(this.entityId);
        url = url + resource;

        RestTemplate restTemplate = httpRequestService.buildRestTemplate();
        HttpMethod method = HttpMethod.GET;

        // The GET headers are built from the inherited user and password.
        HttpEntity<?> requestEntity = new HttpEntity<Object>(httpRequestService.buildGETHeaders(this.user, this.password));

        ResponseEntity<BasePersonsResponse> response = restTemplate.exchange(url, method, requestEntity, BasePersonsResponse.class);
        // A null body or a null list throws here, and the exception propagates out of call().
        List<PersonDTO> responseList = response.getBody().getResponse().getPersons();
        if (!responseList.isEmpty()) {
            // Only the first match is stored, keyed by the requested id. An empty list stores
            // nothing, yet the task still reports OK.
            personManager.add(this.entityId, responseList.get(0));
        }

        return TaskResult.OK;	}


    /**
     * Each setter is overridden to return this subtype, so entityId can still be chained after the
     * inherited setters.
     */
    public static class PersonLightInfoTaskCallableBuilder extends AbstractTaskCallableBuilder{

        private Long entityId;

        PersonLightInfoTaskCallableBuilder() {
            super();
        }

        @Override
        public PersonLightInfoTaskCallableBuilder context(Context context){
            this.context = context;
            return this;
        }

        @Override
        public PersonLightInfoTaskCallableBuilder user(String user){
            this.user = user;
            return this;
        }

        @Override
        public PersonLightInfoTaskCallableBuilder password(String password){
            this.password = password;
            return this;
        }

        public PersonLightInfoTaskCallableBuilder entityId(Long entityId) {
            this.entityId = entityId;
            return this;
        }

        @Override
        public PersonLightInfoTaskCallable canBuild() throws FailureException {
            // A missing id stops construction here with a FailureException, before any injection
            // or request happens.
            if(this.entityId == null) {
                throw new FailureException("entityId can't be null");
            } else {
                return new PersonLightInfoTaskCallable(this);
            }
        }

        public Long getEntityId() {
            return entityId;
        }
    }
}
