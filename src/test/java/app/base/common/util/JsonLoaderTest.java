/*
 * Tests JsonLoader's failure path under Robolectric: an asset that does not exist gives an empty
 * list, not an exception.
 */
package app.base.common.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonLoaderTest {

    @Test
    public void missingAssetGivesEmptyList() {
        assertTrue(JsonLoader.load(RuntimeEnvironment.getApplication(), "missing.json").isEmpty());
    }
}
