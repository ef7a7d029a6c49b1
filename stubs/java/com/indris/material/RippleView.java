// Stand-in for com.indris.material.RippleView (not served by Maven Central): a plain Button,
// without the ripple animation of the original library.
package com.indris.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RippleView extends Button {

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
