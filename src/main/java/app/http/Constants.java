/*
 * Holds the process-wide debug switch and the string keys, parameter names and file-name pieces
 * used by the upload code. Every string is produced once, at class load, by CipherKeys.decode with
 * the shared seed, so the fields are fixed for the life of the process. StatManager uses them as
 * request parameter names and type values, as parts of its cache file names and as the default
 * report channel. The callbacks compare upload types against them.
 */
package app.http;

import app.device.CipherKeys;

public class Constants {
    /**
     * Gates all debug logging in this package. It starts true, and StatManager.init overwrites it
     * with the caller's flag, which then applies to every class reading it.
     */
    public static boolean debugEnabled;

    static {
        // Debug logging stays on until init sets the flag.
        Constants.debugEnabled = true;
    }

    /**
     * Only static members are used, so instances carry no state.
     */
    public Constants() {
        super();
    }

    /**
     * Derives the seed that every decode call below needs. An exception from the key lookup is
     * printed and replaced by the fallback literal in the catch, so class loading does not fail at
     * this point.
     */
    public static String initSeed() {
        String seed;
        try {
            seed = CipherKeys.keyFor(("".charAt(3) - 97));
        }
        catch(Exception e) {
            e.printStackTrace();
            seed = "";
        }

        return seed;
    }

    /**
     * Declared before the static block that decodes the other fields. Java runs static
     * initializers in text order, so moving this below that block would hand decode a null seed.
     */
    public static final String seedText = Constants.initSeed();
    /**
     * Type value for single event uploads and for the instant file upload.
     */
    public static final String instantLogKey;
    /**
     * Type value for trace log uploads.
     */
    public static final String traceLogKey;
    /**
     * Decoded with the same seed as the named keys.
     */
    public static final String textE;
    public static final String textF;
    public static final String textG;
    public static final String textH;
    public static final String textI;
    /**
     * Type value sent by uploadPending.
     */
    public static final String pendingLogKey;
    /**
     * Type value sent by uploadTrace.
     */
    public static final String traceCountKey;
    /**
     * Type value for the traffic log upload; ActionUploadCallback matches it to delete the traffic
     * file after success.
     */
    public static final String trafficLogKey;
    /**
     * Type value for crash uploads.
     */
    public static final String crashLogKey;
    /**
     * Request parameter name under which the resolved app id is sent.
     */
    public static final String appIdKey;
    /**
     * Request parameter name carrying the upload type.
     */
    public static final String typeKey;
    /**
     * Request parameter name carrying the cache file name to upload.
     */
    public static final String fileKey;
    /**
     * Request parameter name carrying inline content, such as an event line or crash text.
     */
    public static final String contentKey;
    public static final String textR;
    /**
     * Request parameter name for the report channel.
     */
    public static final String channelKey;
    public static final String textT;
    public static final String textU;
    public static final String textV;
    public static final String textW;
    public static final String textX;
    public static final String textY;
    public static final String textZ;
    public static final String textUpperA;
    public static final String textUpperB;
    /**
     * Report channel used by the constructor and whenever init gets an empty reportUrl.
     */
    public static final String defaultChannel;
    public static final String textUpperD;
    public static final String textUpperE;
    public static final String textUpperF;
    public static final String textUpperG;
    public static final String textUpperH;
    public static final String textUpperI;
    public static final String textUpperJ;
    public static final String textUpperK;
    public static final String textUpperL;
    public static final String textUpperM;
    public static final String textUpperN;
    public static final String textUpperO;
    public static final String textUpperP;
    public static final String textUpperQ;
    public static final String textUpperR;
    public static final String textUpperS;
    public static final String textUpperT;
    public static final String textUpperU;
    public static final String textUpperV;
    public static final String textUpperW;
    public static final String textUpperX;
    public static final String textUpperY;
    public static final String textUpperZ;
    public static final String textAa;
    public static final String textBa;
    public static final String textCa;
    public static final String textDa;
    public static final String textEa;
    public static final String textFa;
    public static final String textGa;
    public static final String textHa;
    public static final String textIa;
    public static final String textJa;
    public static final String textKa;
    public static final String textLa;
    public static final String textMa;
    public static final String textNa;
    public static final String textOa;
    public static final String textPa;
    public static final String textQa;
    public static final String textRa;
    public static final String textSa;
    public static final String textTa;
    public static final String textUa;
    public static final String textVa;
    public static final String textWa;
    public static final String textXa;
    public static final String textYa;
    /**
     * Cache file name for traffic JSON lines, joined to the cache path as it stands.
     */
    public static final String trafficKey;
    /**
     * Placed between an event id and its JSON extra in uploadEvent.
     */
    public static final String eventSeparator;
    /**
     * First part of the three per-app cache file names built in init, followed by the app id and
     * one of the suffixes below.
     */
    public static final String traceFilePrefix;
    /**
     * Suffix of the trace file uploaded when uploadTraceLog runs without autoTrigger.
     */
    public static final String traceFileSuffix;
    /**
     * Suffix of the trace log file that postRest uploads when it already holds lines.
     */
    public static final String traceLogFileSuffix;
    /**
     * Suffix of the file that keeps events whose direct upload failed.
     */
    public static final String instantFileSuffix;
    public static final String textFaUpper;
    public static final String textGaUpper;
    public static final String textHaUpper;
    public static final String encryptHeader;
    public static final String modeHeader;
    public static final String appIdHeader;
    public static final String signHeader;
    public static final String encryptIndexKey;

