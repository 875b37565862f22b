/*
 * Turns a deeplink Uri into a target page name and an action by choosing a DeeplinkParser from the
 * Uri's host. The constructor picks the parser once. getTargetPage asks that parser for the page,
 * and dispatch asks it to act on an Activity, both using the same stored Uri. A null Uri or an
 * empty host leaves no parser, so getTargetPage returns null and dispatch returns false. The
 * static helpers strip fixed URL prefixes and check whether a scheme string is one the app answers
 * to.
 */
package com.drarerix.maker.core.deeplink;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.maya_faceu_android.router.IRouterProvider;
import com.android.maya_faceu_android.router.RouterProvider;
import com.lemon.faceu.facade.R;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.utils.AppUtils;
import com.lm.components.utils.ToastUtils;
import com.drarerix.maker.business.web.webjs.bridge.BridgeBizHelper;

import java.util.HashMap;
import java.util.Map;

import my.maya.android.sdk.service_seek.ServiceLocator;

public class DeeplinkHelper {
    private Uri mUri;
    /**
     * Stays null when the Uri or its host is missing; getTargetPage and dispatch both test for
     * that before using it.
     */
    private DeeplinkParser parser = null;

    public DeeplinkHelper(Uri uri) {
        this.mUri = uri;
        // The host is read only after a null check on the Uri, so a null Uri never reaches
        // getHost.
        String host = mUri != null ? mUri.getHost() : null;
        if (mUri == null || TextUtils.isEmpty(host)) {
            return;
        }
        Logger.d("DeeplinkHelper", "mUri.getHost() = " + host);
        parser = createParser(host);
    }

    private DeeplinkParser createParser(String host) {
        switch (host) {
            case "web":
                return new WebParser();
            case "main":
                return new MainParser();
            case "otherapp":
                return new OtherAppParser();
            case "jumptobrowser":
                return new BrowserParser();
            case "unknown":
            default:
                return new UnknownParser();
        }
    }

    @Nullable
    public String getTargetPage() {
        if (parser == null || mUri == null) {
            return null;
        }

        // A null page means the parser could not name a destination for this Uri, for example a
        // main link with an unlisted path.
        DeeplinkParser.DeepLinkPage page = parser.resolvePage(mUri);

        if (page != null) {
            return page.getPage();
        } else {
            Logger.i("DeeplinkHelper", "getTargetPage: mParser.parseUriPage(mUri) == null, mUri="
                    + mUri.toString());
            return null;
        }
    }

    /**
     * Returns false when there is no parser, otherwise whatever the parser's handle reports.
     * MainParser and UnknownParser report true even when no router service is found, so callers
     * treat those links as handled.
     */
    public boolean dispatch(Activity activity) {
        return parser != null && parser.handle(activity, mUri);

    }

    public static String getWebUrl(Uri uri) {
        return stripPrefix(uri, "faceuoverseas://web?url=");
    }

    private static String stripPrefix(Uri uri, String prefix) {
        // A null Uri yields an empty string rather than null, so callers can test the result with
        // isEmpty.
        return uri != null ? uri.toString().replace(prefix, "") : "";
    }

    public static String getBrowserUrl(Uri uri) {
        return stripPrefix(uri, "faceuoverseas://jumptobrowser?url=");
    }

    /**
     * Only two exact, case-sensitive scheme strings count as supported; null or empty gives false.
     */
    public static boolean isAppScheme(String scheme) {
        boolean supported = false;
        if (TextUtils.isEmpty(scheme)) {
            supported = false;
        } else if (scheme.equals("faceuoverseas")) {
            supported = true;
        } else if (scheme.equals("snssdk10001")) {
            supported = true;
        }
        return supported;
    }

    /**
     * Resolves main links by path to one of three pages, but its handle always opens the camera
     * page whatever the path.
     */
    private class MainParser extends DeeplinkParser {
        @Override
        public DeepLinkPage resolvePage(Uri uri) {
            if (uri == null)
                return null;

            String path = uri.getPath();
            if (path == null)
                return null;

            DeepLinkPage page;
            switch (path) {
                case "/effect":
                    page = DeepLinkPage.EFFECT;
                    break;
                case "/filter":
                    page = DeepLinkPage.FILTER;
                    break;
                case "/camera":
                    page = DeepLinkPage.CAMERA;
                    break;
                default:
                    page = null;
                    break;
            }
            return page;
        }

