package com.quadenex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void resources() {
		assertEquals("快达洗车", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
