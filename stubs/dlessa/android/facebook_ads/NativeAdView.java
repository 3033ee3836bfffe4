// Stand-in for the maker's Facebook Audience Network wrapper: a native ad from Fa, shown as a
// plain placeholder.
package dlessa.android.facebook_ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import dlessa.android.ads.StandInAdView;

public class NativeAdView extends StandInAdView {

    public enum Type { BIG }

    private final Context context;

    public NativeAdView(Context context, Type type, Object attributes) {
        this.context = context;
    }

    @Override
    protected boolean isNoFill() {
        return Fa.noFill;
    }

    @Override
    protected View makeView() {
        final TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x3B, 0x59, 0x98));
        view.setMinHeight((int) (120 * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
