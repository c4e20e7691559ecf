package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host stand-in: lets Android's own TabHost.TabSpec run in place of Robolectric's. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
