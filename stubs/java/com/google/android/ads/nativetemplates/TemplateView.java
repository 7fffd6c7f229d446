/* Stand-in for the Google Mobile Ads native templates (com.google.android.ads.nativetemplates), not served here; only the members the app calls. An empty view: with the ads stand-in no native ad ever loads, so it never has one to show. */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private String templateTypeName = "medium_template";

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {}

    public String getTemplateTypeName() {
        return templateTypeName;
    }
}
