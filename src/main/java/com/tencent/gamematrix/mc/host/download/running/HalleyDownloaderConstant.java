/*
 * Maps Halley downloader failure codes into this module's negative range and turns the mapped
 * codes into user-facing messages. Each constant is -21000 plus the SDK's own negative code.
 * convert, applied to a raw SDK code, therefore yields exactly the value that getErrorMsg switches
 * on. DownloadRunningProcess uses convert when building DownloadException codes from task
 * failures.
 */
package com.tencent.gamematrix.mc.host.download.running;

/**
 * Holds only static members. The constants run from -21001 to -21072 and so stay apart from the
 * -20001 to -20007 codes that DownloadRunningProcess raises itself.
 */
public class HalleyDownloaderConstant {
    /**
     * SDK code -1 maps here, to -21001, through convert.
     */
    public static final int E_Overload_Max_Redirect = -21000 + (-1);
    public static final int E_KnownLengthCheckFail = -21000 + (-10); //已下载文件长度校验失败，请重试
    public static final int E_Content_Is_HtmlPage = -21000 + (-11); //下载链接是html页面，请稍后重试
    public static final int E_Space_Not_Enough = -21000 + (-12); //存储容量不足，请清理存储容量后重试
    public static final int E_Create_File_On_ReadOnly_FS = -21000 + (-13); //存储只读，无法下载，请检测是否开启下载权限或重启后重试
    public static final int E_Delete_File_On_Downloading = -21000 + (-14); //下载中文件被删除
    public static final int E_No_Network = -21000 + (-15); //无网络，请检测网络连接正常后重试
    public static final int E_Ping_Fail = -21000 + (-16);
    public static final int E_SaveDir_Invalid = -21000 + (-18); //下载路径异常，请检测手机存储可用或重启后重试
    /**
     * Declared out of numeric order: -21017 follows -21018. Switch cases match by value, so the
     * order has no effect.
     */
    public static final int E_Write_Data_On_ReadOnly_FS = -21000 + (-17); //存储只读，无法下载，请检测是否开启下载权限或重启后重试
    public static final int E_Cancel_On_OOM = -21000 + (-19); //内存不足，请先清理内存后重试
    public static final int E_Exception = -21000 + (-28);
    public static final int E_IOException = -21000 + (-27);
    public static final int E_SocketException = -21000 + (-26);
    public static final int E_SocketTimeoutException = -21000 + (-25);
    public static final int E_ConnectException = -21000 + (-24);
    public static final int E_ConnectTimeoutException = -21000 + (-23);
    public static final int E_ClientProtocolException = -21000 + (-22);
    public static final int E_HttpHostConnectException = -21000 + (-30);
    public static final int E_UnknownHostException = -21000 + (-29);
    public static final int E_Detect_Fail = -21000 + (-41); //无法获取下载文件信息
    public static final int E_Phone_Space_Full = -21000 + (-40); //手机内置存储容量不足，请清理手机内置存储容量后重试
    public static final int E_Range_Check_Fail = -21000 + (-42);
    public static final int E_TotalLen_Check_Fail = -21000 + (-43); //下载文件已被更改，请重新启动App并清除下载文件后重试
    public static final int E_Etag_Check_Fail = -21000 + (-44); //下载文件已被更改，请重新启动App并清除下载文件后重试
    public static final int E_Set_File_Len_Fail = -21000 + (-45); //下载文件长度设置失败
    public static final int E_Save_Dir_Not_Exists = -21000 + (-47); //下载路径不存在
    public static final int E_SDCard_Not_Ready = -21000 + (-46); //手机外置存储或SD卡不可用，请检查手机外置存储或SD卡可用后重试
    public static final int E_Http_Exception = -21000 + (-48);
    public static final int E_Create_File_Error = -21000 + (-49); //下载文件发生异常
    public static final int E_Write_Data_Error = -21000 + (-50); //下载文件发生异常
    public static final int E_URL_INVALID = -21000 + (-51); //无效的下载链接，请退出后重新进入重试
    public static final int E_PhoneCallMode = -21000 + (-52); //通话导致下载错误，请重试
    public static final int E_NotSupportRange = -21000 + (-53); //服务器异常，请重试
    public static final int E_ParseContentRangeFail = -21000 + (-54); //服务器异常，请重试
    public static final int E_NoContentLengthHeader = -21000 + (-55); //服务器异常，请重试
    public static final int E_ParseContentLengthFail = -21000 + (-56); //服务器异常，请重试
    public static final int E_NormalRedirect = -21000 + (-57); //网络异常，请重试
    public static final int E_NoLocationOnRedirect = -21000 + (-58); //网络异常，请重试
    public static final int E_WapLengthLimited = -21000 + (-59); //网络异常，请重试，
    public static final int E_Feature_Verify_Fail = -21000 + (-60); //文件特征码校验失败，请清除下载文件重试
    public static final int E_Client_Fail = -21000 + (-61);
    public static final int E_Read_Unfinish = -21000 + (-62);
    public static final int E_FeatureReqFileLengthCheckFail = -21000 + (-63);
    public static final int E_SectionDataReqFileLengthCheckFail = -21000 + (-64);
    public static final int E_Range_Not_Satisfiable = -21000 + (-65);
    public static final int E_Request_Abort = -21000 + (-66);
    public static final int E_Excute_Direct_Transport_Fail = -21000 + (-67);
    public static final int E_VerifyLastModified_Fail = -21000 + (-68);
    public static final int E_Inner_Fail = -21000 + (-69);
    public static final int E_Http_Throwable = -21000 + (-70);
    public static final int E_Miss_Permission = -21000 + (-71); //腾讯先锋App无法获取网络权限，请检查腾讯先锋App网络权限后重试
    public static final int E_Rename_Fail = -21000 + (-72); //重命名失败