    static  {
        instantLogKey = CipherKeys.decode("",Constants.seedText);
        traceLogKey = CipherKeys.decode("",Constants.seedText);
        textE = CipherKeys.decode("",Constants.seedText);
        textF = CipherKeys.decode("",Constants.seedText);
        textG = CipherKeys.decode("",Constants.seedText);
        textH = CipherKeys.decode("",Constants.seedText);
        textI = CipherKeys.decode("",Constants.seedText);
        pendingLogKey = CipherKeys.decode("",Constants.seedText);
        traceCountKey = CipherKeys.decode("",Constants.seedText);
        trafficLogKey = CipherKeys.decode("",Constants.seedText);
        crashLogKey = CipherKeys.decode("",Constants.seedText);
        appIdKey = CipherKeys.decode("",Constants.seedText);
        typeKey = CipherKeys.decode("",Constants.seedText);
        fileKey = CipherKeys.decode("",Constants.seedText);
        contentKey = CipherKeys.decode("",Constants.seedText);
        textR = CipherKeys.decode("",Constants.seedText);
        channelKey = CipherKeys.decode("",Constants.seedText);
        textT = CipherKeys.decode("",Constants.seedText);
        textU = CipherKeys.decode("",Constants.seedText);
        textV = CipherKeys.decode("",Constants.seedText);
        textW = CipherKeys.decode("",Constants.seedText);
        textX = CipherKeys.decode("",Constants.seedText);
        textY = CipherKeys.decode("",Constants.seedText);
        textZ = CipherKeys.decode("",Constants.seedText);
        textUpperA = CipherKeys.decode("",Constants.seedText);
        textUpperB = CipherKeys.decode("",Constants.seedText);
        defaultChannel = CipherKeys.decode("",Constants.seedText);
        textUpperD = CipherKeys.decode("",Constants.seedText);
        textUpperE = CipherKeys.decode("",Constants.seedText);
        textUpperF = CipherKeys.decode("",Constants.seedText);
        textUpperG = CipherKeys.decode("",Constants.seedText);
        textUpperH = CipherKeys.decode("",Constants.seedText);
        textUpperI = CipherKeys.decode("",Constants.seedText);
        textUpperJ = CipherKeys.decode("",Constants.seedText);
        textUpperK = CipherKeys.decode("",Constants.seedText);
        textUpperL = CipherKeys.decode("",Constants.seedText);
        textUpperM = CipherKeys.decode("",Constants.seedText);
        textUpperN = CipherKeys.decode("",Constants.seedText);
        textUpperO = CipherKeys.decode("",Constants.seedText);
        textUpperP = CipherKeys.decode("",Constants.seedText);
        textUpperQ = CipherKeys.decode("",Constants.seedText);
        textUpperR = CipherKeys.decode("",Constants.seedText);
        textUpperS = CipherKeys.decode("",Constants.seedText);
        textUpperT = CipherKeys.decode("",Constants.seedText);
        textUpperU = CipherKeys.decode("",Constants.seedText);
        textUpperV = CipherKeys.decode("",Constants.seedText);
        textUpperW = CipherKeys.decode("",Constants.seedText);
        textUpperX = CipherKeys.decode("",Constants.seedText);
        textUpperY = CipherKeys.decode("",Constants.seedText);
        textUpperZ = CipherKeys.decode("",Constants.seedText);

        // These are decoded the same way. Their order among these lines does not matter, since
        // each depends only on seedText.
        textAa = CipherKeys.decode("",Constants.seedText);
        textBa = CipherKeys.decode("",Constants.seedText);
        textCa = CipherKeys.decode("",Constants.seedText);
        textDa = CipherKeys.decode("",Constants.seedText);
        textEa = CipherKeys.decode("",Constants.seedText);
        textFa = CipherKeys.decode("",Constants.seedText);
        textGa = CipherKeys.decode("",Constants.seedText);
        textHa = CipherKeys.decode("",Constants.seedText);
        textIa = CipherKeys.decode("",Constants.seedText);
        textJa = CipherKeys.decode("",Constants.seedText);
        textKa = CipherKeys.decode("",Constants.seedText);
        textLa = CipherKeys.decode("",Constants.seedText);
        textMa = CipherKeys.decode("",Constants.seedText);
        textNa = CipherKeys.decode("",Constants.seedText);
        textOa = CipherKeys.decode("",Constants.seedText);
        textPa = CipherKeys.decode("",Constants.seedText);
        textQa = CipherKeys.decode("",Constants.seedText);
        textRa = CipherKeys.decode("",Constants.seedText);
        textSa = CipherKeys.decode("",Constants.seedText);
        textTa = CipherKeys.decode("",Constants.seedText);
        textUa = CipherKeys.decode("",Constants.seedText);
        textVa = CipherKeys.decode("",Constants.seedText);
        textWa = CipherKeys.decode("",Constants.seedText);
        textXa = CipherKeys.decode("",Constants.seedText);
        textYa = CipherKeys.decode("",Constants.seedText);
        trafficKey = CipherKeys.decode("",Constants.seedText);
        eventSeparator = CipherKeys.decode("",Constants.seedText);
        traceFilePrefix = CipherKeys.decode("",Constants.seedText);
        traceFileSuffix = CipherKeys.decode("",Constants.seedText);
        traceLogFileSuffix = CipherKeys.decode("",Constants.seedText);
        instantFileSuffix = CipherKeys.decode("",Constants.seedText);
        textFaUpper = CipherKeys.decode("",Constants.seedText);
        textGaUpper = CipherKeys.decode("",Constants.seedText);
        textHaUpper = CipherKeys.decode("",Constants.seedText);
        encryptHeader = CipherKeys.decode("",Constants.seedText);
        modeHeader = CipherKeys.decode("",Constants.seedText);
        appIdHeader = CipherKeys.decode("",Constants.seedText);
        signHeader = CipherKeys.decode("",Constants.seedText);
        encryptIndexKey = CipherKeys.decode("",Constants.seedText);
    }
}
