/* Stand-in for BadgeView's (q.rorbin.badgeview) Badge interface, not served by any registry here:
   the chainable settings of a number badge. */
package q.rorbin.badgeview;

public interface Badge {

    Badge setBadgeNumber(int number);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextColor(int color);

    Badge setShowShadow(boolean showShadow);
}
