package my.maya.android.sdk.service_publish_share;

/**
 * The share service the editors offer to other modules through ServiceLocator.
 */
public interface PublishShareService {
}
