/*
 * An empty FileProvider subclass that gives the upgrade module a provider class of its own.
 */
package com.drarerix.maker.upgrade;

import android.support.v4.content.FileProvider;

public class ApkProvider extends FileProvider {

}
