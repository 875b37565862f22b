// Stand-in for the anjlab in-app billing library: the store answers that nothing is paid.
package com.anjlab.android.iab.v3;

/** The store's record of one purchase; the stand-in never makes one. */
public class TransactionDetails {
}
