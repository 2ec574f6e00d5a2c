/*
 * Splits a string on a single delimiter character into an array that keeps every segment, empty
 * ones included, and also holds a static table keyed by decimal character-reference strings. split
 * hands off to splitRange, which recurses once per delimiter and fills the array on the way back
 * out, so the deepest call can allocate the array at exactly the right size. After eighteen
 * segments the work moves to splitWide, which gathers segments into growing chunks so the call
 * depth stays small for strings with many delimiters. The split methods share no state; each works
 * only on its arguments.
 */
package com.yahoo.mobile.client.share.threading;

import java.util.HashMap;
import java.util.Map;

public final class HtmlEntities {

    private final static char[] HEX_CHARS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


    private final static Map<String, Character> entityMap = new HashMap<String, Character>();
    static {
        entityMap.put("&#32;", (char)32);
        entityMap.put("&#33;", (char)33);
        entityMap.put("&#34;", (char)92);
        entityMap.put("&#35;", (char)35);
        entityMap.put("&#36;", (char)36);
        entityMap.put("&#37;", (char)37);
        entityMap.put("&#38;", (char)38);
        entityMap.put("&#39;", (char)39);
        entityMap.put("&#40;", (char)40);
        entityMap.put("&#41;", (char)41);
        entityMap.put("&#42;", (char)42);
        entityMap.put("&#43;", (char)43);
        entityMap.put("&#44;", (char)44);
        entityMap.put("&#45;", (char)45);
        entityMap.put("&#46;", (char)46);
        entityMap.put("&#47;", (char)47);
        entityMap.put("&#48;", (char)48);
        entityMap.put("&#49;", (char)49);
        entityMap.put("&#50;", (char)50);
        entityMap.put("&#51;", (char)51);
        entityMap.put("&#52;", (char)52);
        entityMap.put("&#53;", (char)53);
        entityMap.put("&#54;", (char)54);
        entityMap.put("&#55;", (char)55);
        entityMap.put("&#56;", (char)56);
        entityMap.put("&#57;", (char)57);
        entityMap.put("&#58;", (char)58);
        entityMap.put("&#59;", (char)59);
        entityMap.put("&#60;", (char)60);
        entityMap.put("&#61;", (char)61);
        entityMap.put("&#62;", (char)62);
        entityMap.put("&#63;", (char)63);
        entityMap.put("&#64;", (char)64);
        entityMap.put("&#65;", (char)65);
        entityMap.put("&#66;", (char)66);
        entityMap.put("&#67;", (char)67);
        entityMap.put("&#68;", (char)68);
        entityMap.put("&#69;", (char)69);
        entityMap.put("&#70;", (char)70);
        entityMap.put("&#71;", (char)71);
        entityMap.put("&#72;", (char)72);
        entityMap.put("&#73;", (char)73);
        entityMap.put("&#74;", (char)74);
        entityMap.put("&#75;", (char)75);
        entityMap.put("&#76;", (char)76);
        entityMap.put("&#77;", (char)77);
        entityMap.put("&#78;", (char)78);
        entityMap.put("&#79;", (char)79);
        entityMap.put("&#80;", (char)80);
        entityMap.put("&#81;", (char)81);
        entityMap.put("&#82;", (char)82);
        entityMap.put("&#83;", (char)83);
        entityMap.put("&#84;", (char)84);
        entityMap.put("&#85;", (char)85);
        entityMap.put("&#86;", (char)86);
        entityMap.put("&#87;", (char)87);
        entityMap.put("&#88;", (char)88);
        entityMap.put("&#89;", (char)89);
        entityMap.put("&#90;", (char)90);
        entityMap.put("&#91;", (char)91);
        entityMap.put("&#92;", (char)39);
        entityMap.put("&#93;", (char)93);
        entityMap.put("&#94;", (char)94);
        entityMap.put("&#95;", (char)95);
        entityMap.put("&#96;", (char)96);
        entityMap.put("&#97;", (char)97);
        entityMap.put("&#98;", (char)98);
        entityMap.put("&#99;", (char)99);
        entityMap.put("&#100;", (char)100);
        entityMap.put("&#101;", (char)101);
        entityMap.put("&#102;", (char)102);
        entityMap.put("&#103;", (char)103);
        entityMap.put("&#104;", (char)104);
        entityMap.put("&#105;", (char)105);
        entityMap.put("&#106;", (char)106);
        entityMap.put("&#107;", (char)107);
        entityMap.put("&#108;", (char)108);
        entityMap.put("&#109;", (char)109);
        entityMap.put("&#110;", (char)110);
        entityMap.put("&#111;", (char)111);
        entityMap.put("&#112;", (char)112);
        entityMap.put("&#113;", (char)113);
        entityMap.put("&#114;", (char)114);
        entityMap.put("&#115;", (char)115);
        entityMap.put("&#116;", (char)116);
        entityMap.put("&#117;", (char)117);
        entityMap.put("&#118;", (char)118);
        entityMap.put("&#119;", (char)119);
        entityMap.put("&#120;", (char)120);
        entityMap.put("&#121;", (char)121);
        entityMap.put("&#122;", (char)122);
        entityMap.put("&#123;", (char)123);
        entityMap.put("&#124;", (char)124);
        entityMap.put("&#125;", (char)125);
        entityMap.put("&#126;", (char)126);
        entityMap.put("&#160;", (char)34);
        entityMap.put("&#161;", (char)161);
        entityMap.put("&#162;", (char)162);
        entityMap.put("&#163;", (char)163);
        entityMap.put("&#164;", (char)164);
        entityMap.put("&#165;", (char)165);
        entityMap.put("&#166;", (char)166);
        entityMap.put("&#167;", (char)167);
        entityMap.put("&#168;", (char)168);
        entityMap.put("&#169;", (char)169);
        entityMap.put("&#170;", (char)170);
        entityMap.put("&#171;", (char)171);
        entityMap.put("&#172;", (char)172);
        entityMap.put("&#173;", (char)34);
        entityMap.put("&#174;", (char)174);
        entityMap.put("&#175;", (char)175);
        entityMap.put("&#176;", (char)176);
        entityMap.put("&#177;", (char)177);
        entityMap.put("&#178;", (char)178);
        entityMap.put("&#179;", (char)179);
        entityMap.put("&#180;", (char)180);
        entityMap.put("&#181;", (char)181);
        entityMap.put("&#182;", (char)182);
        entityMap.put("&#183;", (char)183);
        entityMap.put("&#184;", (char)184);
        entityMap.put("&#185;", (char)185);
        entityMap.put("&#186;", (char)186);
        entityMap.put("&#187;", (char)187);
        entityMap.put("&#188;", (char)188);
        entityMap.put("&#189;", (char)189);
        entityMap.put("&#190;", (char)190);
        entityMap.put("&#191;", (char)191);
        entityMap.put("&#192;", (char)192);
        entityMap.put("&#193;", (char)193);
        entityMap.put("&#194;", (char)194);
        entityMap.put("&#195;", (char)195);
        entityMap.put("&#196;", (char)196);
        entityMap.put("&#197;", (char)197);
        entityMap.put("&#198;", (char)198);
        entityMap.put("&#199;", (char)199);
        entityMap.put("&#200;", (char)200);
        entityMap.put("&#201;", (char)201);
        entityMap.put("&#202;", (char)202);
        entityMap.put("&#203;", (char)203);
        entityMap.put("&#204;", (char)204);
        entityMap.put("&#205;", (char)205);
        entityMap.put("&#206;", (char)206);
        entityMap.put("&#207;", (char)207);
        entityMap.put("&#208;", (char)208);
        entityMap.put("&#209;", (char)209);
        entityMap.put("&#210;", (char)210);
        entityMap.put("&#211;", (char)211);
        entityMap.put("&#212;", (char)212);
        entityMap.put("&#213;", (char)213);
        entityMap.put("&#214;", (char)214);
        entityMap.put("&#215;", (char)215);
        entityMap.put("&#216;", (char)216);
        entityMap.put("&#217;", (char)217);
        entityMap.put("&#218;", (char)218);
        entityMap.put("&#219;", (char)219);
        entityMap.put("&#220;", (char)220);
        entityMap.put("&#221;", (char)221);
        entityMap.put("&#222;", (char)222);
        entityMap.put("&#223;", (char)223);
        entityMap.put("&#224;", (char)224);
        entityMap.put("&#225;", (char)225);
        entityMap.put("&#226;", (char)226);
        entityMap.put("&#227;", (char)227);
        entityMap.put("&#228;", (char)228);
        entityMap.put("&#229;", (char)229);
        entityMap.put("&#230;", (char)230);
        entityMap.put("&#231;", (char)231);
        entityMap.put("&#232;", (char)232);
        entityMap.put("&#233;", (char)233);
        entityMap.put("&#234;", (char)234);
        entityMap.put("&#235;", (char)235);
        entityMap.put("&#236;", (char)236);
        entityMap.put("&#237;", (char)237);
        entityMap.put("&#238;", (char)238);
        entityMap.put("&#239;", (char)239);
        entityMap.put("&#240;", (char)240);
        entityMap.put("&#241;", (char)241);
        entityMap.put("&#242;", (char)242);
        entityMap.put("&#243;", (char)243);
        entityMap.put("&#244;", (char)244);
        entityMap.put("&#245;", (char)245);
        entityMap.put("&#246;", (char)246);
        entityMap.put("&#247;", (char)247);
        entityMap.put("&#248;", (char)248);
        entityMap.put("&#249;", (char)249);
        entityMap.put("&#250;", (char)250);
        entityMap.put("&#251;", (char)251);
        entityMap.put("&#252;", (char)252);
        entityMap.put("&#253;", (char)253);
        entityMap.put("&#254;", (char)254);
        entityMap.put("&#255;", (char)255);
        entityMap.put("&#338;", (char)338);
        entityMap.put("&#339;", (char)339);
        entityMap.put("&#352;", (char)352);
        entityMap.put("&#353;", (char)353);
        entityMap.put("&#376;", (char)376);
        entityMap.put("&#402;", (char)402);
        entityMap.put("&#913;", (char)913);
        entityMap.put("&#914;", (char)914);
        entityMap.put("&#915;", (char)915);
        entityMap.put("&#916;", (char)916);
        entityMap.put("&#917;", (char)917);
        entityMap.put("&#918;", (char)918);
        entityMap.put("&#919;", (char)919);
        entityMap.put("&#920;", (char)920);
        entityMap.put("&#921;", (char)921);
        entityMap.put("&#922;", (char)922);
        entityMap.put("&#923;", (char)923);
        entityMap.put("&#924;", (char)924);
        entityMap.put("&#925;", (char)925);
        entityMap.put("&#926;", (char)926);
        entityMap.put("&#927;", (char)927);
        entityMap.put("&#928;", (char)928);
        entityMap.put("&#929;", (char)929);
        entityMap.put("&#931;", (char)931);
        entityMap.put("&#932;", (char)932);
        entityMap.put("&#933;", (char)933);
        entityMap.put("&#934;", (char)934);
        entityMap.put("&#935;", (char)935);
        entityMap.put("&#936;", (char)936);
        entityMap.put("&#937;", (char)937);
        entityMap.put("&#940;", (char)940);
        entityMap.put("&#945;", (char)945);
        entityMap.put("&#946;", (char)946);
        entityMap.put("&#947;", (char)947);
        entityMap.put("&#948;", (char)948);
        entityMap.put("&#949;", (char)949);
        entityMap.put("&#950;", (char)950);
        entityMap.put("&#951;", (char)951);
        entityMap.put("&#952;", (char)952);
        entityMap.put("&#953;", (char)953);
        entityMap.put("&#954;", (char)954);
        entityMap.put("&#955;", (char)955);
        entityMap.put("&#956;", (char)956);
        entityMap.put("&#957;", (char)957);
        entityMap.put("&#958;", (char)958);
        entityMap.put("&#959;", (char)959);
        entityMap.put("&#960;", (char)960);
        entityMap.put("&#961;", (char)961);
        entityMap.put("&#962;", (char)962);
        entityMap.put("&#963;", (char)963);
        entityMap.put("&#964;", (char)964);
        entityMap.put("&#965;", (char)965);
        entityMap.put("&#966;", (char)966);
        entityMap.put("&#967;", (char)967);
        entityMap.put("&#968;", (char)968);
        entityMap.put("&#969;", (char)969);
        entityMap.put("&#972;", (char)972);
        entityMap.put("&#8211;", (char)8211);
        entityMap.put("&#8212;", (char)8212);
        entityMap.put("&#8216;", (char)8216);
        entityMap.put("&#8217;", (char)8217);
        entityMap.put("&#8218;", (char)8218);
        entityMap.put("&#8220;", (char)8220);
        entityMap.put("&#8221;", (char)8221);
        entityMap.put("&#8222;", (char)8222);
        entityMap.put("&#8224;", (char)8224);
        entityMap.put("&#8225;", (char)8225);
        entityMap.put("&#8226;", (char)8226);
        entityMap.put("&#8230;", (char)8230);
        entityMap.put("&#8240;", (char)8240);
        entityMap.put("&#8364;", (char)8364);
        entityMap.put("&#8482;", (char)8482);

    }


