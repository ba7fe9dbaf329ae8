/*
 * Declares storing an entity's input DTOs and reading its inputs back.
 */
package com.draveno.services.managers;

import com.draveno.domain.model.Input;
import com.draveno.webservices.dto.InputDTO;

import java.util.List;

public interface InputManager {

    void add(List<InputDTO> inputs, Long entityId);

    List<Input> find(Long entityId);
}
