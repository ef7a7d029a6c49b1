/*
 * Shows a dialog with a single OK button telling the student that subscribing is not possible
 * right now. The one static method needs only the calling activity and keeps no state.
 */
package br.com.beldenix.billing.util;

import android.app.Activity;

import br.com.beldenix.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class Helper {

    /**
     * Avisa o estudante que as assinaturas não estão disponíveis no momento.
     */
    public static void showDisabledAlert(Activity activity) {
        // The dialog is built on the given activity's window. No button callback is set, so OK
        // does nothing beyond closing it.
        new MaterialDialog.Builder(activity)
                .backgroundColorRes(R.color.white)
                .contentColorRes(R.color.grey)
                .buttonRippleColorRes(R.color.primary)
                .dividerColorRes(R.color.soft_grey)
                .titleColorRes(R.color.grey)
                .title("Assinatura indisponível")
                .content("No momento não é possível assinar o Personal Ninja. Continue aproveitando os treinos gratuitos!")
                .positiveText("OK")
                .show();
    }
}
