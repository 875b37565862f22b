/*
 * Marker interface with no methods, so implementers take on no callbacks.
 */
package com.drarerix.maker.followingshot;

public interface FollowingShotListener {
}
