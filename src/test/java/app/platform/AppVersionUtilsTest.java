/*
 * Checks AppVersionUtils.getVersionCode against Robolectric's shadow package manager, first with a
 * package installed under a known version code, then with a context whose package name was never
 * installed.
 */
package app.platform;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppVersionUtilsTest {

    // A1: the running package's version code, and "" for a package that is not installed.
    @Test
    public void getVersionCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // The PackageInfo is changed and then installed again through the shadow, so the version
        // code read back is known in advance.
        info.versionCode = 42;
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
        assertEquals("42", AppVersionUtils.getVersionCode(context));

        // Only the package name is overridden, so the lookup uses the same package manager, but
        // for a name it does not hold.
        Context missing = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "no.such.package";
            }
        };
        assertEquals("", AppVersionUtils.getVersionCode(missing));
    }
}
