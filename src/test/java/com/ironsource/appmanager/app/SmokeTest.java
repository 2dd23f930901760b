package com.ironsource.appmanager.app;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        assertNotNull(MainApplication.getAppContext());
        assertNotNull(MainApplication.getMainHandler());
    }
}
