/*
 * Stand-in for the BadgeView library's QBadgeView (q.rorbin.badgeview, not served by any
 * registry), written from this app's calls. The app only creates one and sets its gravity
 * offset. It never attaches it to a target or gives it a number, so this is a plain, empty View
 * that keeps the offset.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

public class QBadgeView extends View {

    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
    }

    /** Sets the offset from the badge's gravity corner, in dp when isDpValue, otherwise in px. */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        if (isDpValue) {
            offsetX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetX,
                    getResources().getDisplayMetrics());
            offsetY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetY,
                    getResources().getDisplayMetrics());
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        invalidate();
        return this;
    }
}
