// Stand-in for the bestgo ads plugin's ad container (com.bestgo.adsplugin), which no registry
// serves: a plain FrameLayout that the ad views would be placed in.
package com.bestgo.adsplugin.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MyFrameLayout extends FrameLayout {

    public MyFrameLayout(Context context) {
        super(context);
    }
}
