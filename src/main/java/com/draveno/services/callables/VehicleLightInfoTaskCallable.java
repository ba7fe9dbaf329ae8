/*
 * Blocking task that fetches a unit by entity id with a Spring RestTemplate GET on
 * "units?searchField=<id>" and saves the first result into the injected VehicleManager. A builder
 * gathers the context, user, password and entity id, and canBuild throws FailureException for a
 * null id before anything is constructed. The constructor wires vehicleManager through the
 * application's vehicle-detail Dagger component, so the context has to be set on the builder
 * first. The credentials and httpRequestService come from AbstractTaskCallable.
 */
package com.draveno.services.callables;

import android.content.Context;

import com.draveno.Constants;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.di.modules.vehicle.VehicleModule;
import com.draveno.domain.model.TaskResult;
import com.draveno.exceptions.FailureException;
import com.draveno.services.managers.VehicleManager;
import com.draveno.webservices.dto.TransportationEntityDTO;
import com.draveno.webservices.responses.BaseUnitsResponse;

import java.util.List;

import javax.inject.Inject;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

@Deprecated
public class VehicleLightInfoTaskCallable extends AbstractTaskCallable {

    /**
     * Guaranteed non-null only when the task comes out of canBuild.
     */
    private Long entityId;

    @Inject
    VehicleManager vehicleManager;

    public VehicleLightInfoTaskCallable(VehicleLightInfoTaskCallableBuilder builder){
        super(builder);
        // Copied before injection. Injection then reads builder.context, which must belong to a
        // TelefleetApplication for the cast to succeed.
        this.entityId = builder.getEntityId();
        ((TelefleetApplication) builder.context.getApplicationContext()).getAppComponent()
                .vehicleDetailComponent(new VehicleModule(), new GooglePlayModule(), new UserModule(), new PositionModule())
                .inject(this);
    }

    /**
     * Entry point for callers outside this package, since the builder's constructor is
     * package-private.
     */
    public static VehicleLightInfoTaskCallableBuilder with(){
        return new VehicleLightInfoTaskCallableBuilder();
    }


    @Override
    public TaskResult call() throws Exception {

        String url = Constants.WEBSERVICES_URL;
        // For id 7 the resource is "units?searchField=7", concatenated straight onto the base URL.
        String resource = "units?searchField=" + String.valueOf(this.entityId);
        url = url + resource;

        RestTemplate restTemplate = httpRequestService.buildRestTemplate();
        HttpMethod method = HttpMethod.GET;

        // The inherited user and password go into the GET headers.
        HttpEntity<?> requestEntity = new HttpEntity<Object>(httpRequestService.buildGETHeaders(this.user, this.password));

        // The JSON body is mapped onto BaseUnitsResponse, and the entity list is read from
        // getUnits.
        ResponseEntity<BaseUnitsResponse> response = restTemplate.exchange(url, method, requestEntity, BaseUnitsResponse.class);
        // A null body or a null units list throws here, and the exception propagates out of
        // call().
        List<TransportationEntityDTO> responseList = response.getBody().getResponse().getUnits();
        if (!responseList.isEmpty()) {
            // The first unit is saved under the requested id and any further matches are ignored.
            // No match leaves the manager untouched, but the task still returns OK.
            vehicleManager.add(this.entityId, responseList.get(0));
        }

        return TaskResult.OK;
    }


    /**
     * The overridden setters narrow their return type to this builder, so entityId can be chained
     * at any point.
     */
    public static class VehicleLightInfoTaskCallableBuilder extends AbstractTaskCallableBuilder{

        private Long entityId;

        VehicleLightInfoTaskCallableBuilder() {
            super();
        }

        @Override
        public VehicleLightInfoTaskCallableBuilder context(Context context){
            this.context = context;
            return this;
        }

        @Override
        public VehicleLightInfoTaskCallableBuilder user(String user){
            this.user = user;
            return this;
        }

        @Override
        public VehicleLightInfoTaskCallableBuilder password(String password){
            this.password = password;
            return this;
        }

        public VehicleLightInfoTaskCallableBuilder entityId(Long entityId) {
            this.entityId = entityId;
            return this;
        }

        @Override
        public VehicleLightInfoTaskCallable canBuild() throws FailureException {
            // Rejecting a null id here keeps the request URL from being built as
            // "units?searchField=null".
            if(this.entityId == null) {
                throw new FailureException("entityId can't be null");
            } else {
                return new VehicleLightInfoTaskCallable(this);
            }
        }

        public Long getEntityId() {
            return entityId;
        }
    }
}
