package br.com.beldenix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import br.com.beldenix.view.activity.SignUpActivity;
import br.com.beldenix.view.activity.SplashActivity;

import com.facebook.login.widget.LoginButton;
import com.indris.material.RippleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutSessionTheLogoZoomsIntoSignUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, next).setup().get();
        assertTrue(signUp.findViewById(R.id.fb_login_button) instanceof LoginButton);
        assertEquals("Cadastrar com e-mail", ((RippleView) signUp.findViewById(R.id.email_login_ripple_button)).getText().toString());
        assertEquals("Já sou cadastrado", ((RippleView) signUp.findViewById(R.id.login_button_2)).getText().toString());
    }

    @Test
    public void refusedPermissionShowsWhyItIsNeeded() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Para iniciar o aplicativo é necessária esta autorização", ShadowToast.getTextOfLatestToast());
    }
}
