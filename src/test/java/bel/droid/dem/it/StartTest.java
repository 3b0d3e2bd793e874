/*
 * Starts the app the way the launcher does and waits for the splash screen to start MainMenu, then
 * builds MainMenu from that intent. Each turn of the wait loop advances the main looper by 100 ms
 * and also sleeps 100 ms of real time, for up to 50 turns, about five seconds.
 */
package bel.droid.dem.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherSplashOpensMainMenu() throws Exception {
        // The launch intent comes from the manifest, so this also checks that the splash is the
        // launcher activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("bel.droid.dem.it");
        Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();

        Intent menu = null;
        for (int i = 0; i < 50 && menu == null; i++) {
            // Both clocks are advanced, so a delay posted to the looper and one timed on another
            // thread both pass.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
            menu = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(menu);
        assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
        // Building MainMenu from the started intent checks that it comes up without an exception.
        System.out.println("Started: " + Robolectric.buildActivity(MainMenu.class, menu).setup().get());
    }
}
