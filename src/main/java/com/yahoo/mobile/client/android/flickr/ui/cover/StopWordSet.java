/*
 * Fixed HashSet of lowercase stop words plus "0" that TagUtils uses to reject words; lookups are
 * exact, so case matters.
 */
package com.yahoo.mobile.client.android.flickr.ui.cover;

import java.util.HashSet;

final class StopWordSet extends HashSet<String> {
  StopWordSet() {
    add("a");
    add("the");
    add("of");
    add("are");
    add("my");
    add("as");
    add("also");
    add("i");
    add("so");
    add("into");
    add("not");
    add("in");
    add("on");
    add("at");
    add("and");
    add("to");
    add("0");
  }
}
