/*
 * Declares fetching the user as an Rx stream of UserDTO.
 */
package com.draveno.services.interactors;

import com.draveno.webservices.dto.UserDTO;

import rx.Observable;

public interface UserInteractor {

    Observable<UserDTO> getUser();
}
