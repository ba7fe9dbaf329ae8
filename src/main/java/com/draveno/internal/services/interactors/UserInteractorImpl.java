/*
 * Fetches the user record from the remote user API, whose call takes no arguments, and unwraps it
 * to a single user DTO.
 */
package com.draveno.internal.services.interactors;

import com.draveno.services.interactors.UserInteractor;
import com.draveno.webservices.api.UserApi;
import com.draveno.webservices.dto.UserDTO;
import com.draveno.webservices.responses.BaseUserResponse;

import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func1;

public class UserInteractorImpl extends DefaultInteractor<UserApi> implements UserInteractor {

    public UserInteractorImpl(Retrofit retrofit) {
        super(retrofit, UserApi.class);
    }

    @Override
    public Observable<UserDTO> getUser() {
        return getApi().getUser()
                .filter(new Func1<BaseUserResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseUserResponse baseUserResponse) {
                        // A response lacking its payload or user emits nothing, so subscribers see
                        // completion without a value rather than an error. map can then unwrap
                        // without null checks.
                        return baseUserResponse.getResponse() != null && baseUserResponse.getResponse().getUser() != null;
                    }
                })
                .map(new Func1<BaseUserResponse, UserDTO>() {
                    @Override
                    public UserDTO call(BaseUserResponse baseUserResponse) {
                        return baseUserResponse.getResponse().getUser();
                    }
                });
    }
}
