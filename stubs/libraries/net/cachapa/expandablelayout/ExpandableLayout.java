// Stand-in for the expandable layout library's ExpandableLayout: a FrameLayout that expand() shows
// and collapse() hides at once, reporting each step to its update listener.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout whose content is shown (expanded) or hidden (collapsed). It starts collapsed (GONE)
 * unless its layout XML sets android:visibility. The change is immediate, without animation.
 */
public class ExpandableLayout extends FrameLayout {

    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    /**
     * The states reported to {@link OnExpansionUpdateListener}.
     */
    public static class State {
        public static final int COLLAPSED = 0;
        public static final int COLLAPSING = 1;
        public static final int EXPANDING = 2;
        public static final int EXPANDED = 3;
    }

    /**
     * Told about each step of an expansion or collapse.
     */
    public interface OnExpansionUpdateListener {

        /**
         * @param expansionFraction 0 when collapsed, 1 when expanded
         * @param state             one of the {@link State} constants
         */
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NAMESPACE, "visibility") == null) {
            setVisibility(GONE);
        }
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the content, reporting (0, EXPANDING) and then (1, EXPANDED). Does nothing when it is
     * already shown.
     */
    public void expand() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        notifyUpdate(0f, State.EXPANDING);
        setVisibility(VISIBLE);
        notifyUpdate(1f, State.EXPANDED);
    }

    /**
     * Hides the content, reporting (1, COLLAPSING) and then (0, COLLAPSED). Does nothing when it
     * is already hidden.
     */
    public void collapse() {
        if (getVisibility() == GONE) {
            return;
        }
        notifyUpdate(1f, State.COLLAPSING);
        setVisibility(GONE);
        notifyUpdate(0f, State.COLLAPSED);
    }

    private void notifyUpdate(float fraction, int state) {
        if (listener != null) {
            listener.onExpansionUpdate(fraction, state);
        }
    }
}
