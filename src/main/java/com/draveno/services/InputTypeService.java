package com.draveno.services;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.draveno.R;
import com.draveno.webservices.dto.DetailedPositionDTO;
import com.draveno.webservices.dto.InputDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns the inputs that a position reports (name and value) into the rows of the status tab, by
 * name. A digital input ("1" or "0") shows On in green or Off in red; any other value is shown as
 * it comes, in the text colour.
 */
public class InputTypeService {

    private static final String DIGITAL_ON = "1";
    private static final String DIGITAL_OFF = "0";

    private final Context context;

    public InputTypeService(Context context) {
        this.context = context;
    }

    public List<InputDTO> convertPositionToInputs(DetailedPositionDTO position) {
        List<InputDTO> inputs = new ArrayList<>();
        // No inputs reported gives an empty list, never null.
        if (position.getInputs() == null) {
            return inputs;
        }
        // The copy into a TreeMap sorts the rows by input name, whatever order the position's map
        // has; e.g. "door" comes before "ignition".
        for (Map.Entry<String, String> input : new TreeMap<>(position.getInputs()).entrySet()) {
            inputs.add(convertInput(input.getKey(), input.getValue()));
        }
        return inputs;
    }

    private InputDTO convertInput(String label, String value) {
        // Only the exact strings "1" and "0" count as digital; a value such as "1.0" falls through
        // and is shown as it comes.
        if (DIGITAL_ON.equals(value)) {
            return new InputDTO(label, context.getString(R.string.input_on), null, getColor(R.color.entity_status_green));
        }
        if (DIGITAL_OFF.equals(value)) {
            return new InputDTO(label, context.getString(R.string.input_off), null, getColor(R.color.entity_status_red));
        }
        return new InputDTO(label, value, null, getColor(R.color.default_text_color));
    }

    /**
     * Turns a colour resource id into the colour value itself, which is what the rows hold.
     */
    private int getColor(int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
