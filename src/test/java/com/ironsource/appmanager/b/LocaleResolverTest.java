/*
 * Checks how LocaleResolver picks an entry from the remote localization config. The default locale
 * decides whether the device is supported and which terms URL applies. Lookup tries the full
 * locale, then its language, then the entry flagged as fallback. Each test gets "ready" from
 * loadConfig before it switches Locale.setDefault, and it reads the resolver only after that.
 */
package com.ironsource.appmanager.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.appmanager.app.FreshProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.Map;

import io.ironbeast.sdk.IronBeastTracker;

/**
 * The locale decisions read from the remote config the stand-in backend answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleResolverTest extends FreshProcess {

    @Test
    public void theDeviceLocaleIsSupportedWithItsTermsAndAnotherIsNot() throws Exception {
        assertEquals("ready", loadConfig());
        Locale.setDefault(Locale.GERMANY);
        assertTrue(LocaleResolver.isLocaleSupported());
        // With the default config, German resolves to a terms URL on the test server with the
        // language as the l parameter.
        assertEquals(server.getUrl() + "/terms?l=de", LocaleResolver.getLocaleConfig().getTermsUrl().toString());

        Locale.setDefault(Locale.JAPAN);
        assertFalse(LocaleResolver.isLocaleSupported());
    }

    @Test
    public void fullLocaleThenLanguageThenFallbackAndItemsWithoutLocaleAreReported() throws Exception {
        // Four entries: one without a locale, fr, it flagged isFallback, and fr_CA. The test
        // expects the locale-less entry to be reported, never matched.
        server.putConfig("localizationConfigJson", "[{\"termsUrl\": \"http://t/none\"},"
                + " {\"locale\": \"fr\", \"termsUrl\": \"http://t/fr\"}, {\"locale\": \"it\", \"termsUrl\": \"http://t/it\", \"isFallback\": true},"
                + " {\"locale\": \"fr_CA\", \"termsUrl\": \"http://t/fr_CA\"}]");
        // A malformed supported-locales value. Support is still expected to be true below through
        // the fallback entry.
        server.putConfig("postOOBESupportedLocalesJson", "not a list");
        assertEquals("ready", loadConfig());
        // Cleared after loading so that only events raised by the lookups below are counted.
        IronBeastTracker.SENT.clear();

        Locale.setDefault(Locale.CANADA_FRENCH);
        // CANADA_FRENCH is fr_CA and matches the full-locale entry before the plain fr one.
        assertEquals("http://t/fr_CA", LocaleResolver.getLocaleConfig().getTermsUrl().toString());
        Locale.setDefault(Locale.FRANCE);
        assertEquals("http://t/fr", LocaleResolver.getLocaleConfig().getTermsUrl().toString());
        Locale.setDefault(Locale.JAPAN);
        // ja_JP matches neither a full locale nor a language, so the entry flagged isFallback
        // answers.
        assertEquals("http://t/it", LocaleResolver.getLocaleConfig().getTermsUrl().toString());
        assertTrue(LocaleResolver.isLocaleSupported());

        int reported = 0;
        for (Map.Entry<String, Map<String, String>> sent : IronBeastTracker.SENT) {
            if ("localization".equals(sent.getValue().get("ea"))) {
                reported++;
            }
        }
        // The test expects exactly three events whose "ea" value is "localization" after these
        // lookups.
        assertEquals(3, reported);
    }
}
