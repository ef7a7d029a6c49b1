// Stand-in for Google Play's billing service interface (generated from an AIDL file, not served by
// Maven Central): empty, nothing binds to the service.
package com.android.vending.billing;

public interface IInAppBillingService {
}
