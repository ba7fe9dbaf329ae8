/*
 * Keeps the latest inputs per entity in memory. add replaces an entity's list with domain inputs
 * built from the DTO fields, and find returns that list or an empty one.
 */
package com.draveno.internal.services.managers;

import com.draveno.domain.model.Input;
import com.draveno.services.managers.InputManager;
import com.draveno.webservices.dto.InputDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class InputManagerImpl implements InputManager {

    private final Map<Long, List<Input>> inputsByEntity = new HashMap<>();

    @Inject
    public InputManagerImpl() {
    }

    @Override
    public synchronized void add(List<InputDTO> inputs, Long entityId) {
        List<Input> converted = new ArrayList<>();
        for (InputDTO input : inputs) {
            converted.add(new Input(input.getLabel(), input.getValue(), input.getUnit(), input.getColorValue()));
        }
        inputsByEntity.put(entityId, converted);
    }

    @Override
    public synchronized List<Input> find(Long entityId) {
        List<Input> inputs = inputsByEntity.get(entityId);
        // An unknown entity gets an immutable empty list, while a known one gets the stored list
        // itself, so callers copy it before changing it, as AbstractEntityManager does.
        return inputs != null ? inputs : Collections.<Input>emptyList();
    }
}
