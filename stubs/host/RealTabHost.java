package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host stand-in: lets Android's own TabHost run in place of Robolectric's simplified one. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
