/*
 * Holds error codes for the downloader in the -21xxx range together with a lookup that turns a
 * code into user-facing display text. convert shifts non-positive fail codes by 21000 so they line
 * up with the declared constants, and getErrorMsg maps those constants to messages, grouping many
 * codes under shared texts. Any code without a case, including raw unshifted values, gets one
 * generic default text.
 */
package com.tencent.gamematrix.mc.host.download;

/**
 * 下载错误码
 */
public class HalleyDownloaderConstant {

    // maps non-positive halley fail codes into the -21xxx range
    public static int convert(int failCode) {
        // Positive codes pass through unchanged, e.g. 3 stays 3, while 0 becomes -21000.
        int result = failCode;
        // Example: -1 becomes -21001, matching E_Overload_Max_Redirect, and -12 becomes -21012,
        // matching E_Space_Not_Enough.
        if (result <= 0) {
            result -= 21000;
        }
        return result;
    }

    /**
     * Declared values run from -21001 to -21072 with gaps, so shifted codes such as -21000 or
     * -21002 have no constant and reach the default text.
     */
    public static final int E_Overload_Max_Redirect = -21001;

    public static final int E_KnownLengthCheckFail = -21010;
    public static final int E_Content_Is_HtmlPage = -21011;
    public static final int E_Space_Not_Enough = -21012;
    public static final int E_Create_File_On_ReadOnly_FS = -21013;
    public static final int E_Delete_File_On_Downloading = -21014;
    public static final int E_No_Network = -21015;
    public static final int E_Ping_Fail = -21016;
    public static final int E_Write_Data_On_ReadOnly_FS = -21017;
    public static final int E_SaveDir_Invalid = -21018;
    public static final int E_Cancel_On_OOM = -21019;
    public static final int E_Exception = -21028;
    public static final int E_Phone_Space_Full = -21040;
    public static final int E_Detect_Fail = -21041;
    public static final int E_Range_Check_Fail = -21042;
    public static final int E_TotalLen_Check_Fail = -21043;
    public static final int E_Etag_Check_Fail = -21044;
    public static final int E_Set_File_Len_Fail = -21045;
    public static final int E_SDCard_Not_Ready = -21046;
    public static final int E_Save_Dir_Not_Exists = -21047;
    public static final int E_Http_Exception = -21048;
    public static final int E_Create_File_Error = -21049;
    public static final int E_Write_Data_Error = -21050;
    public static final int E_URL_INVALID = -21051;
    public static final int E_PhoneCallMode = -21052;
    public static final int E_NotSupportRange = -21053;
    public static final int E_ParseContentRangeFail = -21054;
    public static final int E_NoContentLengthHeader = -21055;
    public static final int E_ParseContentLengthFail = -21056;
    public static final int E_NormalRedirect = -21057;
    public static final int E_NoLocationOnRedirect = -21058;
    public static final int E_WapLengthLimited = -21059;
    public static final int E_Feature_Verify_Fail = -21060;
    public static final int E_Client_Fail = -21061;
    public static final int E_Read_Unfinish = -21062;
    public static final int E_FeatureReqFileLengthCheckFail = -21063;
    public static final int E_SectionDataReqFileLengthCheckFail = -21064;
    public static final int E_Range_Not_Satisfiable = -21065;
    public static final int E_Request_Abort = -21066;
    public static final int E_Excute_Direct_Transport_Fail = -21067;
    public static final int E_VerifyLastModified_Fail = -21068;
    public static final int E_Inner_Fail = -21069;
    public static final int E_Http_Throwable = -21070;
    public static final int E_Miss_Permission = -21071;
    public static final int E_Rename_Fail = -21072;

    /**
     * Http host connection exception
     */
    public static final int E_HttpHostConnectException = -21030;
    /**
     * Unknown host exception
     */
    public static final int E_UnknownHostException = -21029;
    /**
     * io exception
     */
    public static final int E_IOException = -21027;
    /**
     * socket exception
     */
    public static final int E_SocketException = -21026;
    /**
     * socket timeout exception
     */
    public static final int E_SocketTimeoutException = -21025;
    /**
     * connect exception
     */
    public static final int E_ConnectException = -21024;
    /**
     * connect timeout exception
     */
    public static final int E_ConnectTimeoutException = -21023;
    /**
     * ClientProtocolException
     */
    public static final int E_ClientProtocolException = -21022;

