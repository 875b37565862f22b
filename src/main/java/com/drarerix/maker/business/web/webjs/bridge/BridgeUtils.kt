/*
 * An empty class with no members or behaviour of its own.
 */
package com.drarerix.maker.business.web.webjs.bridge

class BridgeUtils
