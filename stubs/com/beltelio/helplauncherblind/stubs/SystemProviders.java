/*
 * Registers the stand-ins for the Android system providers (contacts, call log, SMS) with
 * Robolectric, which has none of them. Used only under Robolectric, by the test start and tests;
 * call it once per test (each test gets a fresh application and empty providers).
 */
package com.beltelio.helplauncherblind.stubs;

import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

public final class SystemProviders {

    private SystemProviders() { }

    public static void register() {
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProviderStub.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(SmsProviderStub.class, SmsProviderStub.AUTHORITY);
    }
}
