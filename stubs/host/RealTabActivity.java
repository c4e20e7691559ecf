package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host stand-in: lets Android's own TabActivity find the layout's TabHost. */
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {
}
