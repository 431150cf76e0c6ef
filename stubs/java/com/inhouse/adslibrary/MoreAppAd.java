// Stand-in for the in-house ads library (not served by any registry here): the more-apps panel
// shows its "More apps" header and no apps.
package com.inhouse.adslibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreAppAd extends LinearLayout {

    public TextView otherapps;

    public MoreAppAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        otherapps = new TextView(context);
        otherapps.setText("More apps");
        addView(otherapps);
    }

    public void load(String devName) {
        Ads_init.moreAppsLoaded = true;
    }

    public void requestandload(String packageName, String devName) {
        load(devName);
    }

    public void settextcolor(int color) {
    }
}
