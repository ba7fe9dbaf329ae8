/*
 * Checks the builders and call() of the two light-info callables against the fleet server rule. A
 * built callable fetches one person or vehicle by id with the given login, returns OK and leaves
 * the entity in the store the callable holds. canBuild is the step that validates what was given
 * to the builder.
 */
package com.draveno.services.callables;

import static org.junit.Assert.assertEquals;

import com.draveno.domain.model.TaskResult;
import com.draveno.exceptions.FailureException;
import com.draveno.stubs.fleetserver.FleetServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LightInfoTaskCallablesTest {

    @Rule
    public FleetServerRule fleetServer = new FleetServerRule();

    @Test
    public void thePersonCallableStoresTheFoundPersonInTheAppsManager() throws Exception {
        // The builder takes a context, the login pair and an entity id; canBuild returns the
        // callable once they are set.
        PersonLightInfoTaskCallable callable = PersonLightInfoTaskCallable.with()
                .context(RuntimeEnvironment.getApplication())
                .user("manager")
                .password("fleet-manager")
                .entityId(102L)
                .canBuild();

        // call() runs synchronously here, and the result is read back through the callable's own
        // person store, without details.
        assertEquals(TaskResult.OK, callable.call());
        assertEquals("Bruno Petit", callable.personManager.findUnique(102L, false).getName());
    }

    @Test
    public void theVehicleCallableStoresTheFoundVehicleInTheAppsManager() throws Exception {
        VehicleLightInfoTaskCallable callable = VehicleLightInfoTaskCallable.with()
                .context(RuntimeEnvironment.getApplication())
                .user("manager")
                .password("fleet-manager")
                .entityId(202L)
                .canBuild();

        assertEquals(TaskResult.OK, callable.call());
        assertEquals("Truck EF-456-GH", callable.vehicleManager.findUnique(202L, false).getName());
    }

    /**
     * Neither a context nor an id is given here, and canBuild throws FailureException instead of
     * returning a callable.
     */
    @Test(expected = FailureException.class)
    public void cannotBeBuiltWithoutAnId() throws FailureException {
        PersonLightInfoTaskCallable.with().user("manager").password("fleet-manager").canBuild();
    }
}
