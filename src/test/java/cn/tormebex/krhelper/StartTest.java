/*
 * Robolectric test of a cold start. It checks that the application object is the app's
 * KrHelperApplication and that no access token is stored yet. It then checks that the package's
 * launch intent opens LoginActivity, with the phone field, the code field and the get-code button
 * in place.
 */
package cn.tormebex.krhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.tormebex.krhelper.login.LoginActivity;
import cn.tormebex.krhelper.utils.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * As Android starts the app: the manifest's Application, then its launcher activity.
     */
    @Test
    public void appStartsOnTheSignInForm() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof KrHelperApplication);
        // Fresh preferences hold no token, and the assertion expects the empty string rather than
        // null.
        assertEquals("", SPHelper.getUser_access_token());

        // The launcher is resolved from the manifest through the package manager, not assumed, so
        // moving the launcher to another activity fails here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_phone).getVisibility());
        assertNotNull(activity.findViewById(R.id.edit_verify_code));
        assertNotNull(activity.findViewById(R.id.text_get_verify_code));
    }
}