    /**
     * 获取错误提示
     *
     * @param haLLeyErrId haLLeyErrId
     * @return String
     */
    public static String getErrorMsg(final int haLLeyErrId) {

        // Matches exact shifted codes, so it expects constants or values already passed through
        // convert; a raw code such as -12, or any positive code, falls to the default branch.
        switch (haLLeyErrId) {
            case E_Overload_Max_Redirect:
            case E_HttpHostConnectException:
            case E_UnknownHostException:
            case E_Exception:
            case E_IOException:
            case E_SocketException:
            case E_SocketTimeoutException:
            case E_ConnectException:
            case E_ConnectTimeoutException:
            case E_ClientProtocolException:
            case E_Ping_Fail:
            case E_Http_Exception:
            case E_NormalRedirect:
            case E_NoLocationOnRedirect:
            case E_WapLengthLimited:
            case E_Http_Throwable:
                // Sixteen transport, redirect and HTTP exception codes all share one network-error
                // retry message.
                return "网络异常，请重试";

            case E_Detect_Fail:
                return "无法获取下载文件信息";
            case E_Content_Is_HtmlPage:
                return "下载链接是html页面，请稍后重试";
            case E_Space_Not_Enough:
                return "存储容量不足，请清理存储容量后重试";
            case E_Phone_Space_Full:
                return "手机内置存储容量不足，请清理手机内置存储容量后重试";
            case E_Create_File_On_ReadOnly_FS:
            case E_Write_Data_On_ReadOnly_FS:
                return "存储只读，无法下载，请检测是否开启下载权限或重启后重试";
            case E_Save_Dir_Not_Exists:
                return "下载路径不存在";
            case E_Set_File_Len_Fail:
                return "下载文件长度设置失败";
            case E_Cancel_On_OOM:
                return "内存不足，请先清理内存后重试";
            case E_URL_INVALID:
                return "无效的下载链接，请退出后重新进入重试";
            case E_No_Network:
                return "无网络，请检测网络连接正常后重试";
            case E_SaveDir_Invalid:
                return "下载路径异常，请检测手机存储可用或重启后重试";

            case E_Write_Data_Error:
            case E_Create_File_Error:
                // File creation and data-write errors share one generic download-file error text.
                return "下载文件发生异常";

            case E_ParseContentLengthFail:
            case E_NoContentLengthHeader:
            case E_ParseContentRangeFail:
            case E_NotSupportRange:
                // Four response-header and range-parsing codes share one server-error retry
                // message.
                return "服务器异常，请重试";

            case E_Delete_File_On_Downloading:
                return "下载中文件被删除，请重试";
            case E_Feature_Verify_Fail:
                return "文件特征码校验失败，请清除下载文件重试";
            case E_Etag_Check_Fail:
            case E_TotalLen_Check_Fail:
                // ETag and total-length check failures share a text asking the user to restart and
                // clear the downloaded file.
                return "下载文件已被更改，请重新启动App并清除下载文件后重试";

            case E_PhoneCallMode:
                return "通话导致下载错误，请重试";
            case E_SDCard_Not_Ready:
                return "手机外置存储或SD卡不可用，请检查手机外置存储或SD卡可用后重试";
            case E_KnownLengthCheckFail:
                return "已下载文件长度校验失败，请重试";
            case E_Rename_Fail:
                return "重命名失败";
            case E_Miss_Permission:
                return "腾讯先锋App无法获取网络权限，请检查腾讯先锋App网络权限后重试";

            // Also reached by declared codes with no case, such as E_Range_Check_Fail,
            // E_Client_Fail, E_Read_Unfinish, E_Range_Not_Satisfiable, E_Request_Abort,
            // E_Inner_Fail and E_VerifyLastModified_Fail.
            default:
                return "下载错误，错误原因请至FAQ页面查询";
        }
    }
}
