/*
 * Implements ServiceConnection with empty connect and disconnect callbacks, so binding with it
 * does nothing on connection and leaves mService unassigned.
 */
package br.com.beldenix.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

public class BillingServiceConnection implements ServiceConnection {
    IInAppBillingService mService;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
