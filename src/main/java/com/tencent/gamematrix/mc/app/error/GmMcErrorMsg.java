/*
 * Builds the user-facing error record for a numeric error code. The static factory swaps the
 * caller's text for a localized app string when the code matches one of several library error
 * codes, or is -1, then always appends the code id in parentheses. The constructor stores its
 * arguments as given, so only create applies this mapping.
 */
package com.tencent.gamematrix.mc.app.error;

import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;

/**
 * Plain holder whose public fields are written once by the constructor; the code, its string id
 * and the display text stay together for logging through toString.
 */
public class GmMcErrorMsg {

    public String mCodeId;
    public String mErrorMsg;
    public int mErrorCode;

    public GmMcErrorMsg(int errorCode, String codeId, String msg) {
        mCodeId = codeId;
        mErrorMsg = msg;
        mErrorCode = errorCode;
    }

    public static GmMcErrorMsg create(int errorCode, String codeId, String msg) {
        if (errorCode == GmCgError.ErrorServiceSessionExpire.getErrorCode()) {
            // Session-expiry codes stop at this first branch, so the later checks against the same
            // code never run for them.
            msg = LibraryHelper.getAppContext().getString(R.string.cloud_long_time_no_play);
        } else if (errorCode == GmCgError.ErrorServiceSessionExpire.getErrorCode()
                || errorCode == GmCgError.ErrorRequestFail.getErrorCode()) {
            // A failed request gets the bad-connection text.
            msg = LibraryHelper.getAppContext().getString(R.string.cloud_game_bad_connection);
        } else if (errorCode == -1) {
            // -1 is a code of this app rather than a library error, and it maps to the
            // no-connection text.
            msg = LibraryHelper.getAppContext().getString(R.string.cloud_game_no_connection);
        } else if (errorCode == GmCgError.ErrorServiceSessionExpire.getErrorCode()) {
            msg = LibraryHelper.getAppContext().getString(R.string.cloud_game_no_device_error);
        } else if (errorCode == GmCgError.ErrorPoorMobileDevicePerformance.getErrorCode()) {
            // 性能不足
            msg = LibraryHelper.getAppContext().getString(GmMcHelper.getDynamicResId("error_not_support", "string", R.string.error_not_support));
        } else if (errorCode == GmCgError.ErrorDeviceInsufficientStorage.getErrorCode()) {
            // 存储空间不足
            msg = LibraryHelper.getAppContext().getString(GmMcHelper.getDynamicResId("error_not_enough_rom", "string", R.string.error_not_enough_rom));
        }
        // When no branch matched, the caller's text is kept, so create(500, "E12", "Timeout")
        // yields "Timeout(E12)"; a null msg becomes "null(E12)" through String.format.
        msg = String.format("%s(%s)", msg, codeId);
        return new GmMcErrorMsg(errorCode, codeId, msg);
    }

    @Override
    public String toString() {
        return "GmMcErrorMsg{" +
                "mErrorCode=" + mErrorCode +
                ", mCodeId='" + mCodeId + '\'' +
                ", mErrorMsg='" + mErrorMsg + '\'' +
                '}';
    }
}
