/*
 * Stores and retrieves string secrets encrypted with AesCbcWithIntegrity in the app's default
 * SharedPreferences, and decrypts string values from the manifest meta-data. Each encrypt and
 * decrypt derives its keys from the same seed via getEncryptionSeed, so getPassword can read
 * values written by setPassword only while that seed stays the same. Failures are logged and
 * turned into an empty string or null rather than thrown.
 */
package com.solrolia.carabao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrolia.carabao.CarabaoApp;

import timber.log.Timber;

public final class KeychainHelper {

    private static SharedPreferences getSharedPreferences() {
        // Uses the application instance from CarabaoApp, so no caller Context is needed, but the
        // application must already exist.
        return PreferenceManager.getDefaultSharedPreferences(CarabaoApp.getInstance());
    }

    @NonNull
    public static String getMetaDataApiKey(final Context context, final String key) {
        // Any exception from the lookup or from decryption, such as a missing metaData bundle or
        // bad ciphertext, ends in an empty string, which keeps the @NonNull contract.
        try {
            final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = applicationInfo.metaData;
            return decrypt(getEncryptionSeed(), bundle.getString(key));
        } catch (Exception e) {
            Timber.e(e, "Unable to get encrypted meta data key.");
            return "";
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    public static String getPassword(String key) {
        String password = null;
        // A missing preference returns null without trying to decrypt, and a decryption failure
        // also leaves null.
        String encryptedPassword = getSharedPreferences().getString(key, null);
        if (encryptedPassword != null) {
            try {
                password = decrypt(getEncryptionSeed(), encryptedPassword);

            } catch (Exception e) {
                Timber.e(e, "Unable to get encrypted password for %s.", key);
            }
        }
        return password;
    }

    @SuppressLint("CommitPrefEdits")
    public static void setPassword(String key, String password) {
        SharedPreferences prefs = getSharedPreferences();

        try {
            String encryptedPassword = encrypt(getEncryptionSeed(), password);
            // commit writes synchronously, so the value is persisted when this returns; if
            // encryption fails, any existing value is left unchanged.
            prefs.edit()
                 .putString(key, encryptedPassword)
                 .commit();

        } catch (Exception e) {
            Timber.e(e, "Unable to set encrypted password for %s.", key);
        }
    }

    @SuppressLint("CommitPrefEdits")
    public static void removePassword(String key) {
        // Only the stored ciphertext is removed and nothing is decrypted, so this works whatever
        // seed was used to write it.
        getSharedPreferences().edit()
                              .remove(key)
                              .commit();
    }

    private static String encrypt(String seed, String cleartext) throws Exception {
        // keys(seed) derives the key set on every call; decrypt parses the string form produced
        // here back through the CipherTextIvMac constructor.
        return AesCbcWithIntegrity.encrypt(cleartext, AesCbcWithIntegrity.keys(seed), "UTF-8")
                                  .toString();
    }

    private static String decrypt(String seed, String encrypted) throws Exception {

        return AesCbcWithIntegrity.decryptString(new AesCbcWithIntegrity.CipherTextIvMac(
                encrypted), AesCbcWithIntegrity.keys(seed), "UTF-8");
    }

    private static String getEncryptionSeed() {
        return "ENCRYPTION_KEY_PLACEHOLDER";
    }
}
