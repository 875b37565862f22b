package com.android.maya_faceu_android.router;

/**
 * Service that gives the router opening the app's main screens (found through ServiceLocator).
 */
public interface IRouterProvider {
    RouterProvider.Router getRouter();
}
