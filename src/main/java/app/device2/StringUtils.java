package app.device2;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地址栏文本处理: tells an address from a search term and tidies typed or stored URLs before they
 * are opened, saved or compared.
 */
public class StringUtils {

    /**
     * A scheme followed by "//" (http://, file://, ...) or one of the schemes that take no
     * authority (about:blank, javascript:..., data:..., mailto:...).
     */
    private static final Pattern SCHEME_PATTERN = Pattern.compile(
            "(?is)^([a-z][a-z0-9+.-]*://|(?:about|javascript|data|inline|mailto|tel|sms|wtai):).*");

    /**
     * Typing slips in the slashes after http or https: "http:/x" and "http:x".
     */
    private static final Pattern BROKEN_HTTP_PATTERN = Pattern.compile("(?i)^(https?):/?(?!/)");

    /**
     * http:// or https:// anywhere in the text; used to cut off a label pasted in front of a link.
     */
    private static final Pattern HTTP_START_PATTERN = Pattern.compile("(?i)https?://");

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * True when the text is to be sent to the search engine rather than opened as an address: it
     * has no scheme, and it is not a bare web address (a space, or no host with a known top-level
     * domain, makes it a search). Callers still open "name.tld" text as an address.
     */
    public static boolean isSearchText(String text) {
        String input = text.trim();
        if (hasScheme(input)) {
            return false;
        }
        return input.indexOf(' ') >= 0 || !Patterns.WEB_URL.matcher(input).matches();
    }

    /**
     * True when the url starts with a scheme, so callers need not put "http://" in front of it.
     */
    public static boolean hasScheme(String url) {
        return SCHEME_PATTERN.matcher(url).matches();
    }

    /**
     * Puts the scheme in lower case and mends the slashes after http: or https:, e.g. "HTTP:/a.com"
     * gives "http://a.com". Text without a scheme is returned as it is.
     */
    public static String normalizeUrl(String url) {
        int colon = url.indexOf(':');
        if (colon > 0) {
            String scheme = url.substring(0, colon);
            boolean letters = true;
            for (int i = 0; i < scheme.length(); i++) {
                if (!Character.isLetter(scheme.charAt(i))) {
                    letters = false;
                    break;
                }
            }
            if (letters) {
                url = scheme.toLowerCase(Locale.US) + url.substring(colon);
            }
        }
        Matcher matcher = BROKEN_HTTP_PATTERN.matcher(url);
        if (matcher.find()) {
            url = matcher.group(1) + "://" + url.substring(matcher.end());
        }
        return url;
    }

    /**
     * Trims the url and drops the line breaks and tabs that pasted text carries.
     */
    public static String cleanUrl(String url) {
        return url.trim().replaceAll("[\\r\\n\\t]", "");
    }

    /**
     * The bare form of a url, for comparing two urls and for showing one: the http:// or https://
     * scheme and a trailing slash are dropped. Null stays null.
     */
    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        String result = url.trim();
        String lower = result.toLowerCase(Locale.US);
        if (lower.startsWith("http://")) {
            result = result.substring(7);
        } else if (lower.startsWith("https://")) {
            result = result.substring(8);
        }
        if (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * The keyword as the suggestion list shows it: trimmed, with runs of whitespace made one space.
     */
    public static String normalizeKeyword(String query) {
        return query.trim().replaceAll("\\s+", " ");
    }

    /**
     * True for a url that must never be opened or saved: a file: url into the private data
     * directory (/data/...), which would hand this app's own files to a page.
     */
    public static boolean isInvalidUrl(String url) {
        String lower = url.trim().toLowerCase(Locale.US);
        if (!lower.startsWith("file:")) {
            return false;
        }
        String path = Uri.decode(lower.substring(5)).replaceFirst("^/+", "/");
        path = new File(path).toURI().normalize().getPath();
        while (path.startsWith("/../")) {
            path = path.substring(3);
        }
        return path.startsWith("/data/");
    }

    /**
     * Cuts off whatever stands before the first http:// or https:// (a label pasted with a shared
     * link, e.g. "看看这个 https://m.example.com/x"). Text without one is returned unchanged.
     */
    public static String stripPrefix(String url) {
        Matcher matcher = HTTP_START_PATTERN.matcher(url);
        if (matcher.find() && matcher.start() > 0) {
            return url.substring(matcher.start());
        }
        return url;
    }

    /**
     * The host of the url ("http://m.baidu.com/s?wd=x" gives "m.baidu.com"). A url without a host
     * is returned as it is.
     */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String host = Uri.parse(hasScheme(url) ? url : "http://" + url).getHost();
        return TextUtils.isEmpty(host) ? url : host;
    }

    /**
     * True for an http or https url; other schemes and null give false.
     */
    public static boolean isWebUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