        @Override
        public boolean handle(Activity activity, Uri uri) {
            // The full link string travels in the bundle under "uri_cmd_full", the same key that
            // StartUpHelper looks for in launch extras.
            Bundle bundle = new Bundle();
            bundle.putString("uri_cmd_full", uri.toString());
            RouterProvider routerService = (RouterProvider) ServiceLocator.getService(IRouterProvider.class);
            if (routerService != null && routerService.getRouter() != null) {
                routerService.getRouter().startCameraPage(activity, bundle);
            }
            // Returns true even if the router is missing, so FuCoreDeeplinkActivity does not fall
            // back to the main page for main links.
            return true;
        }
    }

    /**
     * Resolves every non-null Uri to TO_BROWSER. handle resolves the link to a URL through
     * BridgeBizHelper and passes it to openWebview, with the same body as WebParser.handle.
     */
    private class BrowserParser extends DeeplinkParser {

        @Override
        protected DeepLinkPage resolvePage(Uri uri) {
            if (uri == null)
                return null;
            else
                return DeepLinkPage.TO_BROWSER;
        }

        /**
         * openwebview
         */
        @Override
        protected boolean handle(Activity activity, Uri uri) {
            if (uri != null) {
                // An empty resolved URL makes handle return false, which sends
                // FuCoreDeeplinkActivity to its main-page fallback.
                String url = BridgeBizHelper.INSTANCE.resolveUrl(uri);
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                BridgeBizHelper.INSTANCE.openWebview(activity, url);
                return true;
            }
            return false;
        }
    }

    /**
     * Catch-all for unrecognised hosts: it opens the main page with "app_invalid_notify" set to
     * true.
     */
    private class UnknownParser extends DeeplinkParser {

        @Override
        public DeepLinkPage resolvePage(Uri uri) {
            if (uri == null)
                return null;
            else
                return DeepLinkPage.UNKNOWN;
        }

        @Override
        public boolean handle(Activity activity, Uri uri) {
            // Any exception while building the bundle or routing is logged and turned into false,
            // so the caller's own fallback can run.
            try {
                Bundle bundle = new Bundle();
                bundle.putBoolean("app_invalid_notify", true);
                RouterProvider routerService = (RouterProvider) ServiceLocator.getService(IRouterProvider.class);
                if (routerService != null && routerService.getRouter() != null) {
                    routerService.getRouter().startMainPage(activity, bundle);
                }
            } catch (Exception e) {
                Logger.d("DeeplinkHelper", e.toString());
                return false;
            }
            return true;
        }
    }

    /**
     * Only a non-empty url query parameter resolves to H5. DeeplinkRouter.openH5Page depends on
     * this check before it dispatches.
     */
    private class WebParser extends DeeplinkParser {
        @Override
        public DeepLinkPage resolvePage(Uri uri) {
            if (uri == null)
                return null;

            String url = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(url)) {
                return DeepLinkPage.H5;
            } else {
                return null;
            }
        }

