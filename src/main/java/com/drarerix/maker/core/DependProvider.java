package com.drarerix.maker.core;

/**
 * The app's side of the depend service, registered by the application in the main process.
 */
public class DependProvider {
}
