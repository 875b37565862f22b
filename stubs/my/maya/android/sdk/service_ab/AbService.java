/* Stand-in for the host framework's AB service interface (not served). */
package my.maya.android.sdk.service_ab;

/**
 * The AB experiment service of the host framework; the app declares no members on it.
 */
public interface AbService {
}