    /**
     * sdk 的非正错误码减去 21000 后返回，其余原样返回
     */
    public static int convert(int errorCode) {
        // Zero is shifted too, so 0 becomes -21000, which matches no constant and gets the default
        // message. Positive codes pass through unchanged, e.g. 404 stays 404.
        if (errorCode <= 0) {
            errorCode = errorCode - 21000;
        }
        return errorCode;
    }

    public static String getErrorMsg(int errorCode) {
        // Every case is a converted constant, so a raw SDK code must go through convert first. For
        // example, raw -15 would get the default text, while -21015 gets the no-network text.
        switch (errorCode) {
            //1.网络问题
            case HalleyDownloaderConstant.E_Miss_Permission: {
                return "腾讯先锋App无法获取网络权限，请检查腾讯先锋App网络权限后重试";
            }
            // Sixteen transport, HTTP and redirect codes share one generic network message.
            case E_UnknownHostException:
            case E_ConnectTimeoutException:
            case E_ClientProtocolException:
            case E_NormalRedirect:
            case E_NoLocationOnRedirect:
            case E_Overload_Max_Redirect:
            case E_Http_Throwable:
            case E_WapLengthLimited:
            case E_Http_Exception:
            case E_HttpHostConnectException:
            case E_Exception:
            case E_IOException:
            case E_SocketException:
            case E_SocketTimeoutException:
            case E_ConnectException:
            case E_Ping_Fail: {
                return "网络异常，请重试";
            }
            case HalleyDownloaderConstant.E_PhoneCallMode: {
                return "通话导致下载错误，请重试";
            }
            // Four codes about missing or unparsable length and range headers, or no range
            // support, are grouped as server errors.
            case E_ParseContentRangeFail:
            case E_NoContentLengthHeader:
            case E_NotSupportRange:
            case E_ParseContentLengthFail: {
                return "服务器异常，请重试";
            }
            //文件相关
            case E_URL_INVALID: {
                return "无效的下载链接，请退出后重新进入重试";
            }
            case E_Create_File_Error:
            case E_Write_Data_Error: {
                return "下载文件发生异常";
            }
            case E_Save_Dir_Not_Exists: {
                return "下载路径不存在";
            }
            case E_SDCard_Not_Ready: {
                return "手机外置存储或SD卡不可用，请检查手机外置存储或SD卡可用后重试";
            }
            case E_KnownLengthCheckFail: {
                return "已下载文件长度校验失败，请重试";
            }
            case E_Feature_Verify_Fail: {
                return "文件特征码校验失败，请清除下载文件重试";
            }
            // Length and ETag mismatches share one message that asks the user to clear the file
            // and restart.
            case E_Etag_Check_Fail:
            case E_TotalLen_Check_Fail: {
                return "下载文件已被更改，请重新启动App并清除下载文件后重试";
            }
            case E_Delete_File_On_Downloading: {
                return "下载中文件被删除，请重试";
            }
            case E_Set_File_Len_Fail: {
                return "下载文件长度设置失败";
            }
            case E_Rename_Fail: {
                return "重命名失败";
            }
            case E_Phone_Space_Full: {
                return "手机内置存储容量不足，请清理手机内置存储容量后重试";
            }
            case E_Detect_Fail: {
                return "无法获取下载文件信息";
            }
            case E_Content_Is_HtmlPage: {
                return "下载链接是html页面，请稍后重试";
            }
            case E_Space_Not_Enough: {
                return "存储容量不足，请清理存储容量后重试";
            }
            // Read-only storage during file creation and during writing give the same advice.
            case E_Write_Data_On_ReadOnly_FS:
            case HalleyDownloaderConstant.E_Create_File_On_ReadOnly_FS: {
                return "存储只读，无法下载，请检测是否开启下载权限或重启后重试";
            }
            case HalleyDownloaderConstant.E_SaveDir_Invalid: {
                return "下载路径异常，请检测手机存储可用或重启后重试";
            }
            case E_Cancel_On_OOM: {
                return "内存不足，请先清理内存后重试";
            }
            case E_No_Network: {
                return "无网络，请检测网络连接正常后重试";
            }
            // Reached by constants without a case here, such as E_Range_Check_Fail, E_Client_Fail
            // or E_Inner_Fail, by -21000 from a zero code, and by any code not passed through
            // convert.
            default: {
                return "下载错误，错误原因请至FAQ页面查询";
            }
        }
    }

}
