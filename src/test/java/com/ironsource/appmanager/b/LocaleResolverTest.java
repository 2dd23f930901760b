package com.ironsource.appmanager.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ConfigListener;
import com.ironsource.appmanager.app.FreshProcess;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.Map;

import io.ironbeast.sdk.g;
import standin.backend.BackendServer;

/**
 * J20: the locale decisions read from the remote config the stand-in backend answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleResolverTest {

    private static BackendServer server;
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        server = FreshProcess.start(server);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void loadConfig() throws Exception {
        final boolean[] ready = new boolean[1];
        APEAPIManager.INSTANCE.getConfigLoader().addListener(new ConfigListener() {
            @Override
            public void onConfigReady() {
                ready[0] = true;
            }

            @Override
            public void onConfigError(String errorMessage) {
            }
        });
        APEAPIManager.INSTANCE.getConfigLoader().init();
        FreshProcess.await(() -> ready[0]);
    }

    @Test
    public void theDeviceLocaleIsSupportedWithItsTermsAndAnotherIsNot() throws Exception {
        loadConfig();
        Locale.setDefault(Locale.GERMANY);
        assertTrue(LocaleResolver.isLocaleSupported());
        assertEquals(server.getUrl() + "/terms?l=de", LocaleResolver.getLocaleConfig().getTermsUrl().toString());

        Locale.setDefault(Locale.JAPAN);
        assertFalse(LocaleResolver.isLocaleSupported());
    }

    @Test
    public void fullLocaleThenLanguageThenFallbackAndItemsWithoutLocaleAreReported() throws Exception {
        server.putConfig("localizationConfigJson", "[{\"termsUrl\": \"http://t/none\"},"
                + " {\"locale\": \"fr\", \"termsUrl\": \"http://t/fr\"}, {\"locale\": \"it\", \"termsUrl\": \"http://t/it\", \"isFallback\": true},"
                + " {\"locale\": \"fr_CA\", \"termsUrl\": \"http://t/fr_CA\"}]");
        server.putConfig("postOOBESupportedLocalesJson", "not a list");
        loadConfig();
        g.SENT.clear();

        Locale.setDefault(Locale.CANADA_FRENCH);
        assertEquals("http://t/fr_CA", LocaleResolver.getLocaleConfig().getTermsUrl().toString());
        Locale.setDefault(Locale.FRANCE);
        assertEquals("http://t/fr", LocaleResolver.getLocaleConfig().getTermsUrl().toString());
        Locale.setDefault(Locale.JAPAN);
        assertEquals("http://t/it", LocaleResolver.getLocaleConfig().getTermsUrl().toString());
        assertTrue(LocaleResolver.isLocaleSupported());

        int reported = 0;
        for (Map.Entry<String, Map<String, String>> sent : g.SENT) {
            if ("localization".equals(sent.getValue().get("ea"))) {
                reported++;
            }
        }
        assertEquals(3, reported);
    }
}
