/*
 * Empty interface used as the parameter type of FollowingShotView.addObserver.
 */
package com.drarerix.maker.followingshot;

public interface FollowingShotObserver {
}
