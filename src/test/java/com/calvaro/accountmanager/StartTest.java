/*
 * Checks the app's entry point by asking the package manager which activity answers the launcher
 * intent, rather than naming a class, so the test follows whatever the manifest declares. It then
 * starts that activity and checks that it shows the account list and runs with the expected theme.
 */
package com.calvaro.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherEntryOpensTheAccountsScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.calvaro.accountmanager");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
        assertNotNull(activity.findViewById(R.id.accountList));
        // getThemeResource gives the activity's own theme if it sets one, and otherwise the
        // application's theme, so either place in the manifest passes.
        assertEquals(R.style.Theme_StylishKhata, activity.getPackageManager()
                .getActivityInfo(activity.getComponentName(), 0).getThemeResource());
    }
}
