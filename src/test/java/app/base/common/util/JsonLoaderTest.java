package app.base.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonLoaderTest {

    @Test
    public void readsEntriesAndGivesEmptyListForMissingAsset() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("g01", JsonLoader.load(context, "gushi.json").get(0).get_id());
        assertTrue(JsonLoader.load(context, "missing.json").isEmpty());
    }
}
