package br.com.beldenix;

import android.app.Application;

import org.robolectric.Shadows;

/**
 * Facebook's SDK binds Google's advertising-id service when it starts; Robolectric answers that bind
 * with a null binder, which the SDK does not expect, so the bind is refused here.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This action must match the one the SDK binds, or the bind goes ahead.
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }
}
