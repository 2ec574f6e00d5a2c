/*
 * Declares a package-private class with no members or behavior.
 */
package com.yahoo.mobile.client.share.account;

final class EmptyHolder {
}
