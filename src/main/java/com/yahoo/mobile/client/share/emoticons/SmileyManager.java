/*
 * Builds three lookup tables over one set of SmileySpec objects, plus one compiled regex, and
 * answers lookups against them. The constructor first fills _smileys, keyed by drawable id. It
 * then fills _shortcuts and _smileysByURL by reading specs back out of _smileys, so a smiley
 * reached by shortcut, URL or drawable id is the same object. getInstance lazily creates one
 * shared instance. Text can be scanned with the Matcher from matchString, and each matched
 * substring can be passed to getSmileyFromShortcut, which lowercases it to reach the lowercase
 * keys. The regex alternatives list those keys so that longer shortcuts win over their shorter
 * prefixes.
 */
package com.yahoo.mobile.client.share.emoticons;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.libs.customviews.R;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton class used to provide helper functions to fetch information about
 * smileys.  
 * 
 */
public final class SmileyManager
{
    
    /**
     * Holds the instance handed out by getInstance. It stays null until the first getInstance
     * call, after which every getInstance call returns this same object.
     */
    private static SmileyManager _instance = null;
    
    /**
     * Master table keyed by Android drawable resource id. Every SmileySpec held by the other two
     * maps is fetched from here with _smileys.get, so this map must be filled first or those maps
     * would store null values.
     */
    private HashMap<Integer, SmileySpec>   _smileys       = null;
    /**
     * Maps a lowercase text shortcut to its spec. Several shortcuts can share one spec; for
     * example ":)" and ":-)" both resolve to the smiley1 entry. Lookups go through
     * getSmileyFromShortcut, which lowercases the input first.
     */
    private HashMap<String , SmileySpec>   _shortcuts     = null;
    /**
     * Maps a gif URL string, built from a smiley's number, to its spec. getSmileyFromURL needs the
     * exact same string, including case, to find an entry.
     */
    private HashMap<String, SmileySpec>    _smileysByURL  = null;
    /**
     * Regex source whose alternatives are the _shortcuts keys, with metacharacters escaped and in
     * the order the keys are put. A key added to _shortcuts but not here can be looked up directly
     * but will never come out of a scan with matchString.
     */
    private String                         _patternString = "";
    /**
     * Compiled, case-insensitive form of _patternString. matchString hands out matchers over it,
     * so it must be compiled in the constructor before any call to that method.
     */
    private Pattern                        _pattern       = null;
    
    /**
     * Initializes if necessary and returns the instance of this object
     * @return The instance of this singleton object
     */
    public static SmileyManager getInstance()
    {
        // Lazy creation: nothing is built until the first call, and the table and regex work in
        // the constructor then happens once for this shared instance.
        if (_instance == null)
        {
            // The constructor fills all three maps and compiles the regex, so this first call
            // costs more than later ones.
            _instance = new SmileyManager();
        }
        
        return _instance;
    }
    