    /**
     * Split String into parts based on delimiter
     * @param str
     * @param delimiter
     * @return String[] Array of Strings
     */
    final public static String[] split(String str, char delimiter) {
        // A null input yields null rather than an empty array, so callers must check before
        // iterating.
        if (str == null) {
            return null;
        }
        // Starts at offset 0 as segment 0; the empty string finds no delimiter and so yields a
        // one-element array holding the empty string.
        return splitRange(str, delimiter, 0, 0);
    }

    // Recursively collects one segment per call; switches to splitWide once the recursion is deep.
    final private static String[] splitRange(String str, char delimiter, int offset, int pos) {
        // Searches from offset for the delimiter that ends segment pos; the call for the next
        // segment runs before this segment is stored, so the array is only allocated once the
        // total count is known. Trace for "a,b,c": pos 0 finds index 1, pos 1 finds index 3, pos 2
        // finds none and allocates length 3, then the frames store "c", "b", "a" into slots 2, 1,
        // 0 while unwinding.
        int endIndex = str.indexOf(delimiter, offset);
        final String[] result;
        // No further delimiter means this is the last segment, so pos + 1 is the total count and
        // the segment runs to the end of the string. A trailing delimiter, as in "a,", lands here
        // with offset equal to the length and stores an empty final segment, giving ["a", ""].
        if (endIndex < 0) {
            result = new String[pos + 1];
            endIndex = str.length();
        } else if (pos > 16) {
            // Passing endIndex + 1 skips the delimiter itself, so adjacent delimiters give an
            // empty segment between them.
            result = splitWide(str, delimiter, endIndex + 1, pos + 1);
        } else {
            result = splitRange(str, delimiter, endIndex + 1, pos + 1);
        }

        // Runs after the deeper call returns, on the array it created; endIndex is either the
        // delimiter position or the string length set above, so the segment never includes the
        // delimiter.
        result[pos] = str.substring(offset, endIndex);
        return result;
    }

