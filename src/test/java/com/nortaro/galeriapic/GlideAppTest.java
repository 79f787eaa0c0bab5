/*
 * Under Robolectric, checks that GlideApp.with on a live activity gives GlideRequests whose load
 * builds a GlideRequest. This holds only if Glide used the generated module's request manager
 * factory.
 */
package com.nortaro.galeriapic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {

    @Test
    public void withGivesTheAppsRequestsThroughTheRegisteredModule() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GlideRequests requests = GlideApp.with(activity);

        assertTrue(requests.load(new File("/sdcard/DCIM/a.jpg")) instanceof GlideRequest);
    }
}
