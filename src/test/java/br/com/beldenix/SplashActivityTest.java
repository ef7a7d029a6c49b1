package br.com.beldenix;

import android.Manifest;
import android.content.pm.PackageManager;

import br.com.beldenix.view.activity.MainActivity;
import br.com.beldenix.view.activity.SignUpActivity;
import br.com.beldenix.view.activity.SplashActivity;

import com.facebook.login.widget.LoginButton;
import com.indris.material.RippleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

    @Test
    public void withoutSessionTheLogoZoomsIntoSignUp() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        SignUpActivity signUp = follow(splash, SignUpActivity.class);
        assertTrue(signUp.findViewById(R.id.fb_login_button) instanceof LoginButton);
        assertEquals("Cadastrar com e-mail", ((RippleView) signUp.findViewById(R.id.email_login_ripple_button)).getText().toString());
        assertEquals("Já sou cadastrado", ((RippleView) signUp.findViewById(R.id.login_button_2)).getText().toString());
    }

    @Test
    public void withSavedSessionItOpensMain() {
        // The session that signUp saves is what sends the splash to main.
        signUp("splash@ninja.com");

        follow(Robolectric.setupActivity(SplashActivity.class), MainActivity.class);
    }

    @Test
    public void refusedPermissionShowsWhyItIsNeeded() {
        // The permission is refused up front so the splash has to ask for it. Robolectric only
        // records the request, so the refusal is delivered by calling onRequestPermissionsResult
        // with the recorded code.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Para iniciar o aplicativo é necessária esta autorização", ShadowToast.getTextOfLatestToast());
    }
}