        @Override
        public boolean handle(Activity activity, Uri uri) {
            if (uri != null) {
                // handle does not consult resolvePage. It resolves the URL again through
                // BridgeBizHelper, so a web link without a url parameter can still open if that
                // lookup succeeds.
                String url = BridgeBizHelper.INSTANCE.resolveUrl(uri);
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                BridgeBizHelper.INSTANCE.openWebview(activity, url);
                return true;
            }
            return false;
        }
    }

    /**
     * Launches another installed app. The app_id query parameter is the package, the optional path
     * parameter names an activity class, and param and param_type describe the extras.
     */
    private class OtherAppParser extends DeeplinkParser {
        @Override
        protected DeepLinkPage resolvePage(Uri uri) {
            if (uri == null)
                return null;
            else
                return DeepLinkPage.OTHER_APP;
        }

        @Override
        protected boolean handle(Activity activity, Uri uri) {
            if (activity == null || uri == null) {
                return false;
            }

            // The link is refused when the package equals this app's own package.
            String pkgName = uri.getQueryParameter("app_id");
            if (TextUtils.equals(pkgName, activity.getPackageName())) {
                Logger.w("DeeplinkHelper", "launch: otherapp, pkgName is own package");
                return false;
            }
            if (!AppUtils.isAppInstalled(activity, pkgName)) {
                ToastUtils.makeText(activity, activity.getString(R.string.str_pkg_not_installed), 0).show();
                return false;
            }

            String activityName = uri.getQueryParameter("path");
            Intent intent = new Intent();
            // With a path, an explicit ComponentName is started and the extras are attached.
            // Without one, AppUtils.launchApp opens the package, and no extras are passed.
            if (!TextUtils.isEmpty(pkgName)) {
                if (!TextUtils.isEmpty(activityName)) {
                    ComponentName component = new ComponentName(pkgName, activityName);
                    intent.setComponent(component);
                    putParamExtras(uri, intent);
                    try {
                        // startActivity can throw, for example ActivityNotFoundException for an
                        // unknown class or SecurityException for an activity that is not exported.
                        // These are caught and reported as false.
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Logger.w("DeeplinkHelper", "launch: otherapp, start activity failed", e);
                        return false;
                    }
                } else {
                    AppUtils.launchApp(activity, pkgName);
                }
            } else {
                Logger.w("DeeplinkHelper", "launch: otherapp, pkgName empty");
                return false;
            }

            return true;
        }

        /**
         * Each key in param becomes an extra, and param_type picks its Java type. For example,
         * param "a=5,b=x" with param_type "a=int" gives a as Integer 5 and b as String "x".
         */
        private void putParamExtras(Uri uri, Intent intent) {
            Map<String, String> paramTypeMap = parseParamTypes(uri);
            Map<String, String> paramMap = parseParams(uri);

            for (String key : paramMap.keySet()) {
                String value = paramTypeMap.get(key);
                // An unknown type name, or a value that does not parse (for example "b=int" with
                // value "x"), falls back to putting the raw String.
                try {
                    if (TextUtils.isEmpty(value)) {
                        intent.putExtra(key, paramMap.get(key));
                    } else if ("int".equals(value)) {
                        intent.putExtra(key, Integer.valueOf(paramMap.get(key)));
                    } else if ("long".equals(value)) {
                        intent.putExtra(key, Long.valueOf(paramMap.get(key)));
                    } else if ("float".equals(value)) {
                        intent.putExtra(key, Float.valueOf(paramMap.get(key)));
                    } else if ("double".equals(value)) {
                        intent.putExtra(key, Double.valueOf(paramMap.get(key)));
                    } else {
                        intent.putExtra(key, paramMap.get(key));
                    }
                } catch (NumberFormatException e) {
                    Logger.w("DeeplinkHelper", "parseUriToSetIntentExtra: ", e);
                    intent.putExtra(key, paramMap.get(key));
                }
            }
        }

        /**
         * Splits on commas, then on "=", and keeps only entries that split into exactly two parts.
         * "a=b=c" is dropped, and so is "a=", because split removes the trailing empty string. A
         * repeated key keeps its last value.
         */
        private Map<String, String> parseParamTypes(Uri uri) {
            Map<String, String> map = new HashMap<>();
            String paramTypes = uri.getQueryParameter("param_type");
            if (TextUtils.isEmpty(paramTypes)) {
                return map;
            }
            String[] paramsTypesArray = paramTypes.split(",");
            for (String type : paramsTypesArray) {
                String[] keyType = type.split("=");
                if (keyType.length != 2) {
                    continue;
                }
                map.put(keyType[0], keyType[1]);
            }
            return map;
        }

        /**
         * Uses the same "k=v,k=v" format as parseParamTypes, but reads the param query parameter.
         */
        private Map<String, String> parseParams(Uri uri) {
            Map<String, String> map = new HashMap<>();
            String paramTypes = uri.getQueryParameter("param");
            if (TextUtils.isEmpty(paramTypes)) {
                return map;
            }
            String[] paramsTypesArray = paramTypes.split(",");
            for (String type : paramsTypesArray) {
                String[] keyType = type.split("=");
                if (keyType.length != 2) {
                    continue;
                }
                map.put(keyType[0], keyType[1]);
            }
            return map;
        }

    }
}
