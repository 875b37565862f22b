/*
 * An empty marker type that FSResLayout.attachPlaceholder takes as its argument.
 */
package com.drarerix.maker.followingshot.holder;

public class Placeholder {
}
