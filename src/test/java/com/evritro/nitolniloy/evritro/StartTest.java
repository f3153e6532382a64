package com.evritro.nitolniloy.evritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evritro.nitolniloy.evritro.Activity.LoginActivity;
import com.evritro.nitolniloy.evritro.Activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsLogoThenLogin() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNotNull(((TextView) splash.findViewById(R.id.txt_splash_logo)).getTypeface());
        Intent next = TestSupport.waitForStartedActivity(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
