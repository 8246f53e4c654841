/*
 * Declares a public class that has no fields or methods.
 */
package com.lanlatix.cakevpn.adHelper;

public class AdHelper {
}
