package com.ironsource.appcloud.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.TimeZone;

import javax.security.auth.x500.X500Principal;

/**
 * Holds basic functions to assist in retrieving needed data from device, as well as generic DRY functions.
 */
class Utils {
    private static Gson gson = new Gson();
    /**
     * null means not yet computed. After the first call, isDebugAPK(Context) returns this cached
     * value without looking at the package again.
     */
    public static Boolean isDebugAPK;

    public static boolean isDebugAPK(Context context) {
        if (isDebugAPK == null) {
            // iterate through the apk's signatures to check if it is signed with the Android debug certificate (loose heuristic, but works).
            // Since debug and release signatures are different, this should work.

            boolean debuggable = false;

            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature signatures[] = pInfo.signatures;

                if (null != signatures) {
                    for (int i = 0; i < signatures.length; i++) {
                        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                        ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
                        X509Certificate cert = (X509Certificate) certFactory.generateCertificate(stream);
                        X500Principal principal = cert.getSubjectX500Principal();
                        // DEBUG_DN is declared below but is initialized with the class, before any
                        // call to this method.
                        if (principal.equals(DEBUG_DN)) {
                            debuggable = true;
                            break;
                        }
                    }
                } else {
                    // if it is unsigned, then it is most likely a debug version
                    debuggable = true;
                }

            } catch (PackageManager.NameNotFoundException nnfe) {
                // package should always exist

            } catch (CertificateException certExe) {

            }

            // The result is cached even when an exception was swallowed. In that case it stays
            // false and is never retried.
            isDebugAPK = debuggable;
        }
        return isDebugAPK;
    }

    //========== Constants =========
    private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");


    //=========== Core =============

    /**
     * Checks if the current API is newer or equal to the given API version.
     *
     * @param apiVersion API version to compare to.
     * @return <code>true</code> if the running API is newer or equal to the given API version, <code>false</code> otherwise.<br />
     */
    public static boolean isAtLeastAPIVersion(int apiVersion) {
        return (Build.VERSION.SDK_INT >= apiVersion);
    }

    /**
     * Returns the current UTC offset (in hours).
     *
     * @return The offset.
     */
    public static int getUtcOffsetInHours() {
        // The offset at the current instant, so daylight saving time is included.
        int offsetInMillis = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        int offsetInSeconds = offsetInMillis / 1000;
        int offsetInMinutes = offsetInSeconds / 60;
        // Integer division truncates toward zero. For example, +5:30 gives 5 and -3:30 gives -3,
        // so the minutes are dropped.
        int offsetInHours = offsetInMinutes / 60;

        return offsetInHours;
    }

    //***************** Utils ********************

    /**
     * Safely compares two objects - either one of them or both can be null and the comparison
     * will succeed (returning <code>true</code>).
     *
     * @param first  First object to compare.
     * @param second Second object to compare.
     * @return <code>true</code> if the objects are equal (or if both are <code>null</code>).
     */
    public static boolean safeEquals(Object first, Object second) {
        if (first == null && second == null) {
            return true;
        } else if (first != null ^ second != null) { // one of the objects is null but the other isn't
            return false;
        }

        return first.equals(second);
    }

    /**
     * Safely get an object's hashcode - the object can be null and the method will return
     * a default hashcode value.
     * <p/>
     * This method is a companion to {@link Utils#safeEquals(Object, Object)}.
     *
     * @param object Object to get hashcode for.
     * @return The hashcode.
     */
    public static int safeHashcode(Object object) {
        // A null object gives 1, so two nulls that safeEquals treats as equal also hash alike.
        return (object == null ? 1 : object.hashCode());
    }

    /**
     * Puts the specified pair into the given map only if the value is not <code>null</code>.
     * When invoked with a <code>null</code> value, the method silently discards the pair and
     * prints a log message.
     *
     * @param map   Map to add the pair to.
     * @param key   Key to add.
     * @param value Value to put under the key.
     */
    public static <K, V> void safePut(Map<K, V> map, K key, V value) {
        // A null value never overwrites an existing entry. The old value under the key stays.
        if (value != null) {
            map.put(key, value);
        } else {
            ACALog.d("Skipping null value for key " + key, ACALog.Scope.DEV);
        }
    }

    /**
     * Convert the given object into a JSON string using {@link com.google.gson.Gson}.
     *
     * @param object Object to convert.
     * @return A JSON string representing the converted object. Note that the underlying type is
     * discarded in the process.
     */
    public static String convertObjectToJsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * Convert a JSON string that corresponds to the given type into an object of this type,
     * using GSON {@link Gson}.
     * <p/>
     * This is the inverse operation of {@link Utils#convertObjectToJsonString(Object)}, but here
     * we need the type in order to successfully reconstruct the corresponding object.
     *
     * @param jsonString JSON string to convert.
     * @param type       The exact type needed to be returned.
     * @param <T>        The resulting JSON string will be typecasted to this type.
     * @return The object constructed from the JSON string, or <code>null</code> if the JSON string
     * couldn't be reconstructed into the given type.
     */
    public static <T> T convertJsonStringToObject(String jsonString, Type type) {
        T object = null;
        try {
            // Only malformed JSON is caught here and turned into null. Callers must handle a null
            // return.
            object = gson.fromJson(jsonString, type);
        } catch (JsonSyntaxException jsonSyntaxException) {
            ACALog.e("Failed to retrieve " + type + " from cache: " + jsonSyntaxException.getMessage(), ACALog.Scope.DEV);
        }

        return object;
    }
}
