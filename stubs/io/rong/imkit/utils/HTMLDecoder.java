// Stand-in for the RongCloud IM kit's HTMLDecoder (io.rong.imkit.utils), written from the app's calls.
package io.rong.imkit.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Decodes the HTML character references of a text (named ones for &lt; &gt; &quot; &apos; &nbsp; &amp;, and numeric ones). */
public class HTMLDecoder {
    private static final Pattern NUMERIC = Pattern.compile("&#(x[0-9a-fA-F]+|[0-9]+);");

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = NUMERIC.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String n = m.group(1);
            int code = n.startsWith("x") ? Integer.parseInt(n.substring(1), 16) : Integer.parseInt(n);
            m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(code))));
        }
        m.appendTail(sb);
        return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&nbsp;", "\u00A0").replace("&amp;", "&");
    }
}
