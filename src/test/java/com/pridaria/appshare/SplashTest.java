package com.pridaria.appshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pridaria.appshare.ui.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestBase {

	@Test
	public void withNoSavedAccountSplashOpensLogin() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent login = waitForStarted(LoginActivity.class);
		assertEquals(1, login.getIntExtra("from", 0));
		assertTrue(splash.isFinishing());
	}
}