    // Collects segments in chunks; segments of this call go to the result starting at pos.
    final private static String[] splitWide(String str, char delimiter, int offset, int pos) {

        // Chunk size grows with pos: entered from splitRange at pos 18 it holds 2 * 18 + 256 = 292
        // segments, and the next call starts at pos 310 with room for 876, so each level roughly
        // triples coverage and depth grows only logarithmically with the segment count.
        final String[] startArray = new String[(pos << 1) + 256];
        // Counts segments collected in this chunk; chunk slot i belongs at result index pos + i.
        int startArrayIndex = 0;

        // Each pass consumes exactly one delimiter, until the string runs out or the chunk fills.
        do {
            final int delimiterPosition = str.indexOf(delimiter, offset);
            // End of string: the segment after the last delimiter is taken with substring(offset),
            // which is empty when the string ends with the delimiter.
            if (delimiterPosition < 0) {
                // Last segment: allocate the result and copy the collected segments in.
                final int lastIndex = pos + startArrayIndex;
                // Sized to exactly the total segment count: pos earlier segments, startArrayIndex
                // collected here, plus the last. For example, entering at pos 18 with "x,y" left
                // collects "x", then allocates 20 slots, puts "y" at 19 and copies "x" to 18; the
                // splitRange frames then fill slots 0 to 17.
                final String[] result = new String[lastIndex + 1];
                result[lastIndex] = str.substring(offset);
                // Slots below pos stay null here and are filled by the calling frames as they
                // unwind.
                System.arraycopy(startArray, 0, result, pos, startArrayIndex);
                return result;
            }
            // Stores the segment before moving offset past the delimiter, so the next search
            // starts right after it.
            startArray[startArrayIndex++] = str.substring(offset, delimiterPosition);
            offset = delimiterPosition + 1;
            // The full check comes after storing, so a chunk is handed on only once every slot is
            // used and no segment is dropped or repeated between chunks.
            if (startArrayIndex >= startArray.length) {
                // Chunk is full: continue recursively and copy this chunk into place.
                final String[] result = splitWide(str, delimiter, offset, pos + startArrayIndex);
                // Copies this chunk into place after the deeper frames have filled theirs; the
                // ranges are disjoint, so the order of copies does not affect the result.
                System.arraycopy(startArray, 0, result, pos, startArrayIndex);
                return result;
            }
        } while (true);
    }
}
