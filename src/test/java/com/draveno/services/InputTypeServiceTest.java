/*
 * Checks how InputTypeService turns the inputs map of a detailed position, parsed here from JSON
 * with Jackson, into display rows. Each row has a label, a value, no unit and a colour. The
 * assertions pin the row order, the On/Off wording for digital values and the result for a
 * position with no inputs.
 */
package com.draveno.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.draveno.R;
import com.draveno.webservices.dto.DetailedPositionDTO;
import com.draveno.webservices.dto.InputDTO;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputTypeServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final InputTypeService inputTypeService = new InputTypeService(context);

    @Test
    public void digitalInputsShowOnOrOffAndOthersTheirValue() throws Exception {
        // The keys are given out of label order, so the order of the result has to come from the
        // service.
        DetailedPositionDTO position = new ObjectMapper().readValue(
                "{\"inputs\": {\"IGNITION\": \"1\", \"FUEL_LEVEL\": \"62\", \"DOOR\": \"0\"}}", DetailedPositionDTO.class);

        List<InputDTO> inputs = inputTypeService.convertPositionToInputs(position);

        // The rows come back sorted by label: DOOR, FUEL_LEVEL, IGNITION. A value of 0 shows Off
        // in red, 1 shows On in green, and 62 is kept as it is with the default text colour.
        assertEquals(3, inputs.size());
        assertInput(inputs.get(0), "DOOR", "Off", R.color.entity_status_red);
        assertInput(inputs.get(1), "FUEL_LEVEL", "62", R.color.default_text_color);
        assertInput(inputs.get(2), "IGNITION", "On", R.color.entity_status_green);
    }

    @Test
    public void aPositionWithoutInputsGivesNone() {
        // A position built with no inputs map gives an empty list, which the test reads without a
        // null check.
        assertTrue(inputTypeService.convertPositionToInputs(new DetailedPositionDTO()).isEmpty());
    }

    private void assertInput(InputDTO input, String label, String value, int colorId) {
        assertEquals(label, input.getLabel());
        assertEquals(value, input.getValue());
        assertNull(input.getUnit());
        // Colours are compared as resolved colour ints, because the row carries the colour value
        // rather than the resource id.
        assertEquals(ContextCompat.getColor(context, colorId), input.getColorValue());
    }
}
