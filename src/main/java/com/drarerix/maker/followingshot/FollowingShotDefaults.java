/*
 * Returns 0 as the default flag, using no input and no state.
 */
package com.drarerix.maker.followingshot;

public class FollowingShotDefaults {

    public static int getDefaultFlag() {
        return 0;
    }
}
