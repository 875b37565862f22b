/*
 * Holds two static hooks, startChecks and resetChecks, whose bodies do nothing when called.
 */
package com.drarerix.maker.followingshot.checks;

import android.annotation.SuppressLint;

public class RxResultChecks {

    @SuppressLint("CheckResult")
    public static void startChecks() {
    }

    @SuppressLint("CheckResult")
    public static void resetChecks() {
    }
}
