/*
 * Inspects and rewrites SDP text as CRLF-separated lines: preferCodec reorders payload types on a
 * media line, setBitrate adds bitrate parameters for a codec, and findIceUfrag reads the ICE
 * username fragment of a media section. Each public method splits the SDP on "\r\n" and finds
 * lines by prefix or regular expression, and the two rewriting methods rebuild the text with a
 * CRLF after every line. When a lookup fails, the rewriting methods log a warning and return the
 * input SDP unchanged, while findIceUfrag returns the caller's default.
 */
package com.tencent.gamematrix.xfcg.webrtc.sdp;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdpHelper {
    public final static String MEDIA_TYPE_AUDIO = "m=audio";
    public final static String MEDIA_TYPE_VIDEO = "m=video";
    public final static String MEDIA_TYPE_APP = "m=application";

    /**
     * Returns the line number containing "m=audio|video", or -1 if no such line exists.
     */
    private static int findMediaDescriptionLine(
         String mediaLometif , String[] sdpLines) {
        // The trailing space stops the prefix from matching a longer media name, and the first
        // matching line wins; e.g. for "m=video" the line "m=video 9 UDP/TLS/RTP/SAVPF 96 97"
        // matches.
        String mediaDescription = mediaLometif + " ";
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith(mediaDescription)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the given payload types first and keeps the rest in their old order; e.g. preferred
     * [98] on "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" gives "m=video 9 UDP/TLS/RTP/SAVPF 98 96 97".
     * Returns null when the line has no format fields after the three header fields.
     */
    private static String movePayloadTypesToFront(
         List<String> preferredPayloadTypes, String mLine) {
        // The format of the media description line should be: m=<media> <port> <proto> <fmt> ...
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        if (origLineParts.size() <= 3) {
            CGLog.e("Wrong SDP media description format: " + mLine);
            return null;
        }
        List<String> header = origLineParts.subList(0, 3);
        List<String> unpreferredPayloadTypes =
                new ArrayList<>(origLineParts.subList(3, origLineParts.size()));
        // removeAll drops every copy of a preferred type from the tail, so none appears twice;
        // preferred types that were not on the original line are still inserted at the front.
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);
        // Reconstruct the line with `preferredPayloadTypes` moved to the beginning of the payload
        // types.
        List<String> lineParts = new ArrayList<>();
        lineParts.addAll(header);
        lineParts.addAll(preferredPayloadTypes);
        lineParts.addAll(unpreferredPayloadTypes);
        return joinString(lineParts, " ", false /* delimiterAtEnd */);
    }

    /**
     * Puts the delimiter between items, plus one after the last when delimiterAtEnd is set; e.g.
     * [a, b] with "\r\n" and true gives "a\r\nb\r\n". An empty input gives "" even when
     * delimiterAtEnd is true.
     */
    private static String joinString(
            Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd) {
        Iterator<? extends CharSequence> iter = s.iterator();
        if (!iter.hasNext()) {
            return "";
        }
        StringBuilder buffer = new StringBuilder(iter.next());
        while (iter.hasNext()) {
            buffer.append(delimiter).append(iter.next());
        }
        if (delimiterAtEnd) {
            buffer.append(delimiter);
        }
        return buffer.toString();
    }


    /**
     * Scans from the chosen media line up to the next "m=" line and returns the first a=ice-ufrag
     * value found; defaultValue is returned when the SDP has no lines, no media line or no such
     * attribute.
     */
    public static String findIceUfrag(String mediaDescription, String sdp, String defaultValue) {
        String[] lines = sdp.split("\r\n");
        if (lines.length == 0) {
            return defaultValue;
        }
        // 寻找 mediaType: audio/video
        int mediaDescriptionLineIdx = -1;
        // There is no break here, so the last line starting with mediaDescription is used, and the
        // prefix has no trailing space, unlike in findMediaDescriptionLine.
        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].startsWith(mediaDescription)) {
                mediaDescriptionLineIdx = i;
            }
        }
        if (mediaDescriptionLineIdx == -1) {
            return defaultValue;
        }
        Pattern iceUfragPattern = Pattern.compile("^a=ice-ufrag:(\\S+)");
        String matchedGroup = defaultValue;
        for (int i = mediaDescriptionLineIdx + 1; i < lines.length; ++i) {
            String line = lines[i];
            if (line.startsWith("m=")) {
                break;
            }
            Matcher m = iceUfragPattern.matcher(line);
            // matches() requires the whole line to be the attribute plus a single token with no
            // spaces, so a line with trailing text is skipped.
            if (m.matches())  {
                matchedGroup = m.group(1);
                break;
            }
        }
        return matchedGroup;
    }

    public static String preferCodec(String codec, String sdp, String mediaDescription) {
        String[] lines = sdp.split("\r\n");
        int mLineIndex = findMediaDescriptionLine(mediaDescription, lines);
        if (mLineIndex == -1) {
            CGLog.w("No mediaDescription line, so can't prefer " + codec);
            return sdp;
        }
        // 寻找 codec_id
        List<String> codecPayloadTypes = new ArrayList<>();
        // Every rtpmap line of the whole SDP is checked, not only the chosen section. The codec
        // text is placed in the pattern as-is; e.g. "H264" matches "a=rtpmap:96 H264/90000" and
        // adds "96".
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$");
        for (String line : lines) {
            Matcher m = codecPattern.matcher(line);
            if (m.matches())  {
                codecPayloadTypes.add(m.group(1));
            }
        }
        if (codecPayloadTypes.isEmpty()) {
            CGLog.w("No payload types with name " + codec);
            return sdp;
        }
        String newMLine = movePayloadTypesToFront(codecPayloadTypes, lines[mLineIndex]);
        if (newMLine == null) {
            return sdp;
        }
        CGLog.d("Change media description from: " + lines[mLineIndex] + " to " + newMLine);
        lines[mLineIndex] = newMLine;
        // The rebuilt SDP ends with a CRLF after its last line.
        return joinString(Arrays.asList(lines), "\r\n", true /* delimiterAtEnd */);

    }

    public static String setBitrate(String codec, String sdp,
                                    int startBr, int minBr, int maxBr) {
        String[] lines = sdp.split("\r\n");
        // Find pt for codec.
        String pt = null;
        // Only the first rtpmap line for the codec is used. The break leaves codecPtLineIdx on
        // that line, and the insertion below relies on this.
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$");
        int codecPtLineIdx = 0;
        for (; codecPtLineIdx < lines.length; ++codecPtLineIdx) {
            Matcher m = codecPattern.matcher(lines[codecPtLineIdx]);
            if (m.matches())  {
                pt = m.group(1);
                break;
            }
        }
        if (pt == null) {
            CGLog.w( "No rtpmap for " + codec + " codec");
            return sdp;
        }
        CGLog.d("Found " + codec + " rtpmap " + pt + " at " + lines[codecPtLineIdx]);
        // 寻找已有的 fmtp 行
        boolean hasAddedFmtpLine = false;
        // This matches an fmtp line for that payload type whose first parameter is key=number. The
        // first such line gets the min, start and max bitrate parameters appended after a "; ".
        Pattern fmtpPattern = Pattern.compile("^a=fmtp:" + pt + " \\w+=\\d+.*[\r]?$");
        int fmtpLineIdx = 0;
        for (; fmtpLineIdx < lines.length; ++fmtpLineIdx) {
            Matcher m = fmtpPattern.matcher(lines[fmtpLineIdx]);
            if (m.matches())  {
                CGLog.d("Found " + codec + " " + lines[fmtpLineIdx]);
                // "x-google-min-bitrate" 最小码率
                // "x-google-start-bitrate" 初始码率
                // "x-google-max-bitrate" 最大码率
                lines[fmtpLineIdx] += "; x-google-min-bitrate=" + minBr
                        + ";x-google-start-bitrate=" + startBr
                        + ";x-google-max-bitrate=" + maxBr + ";";
                CGLog.d("Update remote SDP line: " + lines[fmtpLineIdx]);
                hasAddedFmtpLine = true;
                break;
            }
        }
        StringBuilder newSdpDescription = new StringBuilder();
        for (int i = 0; i < lines.length; ++i) {
            String sdpLine = lines[i];
            newSdpDescription.append(sdpLine).append("\r\n");
            // If no fmtp line matched, a new fmtp line carrying only the three bitrate parameters
            // is inserted directly after the codec's rtpmap line.
            if (!hasAddedFmtpLine && i == codecPtLineIdx) {
                String bitrateSet =
                        "a=fmtp:" + pt + " "
                                + "x-google-min-bitrate=" + minBr
                                + ";x-google-start-bitrate=" + startBr
                                + ";x-google-max-bitrate=" + maxBr + ";";

                CGLog.d("Add remote SDP line: " + bitrateSet);
                newSdpDescription.append(bitrateSet).append("\r\n");
            }
        }

        // Every line is followed by CRLF, including the last one.
        return newSdpDescription.toString();
    }
}
