/* Stand-in for the QQ open SDK (not served): a share error. */
package com.tencent.tauth;

/**
 * Why a QQ share failed.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
}