    /**
     * Constructor to initialize hash maps and pattern for smileys.
     */
    public SmileyManager()
    {
        // The three maps are created before any put, because the later sections read specs back
        // from _smileys while filling the other two.
        _smileys      = new HashMap<Integer, SmileySpec>();
        _shortcuts    = new HashMap<String, SmileySpec>();
        _smileysByURL = new HashMap<String, SmileySpec>();
        
        // Each entry pairs the smiley number, its drawable id and a text form. The number matches
        // the digits in the drawable name and is the same number later formatted into the URL key.
        // Changing a drawable id changes the key under which this map and getSmileyFromDrawableId
        // find the spec.
        _smileys.put(R.drawable.smiley1,   new SmileySpec(1,   R.drawable.smiley1,   ":)"  ));
        _smileys.put(R.drawable.smiley7,   new SmileySpec(7,   R.drawable.smiley7,   ":-/" ));
        _smileys.put(R.drawable.smiley13,  new SmileySpec(13,  R.drawable.smiley13,  ":-o" ));
        _smileys.put(R.drawable.smiley19,  new SmileySpec(19,  R.drawable.smiley19,  ">:)" ));
        _smileys.put(R.drawable.smiley25,  new SmileySpec(25,  R.drawable.smiley25,  "o:-)"));
        _smileys.put(R.drawable.smiley31,  new SmileySpec(31,  R.drawable.smiley31,  ":-&" ));
        _smileys.put(R.drawable.smiley37,  new SmileySpec(37,  R.drawable.smiley37,  "(:|" ));
        _smileys.put(R.drawable.smiley43,  new SmileySpec(43,  R.drawable.smiley43,  "@-)" ));
        // The text form ":)]" begins with ":)". Its shortcut key sits in the three-character group
        // of the pattern, which is tried before the two-character ":)", so ":)]" is not cut short.
        _smileys.put(R.drawable.smiley100, new SmileySpec(100, R.drawable.smiley100, ":)]"));
        _smileys.put(R.drawable.smiley109, new SmileySpec(109, R.drawable.smiley109, "x_x" ));
        _smileys.put(R.drawable.smiley2,   new SmileySpec(2,   R.drawable.smiley2,   ":(" ));
        _smileys.put(R.drawable.smiley8,   new SmileySpec(8,   R.drawable.smiley8,   ":x" ));
        _smileys.put(R.drawable.smiley14,  new SmileySpec(14,  R.drawable.smiley14,  "x-(" ));
        _smileys.put(R.drawable.smiley20,  new SmileySpec(20,  R.drawable.smiley20,  ":((" ));
        _smileys.put(R.drawable.smiley26,  new SmileySpec(26,  R.drawable.smiley26,  ":-b" ));
        _smileys.put(R.drawable.smiley32,  new SmileySpec(32,  R.drawable.smiley32,  ":-$" ));
        _smileys.put(R.drawable.smiley38,  new SmileySpec(38,  R.drawable.smiley38,  "=p~" ));
        _smileys.put(R.drawable.smiley44,  new SmileySpec(44,  R.drawable.smiley44,  ":^o" ));
        _smileys.put(R.drawable.smiley101, new SmileySpec(101, R.drawable.smiley101, ":-c" ));
        _smileys.put(R.drawable.smiley110, new SmileySpec(110, R.drawable.smiley110, ":!!" ));
        _smileys.put(R.drawable.smiley3,   new SmileySpec(3,   R.drawable.smiley3,   ";)" ));
        _smileys.put(R.drawable.smiley9,   new SmileySpec(9,   R.drawable.smiley9,   ":\">" ));
        _smileys.put(R.drawable.smiley15,  new SmileySpec(15,  R.drawable.smiley15,  ":->" ));
        _smileys.put(R.drawable.smiley21,  new SmileySpec(21,  R.drawable.smiley21,  ":))" ));
        _smileys.put(R.drawable.smiley27,  new SmileySpec(27,  R.drawable.smiley27,  "=;" ));
        _smileys.put(R.drawable.smiley33,  new SmileySpec(33,  R.drawable.smiley33,  "[-(" ));
        _smileys.put(R.drawable.smiley39,  new SmileySpec(39,  R.drawable.smiley39,  ":-?" ));
        _smileys.put(R.drawable.smiley45,  new SmileySpec(45,  R.drawable.smiley45,  ":-w" ));
        _smileys.put(R.drawable.smiley102, new SmileySpec(102, R.drawable.smiley102, "~x(" ));
        _smileys.put(R.drawable.smiley111, new SmileySpec(111, R.drawable.smiley111, "\\m/" ));
        _smileys.put(R.drawable.smiley4,   new SmileySpec(4,   R.drawable.smiley4,   ":d" ));
        _smileys.put(R.drawable.smiley10,  new SmileySpec(10,  R.drawable.smiley10,  ":-p" ));
        _smileys.put(R.drawable.smiley16,  new SmileySpec(16,  R.drawable.smiley16,  "b-)" ));
        _smileys.put(R.drawable.smiley22,  new SmileySpec(22,  R.drawable.smiley22,  ":|" ));
        _smileys.put(R.drawable.smiley28,  new SmileySpec(28,  R.drawable.smiley28,  "i-)" ));
        _smileys.put(R.drawable.smiley34,  new SmileySpec(34,  R.drawable.smiley34,  ":o)" ));
        _smileys.put(R.drawable.smiley40,  new SmileySpec(40,  R.drawable.smiley40,  "#-o" ));
        _smileys.put(R.drawable.smiley46,  new SmileySpec(46,  R.drawable.smiley46,  ":-<" ));
        _smileys.put(R.drawable.smiley103, new SmileySpec(103, R.drawable.smiley103, ":-h" ));
        _smileys.put(R.drawable.smiley112, new SmileySpec(112, R.drawable.smiley112, ":-q" ));
        _smileys.put(R.drawable.smiley5,   new SmileySpec(5,   R.drawable.smiley5,   ";;)"));
        _smileys.put(R.drawable.smiley11,  new SmileySpec(11,  R.drawable.smiley11,  ":-*" ));
        _smileys.put(R.drawable.smiley17,  new SmileySpec(17,  R.drawable.smiley17,  ":-s" ));
        _smileys.put(R.drawable.smiley23,  new SmileySpec(23,  R.drawable.smiley23,  "/:)" ));
        _smileys.put(R.drawable.smiley29,  new SmileySpec(29,  R.drawable.smiley29,  "8-|" ));
        _smileys.put(R.drawable.smiley35,  new SmileySpec(35,  R.drawable.smiley35,  "8-}" ));
        _smileys.put(R.drawable.smiley41,  new SmileySpec(41,  R.drawable.smiley41,  "=d>" ));
        _smileys.put(R.drawable.smiley47,  new SmileySpec(47,  R.drawable.smiley47,  ">:p" ));
        _smileys.put(R.drawable.smiley104, new SmileySpec(104, R.drawable.smiley104, ":-t" ));
        _smileys.put(R.drawable.smiley113, new SmileySpec(113, R.drawable.smiley113, ":-bd"));
        _smileys.put(R.drawable.smiley6,   new SmileySpec(6,   R.drawable.smiley6,   ">:d<"));
        _smileys.put(R.drawable.smiley12,  new SmileySpec(12,  R.drawable.smiley12,  "=((" ));
        _smileys.put(R.drawable.smiley18,  new SmileySpec(18,  R.drawable.smiley18,  "#:-s" ));
        _smileys.put(R.drawable.smiley24,  new SmileySpec(24,  R.drawable.smiley24,  "=))" ));
        _smileys.put(R.drawable.smiley30,  new SmileySpec(30,  R.drawable.smiley30,  "l-)" ));
        _smileys.put(R.drawable.smiley36,  new SmileySpec(36,  R.drawable.smiley36,  "<:-p" ));
        _smileys.put(R.drawable.smiley42,  new SmileySpec(42,  R.drawable.smiley42,  ":-ss" ));
        _smileys.put(R.drawable.smiley48,  new SmileySpec(48,  R.drawable.smiley48,  "<):)" ));
        _smileys.put(R.drawable.smiley105, new SmileySpec(105, R.drawable.smiley105, "8->" ));
        _smileys.put(R.drawable.smiley114, new SmileySpec(114, R.drawable.smiley114, "^#(^" ));
        _smileys.put(R.drawable.smiley106, new SmileySpec(106, R.drawable.smiley106, ":-??"));
        _smileys.put(R.drawable.smiley107, new SmileySpec(107, R.drawable.smiley107, "%-("));
        _smileys.put(R.drawable.smiley108, new SmileySpec(108, R.drawable.smiley108, ":o3"));
        _smileys.put(R.drawable.smiley49,  new SmileySpec(49,  R.drawable.smiley49,  ":@)" ));
        _smileys.put(R.drawable.smiley50,  new SmileySpec(50,  R.drawable.smiley50,  "3:-o" ));
        _smileys.put(R.drawable.smiley51,  new SmileySpec(51,  R.drawable.smiley51,  ":(|)" ));
        _smileys.put(R.drawable.smiley52,  new SmileySpec(52,  R.drawable.smiley52,  "~:>" ));
        _smileys.put(R.drawable.smiley53,  new SmileySpec(53,  R.drawable.smiley53,  "@};-" ));
        _smileys.put(R.drawable.smiley54,  new SmileySpec(54,  R.drawable.smiley54,  "%%-" ));
        _smileys.put(R.drawable.smiley55,  new SmileySpec(55,  R.drawable.smiley55,  "**==" ));
        _smileys.put(R.drawable.smiley56,  new SmileySpec(56,  R.drawable.smiley56,  "(~~)" ));
        _smileys.put(R.drawable.smiley57,  new SmileySpec(57,  R.drawable.smiley57,  "~o)" ));
        _smileys.put(R.drawable.smiley58,  new SmileySpec(58,  R.drawable.smiley58,  "*-:)" ));
        _smileys.put(R.drawable.smiley59,  new SmileySpec(59,  R.drawable.smiley59,  "8-x" ));
        _smileys.put(R.drawable.smiley60,  new SmileySpec(60,  R.drawable.smiley60,  "=:)" ));
        _smileys.put(R.drawable.smiley61,  new SmileySpec(61,  R.drawable.smiley61,  ">-)" ));
        _smileys.put(R.drawable.smiley62,  new SmileySpec(62,  R.drawable.smiley62,  ":-l" ));
        _smileys.put(R.drawable.smiley63,  new SmileySpec(63,  R.drawable.smiley63,  "[-o<" ));
        _smileys.put(R.drawable.smiley64,  new SmileySpec(64,  R.drawable.smiley64,  "$-)" ));
        _smileys.put(R.drawable.smiley65,  new SmileySpec(65,  R.drawable.smiley65,  ":-\"" ));
        _smileys.put(R.drawable.smiley66,  new SmileySpec(66,  R.drawable.smiley66,  "b-(" ));
        _smileys.put(R.drawable.smiley67,  new SmileySpec(67,  R.drawable.smiley67,  ":)>-" ));
        _smileys.put(R.drawable.smiley68,  new SmileySpec(68,  R.drawable.smiley68,  "[-x" ));
        _smileys.put(R.drawable.smiley69,  new SmileySpec(69,  R.drawable.smiley69,  "\\:d/" ));
        _smileys.put(R.drawable.smiley70,  new SmileySpec(70,  R.drawable.smiley70,  ">:/" ));
        _smileys.put(R.drawable.smiley71,  new SmileySpec(71,  R.drawable.smiley71,  ";))" ));
        _smileys.put(R.drawable.smiley72,  new SmileySpec(72,  R.drawable.smiley72,  "o->" ));
        _smileys.put(R.drawable.smiley73,  new SmileySpec(73,  R.drawable.smiley73,  "o=>" ));
        _smileys.put(R.drawable.smiley74,  new SmileySpec(74,  R.drawable.smiley74,  "o-+" ));
        _smileys.put(R.drawable.smiley75,  new SmileySpec(75,  R.drawable.smiley75,  "(%)" ));
        _smileys.put(R.drawable.smiley76,  new SmileySpec(76,  R.drawable.smiley76,  ":-@" ));
        _smileys.put(R.drawable.smiley77,  new SmileySpec(77,  R.drawable.smiley77,  "^:)^" ));
        _smileys.put(R.drawable.smiley78,  new SmileySpec(78,  R.drawable.smiley78,  ":-j" ));
        _smileys.put(R.drawable.smiley79,  new SmileySpec(79,  R.drawable.smiley79,  "(*)" ));
        
        //Shortcuts that need to be matched exclusively or before the below shortcuts
        _shortcuts.put( "o:-)"   , _smileys.get(R.drawable.smiley25));
        // Because _shortcuts is a HashMap, this grouping has no effect on lookups. The order that
        // decides which shortcut wins during scanning is the order of the alternatives in
        // _patternString. The zero here aliases the letter-o form above, so both reach the
        // smiley25 spec.
        _shortcuts.put( "0:-)"   , _smileys.get(R.drawable.smiley25));
        // ":-((" resolves to the same smiley20 spec as ":((" below, and ":-))" on the next line
        // resolves to the same smiley21 spec as ":))". These four-character forms must stay ahead
        // of ":-(" and ":-)" in the pattern. Otherwise scanning ":-((" would stop after three
        // characters and leave a stray "(".
        _shortcuts.put( ":-((", _smileys.get(R.drawable.smiley20));
        _shortcuts.put( ":-))"   , _smileys.get(R.drawable.smiley21));
        // ":-bd" is tried before ":-b" in the pattern, so the four characters give smiley113
        // rather than smiley26 followed by a leftover "d".
        _shortcuts.put( ":-bd"   , _smileys.get(R.drawable.smiley113));
        _shortcuts.put( ">:d<"   , _smileys.get(R.drawable.smiley6));
        _shortcuts.put( "#:-s"   , _smileys.get(R.drawable.smiley18));
        _shortcuts.put( "<:-p"   , _smileys.get(R.drawable.smiley36));
        // ":-ss" is listed in the first group of the pattern, ahead of ":-s", so ":-ss" yields
        // smiley42 rather than smiley17 followed by a stray "s".
        _shortcuts.put( ":-ss"   , _smileys.get(R.drawable.smiley42));
        _shortcuts.put( "<):)"   , _smileys.get(R.drawable.smiley48));
        // Every character of "^#(^" except none is special or escaped in the regex: the pattern
        // writes it as \^\#\(\^ so the caret, hash and parenthesis are taken literally.
        _shortcuts.put( "^#(^"   , _smileys.get(R.drawable.smiley114));
        // ":-??" sits ahead of ":-?" in the pattern, giving smiley106 instead of smiley39 plus a
        // leftover "?". Inside the regex each question mark is escaped, since a bare ? would make
        // the preceding character optional.
        _shortcuts.put( ":-??"   , _smileys.get(R.drawable.smiley106));
        _shortcuts.put( "3:-o"   , _smileys.get(R.drawable.smiley50));
        _shortcuts.put( ":(|)"   , _smileys.get(R.drawable.smiley51));
        _shortcuts.put( "@};-"   , _smileys.get(R.drawable.smiley53));
        _shortcuts.put( "**=="   , _smileys.get(R.drawable.smiley55));
        _shortcuts.put( "(~~)"   , _smileys.get(R.drawable.smiley56));
        _shortcuts.put( "*-:)"   , _smileys.get(R.drawable.smiley58));
        _shortcuts.put( "[-o<"   , _smileys.get(R.drawable.smiley63));
        _shortcuts.put( ":)>-"   , _smileys.get(R.drawable.smiley67));
        // The Java literal holds one backslash, so the key is the four characters backslash,
        // colon, d, slash. In _patternString the same backslash is written as four in the literal,
        // which becomes two in the regex.
        _shortcuts.put( "\\:d/"  , _smileys.get(R.drawable.smiley69));
        _shortcuts.put( "^:)^"   , _smileys.get(R.drawable.smiley77));
        
        //Simple shortcuts
        _shortcuts.put(  ":-)"   , _smileys.get(R.drawable.smiley1));
        _shortcuts.put(  ":-/"   , _smileys.get(R.drawable.smiley7));
        // Java escaping leaves one backslash, so this key is the three characters colon, hyphen,
        // backslash. It is an alias for the same smiley7 spec as ":-/" on the line above.
        _shortcuts.put(  ":-\\"  , _smileys.get(R.drawable.smiley7));
        _shortcuts.put(  ":-o"   , _smileys.get(R.drawable.smiley13));
        _shortcuts.put(  ">:)"   , _smileys.get(R.drawable.smiley19));
        _shortcuts.put(  ":-&"   , _smileys.get(R.drawable.smiley31));
        _shortcuts.put(  "(:|"   , _smileys.get(R.drawable.smiley37));
        _shortcuts.put(  "@-)"   , _smileys.get(R.drawable.smiley43));
        _shortcuts.put(  ":)]"   , _smileys.get(R.drawable.smiley100));
        _shortcuts.put(  "x_x"   , _smileys.get(R.drawable.smiley109));
        _shortcuts.put(  ":-("   , _smileys.get(R.drawable.smiley2));
        _shortcuts.put(  ":-x"   , _smileys.get(R.drawable.smiley8));
        _shortcuts.put(  "x-("   , _smileys.get(R.drawable.smiley14));
        // ":((" comes before the two-character ":(" in the pattern, so the doubled form reaches
        // smiley20 rather than smiley2 plus a stray "(".
        _shortcuts.put(  ":(("   , _smileys.get(R.drawable.smiley20));
        _shortcuts.put(  ":-b"   , _smileys.get(R.drawable.smiley26));
        _shortcuts.put(  ":-$"   , _smileys.get(R.drawable.smiley32));
        _shortcuts.put(  "=p~"   , _smileys.get(R.drawable.smiley38));
        _shortcuts.put(  ":^o"   , _smileys.get(R.drawable.smiley44));
        _shortcuts.put(  ":-c"   , _smileys.get(R.drawable.smiley101));
        _shortcuts.put(  ":!!"   , _smileys.get(R.drawable.smiley110));
        _shortcuts.put(  ";-)"   , _smileys.get(R.drawable.smiley3));
        // The escaped quote makes this key the three characters colon, double quote, greater-than.
        _shortcuts.put(  ":\">"  , _smileys.get(R.drawable.smiley9));
        _shortcuts.put(  ":->"   , _smileys.get(R.drawable.smiley15));
        _shortcuts.put(  ":))"   , _smileys.get(R.drawable.smiley21));
        _shortcuts.put(  "[-("   , _smileys.get(R.drawable.smiley33));
        _shortcuts.put(  ":-?"   , _smileys.get(R.drawable.smiley39));
        _shortcuts.put(  ":-w"   , _smileys.get(R.drawable.smiley45));
        _shortcuts.put(  "~x("   , _smileys.get(R.drawable.smiley102));
        // One backslash remains after Java escaping, so the key is backslash, m, slash.
        _shortcuts.put(  "\\m/"    , _smileys.get(R.drawable.smiley111));
        _shortcuts.put(  ":-d"   , _smileys.get(R.drawable.smiley4));
        _shortcuts.put(  ":-p"   , _smileys.get(R.drawable.smiley10));
        _shortcuts.put(  "b-)"   , _smileys.get(R.drawable.smiley16));
        _shortcuts.put(  ":-|"   , _smileys.get(R.drawable.smiley22));
        _shortcuts.put(  "i-)"   , _smileys.get(R.drawable.smiley28));
        // "|-)" is a second key for the smiley28 spec also reached by "i-)". In the regex the pipe
        // is escaped, because a bare pipe would split the alternation at that point.
        _shortcuts.put(  "|-)"   , _smileys.get(R.drawable.smiley28));
        _shortcuts.put(  ":o)"   , _smileys.get(R.drawable.smiley34));
        _shortcuts.put(  "#-o"   , _smileys.get(R.drawable.smiley40));
        _shortcuts.put(  ":-<"   , _smileys.get(R.drawable.smiley46));
        _shortcuts.put(  ":-h"   , _smileys.get(R.drawable.smiley103));
        _shortcuts.put(  ":-q"   , _smileys.get(R.drawable.smiley112));
        _shortcuts.put(  ";;)"   , _smileys.get(R.drawable.smiley5));
        _shortcuts.put(  ":-*"   , _smileys.get(R.drawable.smiley11));
        _shortcuts.put(  ":-s"   , _smileys.get(R.drawable.smiley17));
        _shortcuts.put(  "/:)"   , _smileys.get(R.drawable.smiley23));
        _shortcuts.put(  "8-|"   , _smileys.get(R.drawable.smiley29));
        // "8-)" and "8-|" on the line above both reach the smiley29 spec.
        _shortcuts.put(  "8-)"   , _smileys.get(R.drawable.smiley29));
        _shortcuts.put(  "8-}"   , _smileys.get(R.drawable.smiley35));
        _shortcuts.put(  "=d>"   , _smileys.get(R.drawable.smiley41));
        _shortcuts.put(  ">:p"   , _smileys.get(R.drawable.smiley47));
        _shortcuts.put(  ":-t"   , _smileys.get(R.drawable.smiley104));
        
        //Keyboard Shortcuts
        _shortcuts.put(  "=(("   , _smileys.get(R.drawable.smiley12));
        _shortcuts.put(  "=))"   , _smileys.get(R.drawable.smiley24));
        _shortcuts.put(  "l-)"   , _smileys.get(R.drawable.smiley30));
        _shortcuts.put(  "8->"   , _smileys.get(R.drawable.smiley105));
        _shortcuts.put(  "%-("   , _smileys.get(R.drawable.smiley107));
        _shortcuts.put(  ":o3"   , _smileys.get(R.drawable.smiley108));
        _shortcuts.put(  ":@)"   , _smileys.get(R.drawable.smiley49));
        _shortcuts.put(  "~:>"   , _smileys.get(R.drawable.smiley52));
        // "%%-" needs no regex escaping, since % and - are literal outside a character class.
        _shortcuts.put(  "%%-"   , _smileys.get(R.drawable.smiley54));
        _shortcuts.put(  "~o)"   , _smileys.get(R.drawable.smiley57));
        _shortcuts.put(  "8-x"   , _smileys.get(R.drawable.smiley59));
        _shortcuts.put(  "=:)"   , _smileys.get(R.drawable.smiley60));
        _shortcuts.put(  ">-)"   , _smileys.get(R.drawable.smiley61));
        _shortcuts.put(  ":-l"   , _smileys.get(R.drawable.smiley62));
        _shortcuts.put(  "$-)"   , _smileys.get(R.drawable.smiley64));
        // The escaped quote makes this key colon, hyphen, double quote.
        _shortcuts.put(  ":-\""    , _smileys.get(R.drawable.smiley65));
        _shortcuts.put(  "b-("   , _smileys.get(R.drawable.smiley66));
        _shortcuts.put(  "[-x"   , _smileys.get(R.drawable.smiley68));
        _shortcuts.put(  ">:/"   , _smileys.get(R.drawable.smiley70));
        // ";))" precedes the two-character ";)" in the pattern, so a wink with two parentheses
        // reaches smiley71, not smiley3 plus a stray ")".
        _shortcuts.put(  ";))"   , _smileys.get(R.drawable.smiley71));
        _shortcuts.put(  "o->"   , _smileys.get(R.drawable.smiley72));
        _shortcuts.put(  "o=>"   , _smileys.get(R.drawable.smiley73));
        _shortcuts.put(  "o-+"   , _smileys.get(R.drawable.smiley74));
        _shortcuts.put(  "(%)"   , _smileys.get(R.drawable.smiley75));
        _shortcuts.put(  ":-@"   , _smileys.get(R.drawable.smiley76));
        _shortcuts.put(  ":-j"   , _smileys.get(R.drawable.smiley78));
        _shortcuts.put(  "(*)"   , _smileys.get(R.drawable.smiley79));
        
        //Irregular Simple Shortcuts
        _shortcuts.put(  ":)"   , _smileys.get(R.drawable.smiley1));
        // ":s" reaches the smiley7 spec, the same one as ":-/" and ":-\", not the smiley17 spec
        // that ":-s" reaches.
        _shortcuts.put(  ":s"   , _smileys.get(R.drawable.smiley7));
        _shortcuts.put(  ":o"   , _smileys.get(R.drawable.smiley13));
        _shortcuts.put(  ":("   , _smileys.get(R.drawable.smiley2));
        _shortcuts.put(  ":x"   , _smileys.get(R.drawable.smiley8));
        _shortcuts.put(  "x("   , _smileys.get(R.drawable.smiley14));
        _shortcuts.put(  ";)"   , _smileys.get(R.drawable.smiley3));
        _shortcuts.put(  ":>"   , _smileys.get(R.drawable.smiley15));
        _shortcuts.put(  "=;"   , _smileys.get(R.drawable.smiley27));
        // ":d" is stored lowercase. Text containing ":D" is matched by the case-insensitive
        // pattern and then lowercased by getSmileyFromShortcut, so both spellings reach the
        // smiley4 spec.
        _shortcuts.put(  ":d"   , _smileys.get(R.drawable.smiley4));
        _shortcuts.put(  ":p"   , _smileys.get(R.drawable.smiley10));
        _shortcuts.put(  ":|"   , _smileys.get(R.drawable.smiley22));
        _shortcuts.put(  ":*"   , _smileys.get(R.drawable.smiley11));
        
        
        //Smileys keyed by their gif URL
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",1), _smileys.get(R.drawable.smiley1));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",2), _smileys.get(R.drawable.smiley2));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",3), _smileys.get(R.drawable.smiley3));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",4), _smileys.get(R.drawable.smiley4));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",5), _smileys.get(R.drawable.smiley5));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",6), _smileys.get(R.drawable.smiley6));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",7), _smileys.get(R.drawable.smiley7));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",8), _smileys.get(R.drawable.smiley8));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",9), _smileys.get(R.drawable.smiley9));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",10), _smileys.get(R.drawable.smiley10));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",11), _smileys.get(R.drawable.smiley11));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",12), _smileys.get(R.drawable.smiley12));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",13), _smileys.get(R.drawable.smiley13));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",14), _smileys.get(R.drawable.smiley14));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",15), _smileys.get(R.drawable.smiley15));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",16), _smileys.get(R.drawable.smiley16));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",17), _smileys.get(R.drawable.smiley17));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",18), _smileys.get(R.drawable.smiley18));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",19), _smileys.get(R.drawable.smiley19));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",20), _smileys.get(R.drawable.smiley20));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",21), _smileys.get(R.drawable.smiley21));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",22), _smileys.get(R.drawable.smiley22));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",23), _smileys.get(R.drawable.smiley23));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",24), _smileys.get(R.drawable.smiley24));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",25), _smileys.get(R.drawable.smiley25));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",26), _smileys.get(R.drawable.smiley26));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",27), _smileys.get(R.drawable.smiley27));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",28), _smileys.get(R.drawable.smiley28));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",29), _smileys.get(R.drawable.smiley29));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",30), _smileys.get(R.drawable.smiley30));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",31), _smileys.get(R.drawable.smiley31));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",32), _smileys.get(R.drawable.smiley32));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",33), _smileys.get(R.drawable.smiley33));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",34), _smileys.get(R.drawable.smiley34));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",35), _smileys.get(R.drawable.smiley35));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",36), _smileys.get(R.drawable.smiley36));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",37), _smileys.get(R.drawable.smiley37));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",38), _smileys.get(R.drawable.smiley38));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",39), _smileys.get(R.drawable.smiley39));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",40), _smileys.get(R.drawable.smiley40));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",41), _smileys.get(R.drawable.smiley41));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",42), _smileys.get(R.drawable.smiley42));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",43), _smileys.get(R.drawable.smiley43));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",44), _smileys.get(R.drawable.smiley44));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",45), _smileys.get(R.drawable.smiley45));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",46), _smileys.get(R.drawable.smiley46));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",47), _smileys.get(R.drawable.smiley47));
        _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",48), _smileys.get(R.drawable.smiley48));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",49), _smileys.get(R.drawable.smiley49));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",50), _smileys.get(R.drawable.smiley50));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",51), _smileys.get(R.drawable.smiley51));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",52), _smileys.get(R.drawable.smiley52));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",53), _smileys.get(R.drawable.smiley53));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",54), _smileys.get(R.drawable.smiley54));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",55), _smileys.get(R.drawable.smiley55));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",56), _smileys.get(R.drawable.smiley56));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",57), _smileys.get(R.drawable.smiley57));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",58), _smileys.get(R.drawable.smiley58));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",59), _smileys.get(R.drawable.smiley59));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",60), _smileys.get(R.drawable.smiley60));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",61), _smileys.get(R.drawable.smiley61));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",62), _smileys.get(R.drawable.smiley62));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",63), _smileys.get(R.drawable.smiley63));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",64), _smileys.get(R.drawable.smiley64));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",65), _smileys.get(R.drawable.smiley65));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",66), _smileys.get(R.drawable.smiley66));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",67), _smileys.get(R.drawable.smiley67));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",68), _smileys.get(R.drawable.smiley68));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",69), _smileys.get(R.drawable.smiley69));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",70), _smileys.get(R.drawable.smiley70));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",71), _smileys.get(R.drawable.smiley71));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",72), _smileys.get(R.drawable.smiley72));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",73), _smileys.get(R.drawable.smiley73));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",74), _smileys.get(R.drawable.smiley74));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",75), _smileys.get(R.drawable.smiley75));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",76), _smileys.get(R.drawable.smiley76));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",77), _smileys.get(R.drawable.smiley77));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",78), _smileys.get(R.drawable.smiley78));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",79), _smileys.get(R.drawable.smiley79));
            // Numbers jump from 79 to 100 here, following the gap in the spec numbers. No key is
            // built for 80 to 99, so getSmileyFromURL returns null for those URLs.
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",100), _smileys.get(R.drawable.smiley100));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",101), _smileys.get(R.drawable.smiley101));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",102), _smileys.get(R.drawable.smiley102));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",103), _smileys.get(R.drawable.smiley103));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",104), _smileys.get(R.drawable.smiley104));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",105), _smileys.get(R.drawable.smiley105));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",106), _smileys.get(R.drawable.smiley106));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",107), _smileys.get(R.drawable.smiley107));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",108), _smileys.get(R.drawable.smiley108));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",109), _smileys.get(R.drawable.smiley109));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",110), _smileys.get(R.drawable.smiley110));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",111), _smileys.get(R.drawable.smiley111));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",112), _smileys.get(R.drawable.smiley112));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",113), _smileys.get(R.drawable.smiley113));
            _smileysByURL.put(String.format("http://emoticons.example/i/mesg/emoticons7/%d.gif",114), _smileys.get(R.drawable.smiley114));
            
            
        //Initialize pattern
        _patternString = "o:-\\)|0:-\\)|:-\\(\\(|:-\\)\\)|:-bd|>:d<|\\#:-s|<:-p|:-ss|<\\):\\)|\\^\\#\\(\\^|:-\\?\\?|3:-o|:\\(\\|\\)|@\\};-|\\*\\*==|\\(~~\\)|\\*-:\\)|\\[-o<|:\\)>-|\\\\:d/|\\^:\\)\\^|:-\\)|:-/|:-\\\\|:-o|>:\\)|:-&|\\(:\\||@-\\)|:\\)]|x_x|:-\\(|:-x|x-\\(|:\\(\\(|:-b|:-\\$|=p~|:\\^o|:-c|:!!|;-\\)|:\">|:->|:\\)\\)|\\[-\\(|:-\\?|:-w|~x\\(|\\\\m/|:-d|:-p|b-\\)|:-\\||i-\\)|\\|-\\)|:o\\)|\\#-o|:-<|:-h|:-q|;;\\)|:-\\*|:-s|/:\\)|8-\\||8-\\)|8-\\}|=d>|>:p|:-t|=\\(\\(|=\\)\\)|l-\\)|8->|%-\\(|:o3|:@\\)|~:>|%%-|~o\\)|8-x|=:\\)|>-\\)|:-l|\\$-\\)|:-\"|b-\\(|\\[-x|>:/|;\\)\\)|o->|o=>|o-\\+|\\(%\\)|:-@|:-j|\\(\\*\\)|:\\)|:s|:o|:\\(|:x|x\\(|;\\)|:>|=;|:d|:p|:\\||:\\*";
        // CASE_INSENSITIVE lets ":-P" or "X_X" match the lowercase alternatives. The matched text
        // keeps its original case, which is why the shortcut lookup lowercases it before using the
        // map.
        _pattern = Pattern.compile(_patternString, Pattern.CASE_INSENSITIVE);
        
        if(Log.sLogLevel <= Log.VERBOSE)
        {
        }
    }
    
    /**
     * Takes in a messenger std/small emoticon gif URL and returns the SmileySpec Object
     * @param yahooGifUrl the gif URL to look up
     * @return a SmileySpec object if it could be found for the URL, else null
     */
    public SmileySpec getSmileyFromURL(String yahooGifUrl)
    {
        // The comparison is exact and case-sensitive: a URL that differs only in case, scheme or a
        // trailing query part is not found. A null argument is not a key in this HashMap, so it
        // also returns null.
        if (_smileysByURL.containsKey(yahooGifUrl))
        {
            // Returns the shared spec object, the same instance that _smileys and _shortcuts hold
            // for this smiley.
            return _smileysByURL.get(yahooGifUrl);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Takes in the local (Android) drawable id of the smiley and returns the SmileySpec Object
     * @return a SmileySpec object if it could be found for the drawable id, else null
     */
    public SmileySpec getSmileyFromDrawableId(int drawableId)
    {
       // The int is boxed to an Integer key. Only the ids placed in the constructor table are
       // found, so any other resource id yields null.
       if (_smileys.containsKey(drawableId))
        {
            return _smileys.get(drawableId);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Takes in a messenger text shortcut for a smiley and returns the SmileySpec of that smiley.
     * The lookup is case-insensitive.
     * 
     * @param shortcut The shortcut for which to return a smiley
     * @return A SmileySpec for the smiley object matching the shortcut, or null if there is no matching smiley
     */
    public SmileySpec getSmileyFromShortcut(String shortcut)
    {
        // Starts as null so that a null argument, an empty string and an unknown shortcut all fall
        // through to the same null result.
        SmileySpec spec = null;
        
        // Use the Android TextUtils method here to guard against a null/0-length input string
        if (!TextUtils.isEmpty(shortcut))
        {
            // Lowercasing is required because every key in _shortcuts uses lowercase letters. For
            // example, ":-P" becomes ":-p" and finds the smiley10 spec. Whitespace is not trimmed,
            // so " :)" with a leading space is not found.
            String lowercaseShortcut = shortcut.toLowerCase();
            if(_shortcuts.containsKey(lowercaseShortcut))
            {
                spec = _shortcuts.get(lowercaseShortcut);
            }
        }
        
        return spec;
    }
    
    
    
    /**
     * Creates and returns a matcher for attempting to match the specified chars against the smiley shortcut
     * pattern. 
     * 
     * @param chars String to match against patterns
     * @return A matcher over the given chars
     */
    public Matcher matchString(CharSequence chars)
    {
        // Each call returns a new Matcher bound to chars, so separate scans keep separate
        // positions. The caller drives it with find() and can hand group() to
        // getSmileyFromShortcut. Nothing requires word boundaries, so shortcuts inside longer text
        // match too; for example, the "x(" in "max(" matches and maps to smiley14.
        return _pattern.matcher(chars);
    }
    
}
