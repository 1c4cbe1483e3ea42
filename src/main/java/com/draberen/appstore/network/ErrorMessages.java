/*
 * Maps integer error codes to Android string resource ids in one static SparseIntArray, filled
 * once by the static initializer when the class is first used. Keys fall into bands: zero and
 * small negatives, a few three-digit codes, four-digit codes grouped by hundreds, and seven-digit
 * codes grouped by thousands under the commented headings. Callers look up a code and get back the
 * resource id of the message to show.
 */
package com.draberen.appstore.network;

import android.util.SparseIntArray;

import com.draberen.appstore.R;

public final class ErrorMessages {
    /**
     * SparseIntArray.get(code) returns 0 for a code with no entry, so callers passing an unlisted
     * code get 0 rather than a resource id unless they use get(code, fallback) to choose a
     * default.
     */
    public static SparseIntArray errorMessages = new SparseIntArray();
    static {
        errorMessages.put(0, R.string.UNKOWN_ERROR);
        // Keys -1 through -4 are negative, so they cannot clash with any of the positive codes
        // listed below.
        errorMessages.put(-1, R.string.CONNECTION_EXCEPTION);
        errorMessages.put(-2, R.string.SOCKET_TIME_OUT);
        errorMessages.put(-3, R.string.CONNECT_TIME_OUT);
        errorMessages.put(-4, R.string.CERTIFICATE_EXPIRED);
        
        // Insertion order does not matter: SparseIntArray keeps its keys sorted, so 800 is stored
        // before 900 even though it is put after it.
        errorMessages.put(500, R.string.HTTP_SERVER_ERROR);
        errorMessages.put(900, R.string.SERVER_SAFEGUARD);
        errorMessages.put(800, R.string.CLIENT_VERSION_LOW);
        
        errorMessages.put(1001, R.string.REQUEST_ERROR_DATA_FORMAT);
        errorMessages.put(1002, R.string.REQUEST_ERROR_PARAMETER);
        errorMessages.put(1003, R.string.REQUEST_ERROR_METHOD_URL);
        errorMessages.put(1010, R.string.FORBIDDEN);
        
        errorMessages.put(1101, R.string.INVALID_UID_FORMAT);
        errorMessages.put(1102, R.string.INVALID_PASSWORD_FORMAT);
        errorMessages.put(1103, R.string.INVALID_AVATAR_FORMAT);
        errorMessages.put(1104, R.string.INVALID_QUESTION_FORMAT);
        errorMessages.put(1105, R.string.INVALID_ANSWER_FORMAT);
        errorMessages.put(1106, R.string.NO_ACCOUNT_RECORD);
        errorMessages.put(1107, R.string.PASSWORD_ERROR);
        errorMessages.put(1108, R.string.ANSWER_ERROR);
        errorMessages.put(1109, R.string.NEED_ALIAS);
                
        errorMessages.put(1201, R.string.INVALID_ALIAS_FORMAT);
        errorMessages.put(1202, R.string.NO_ACCOUNT_ALIAS);
        errorMessages.put(1203, R.string.ALIAS_IS_REGIESTERED);
        errorMessages.put(1204, R.string.INVALID_PHONE_FORMAT);
        errorMessages.put(1205, R.string.PHONE_IS_NOT_REGISTERED);
        errorMessages.put(1206, R.string.PHONE_IS_REGIESTERED);
        errorMessages.put(1207, R.string.INVALID_EMAIL_FORMAT);
        errorMessages.put(1208, R.string.EMAIL_IS_NOT_REGISTERED);
        errorMessages.put(1209, R.string.EMAIL_IS_REGISTERED);
        errorMessages.put(1210, R.string.INVALID_NICKNAME_FORMAT);
        errorMessages.put(1211, R.string.NICKNAME_IS_NOT_REGISTERED);
        errorMessages.put(1212, R.string.NICKNAME_IS_REGIESTERED);
        errorMessages.put(1213, R.string.NICKNAME_HAS_SENSITIVE_WORDS);
                
        // Codes 1301, 1302 and 1303 share one message, so a resource id cannot be mapped back to a
        // single code.
        errorMessages.put(1301, R.string.VERIFICATION_CODE_ERROR);
        errorMessages.put(1302, R.string.VERIFICATION_CODE_ERROR);
        errorMessages.put(1303, R.string.VERIFICATION_CODE_ERROR);
        errorMessages.put(1304, R.string.REQUEST_MORE_FREQUENTLY);
        
        errorMessages.put(1401, R.string.INVALID_ERROR_TOKEN_FORMAT);
        errorMessages.put(1402, R.string.TOKEN_ERROR);
        
        // 1501 and 1502 also share one message, as above.
        errorMessages.put(1501, R.string.LOGIN_FAILED_REQUENTLY);
        errorMessages.put(1502, R.string.LOGIN_FAILED_REQUENTLY);
                
        errorMessages.put(1601, R.string.INVALID_ERROR_TICKET_FORMAT);
        errorMessages.put(1602, R.string.TICKET_IS_INVALIDED);
        
        errorMessages.put(1701, R.string.TICKET_IS_LOGOUT);
        
        // 以下错误是应用商店的通用错误码
        errorMessages.put(1000000, R.string.ERROR_SERVICE_SYSTEM_WRONG);
        errorMessages.put(1000001, R.string.ERROR_SERVICE_OPERATION_WRONG);
        errorMessages.put(1000002, R.string.ERROR_SERVICE_LOST_PARAMETER);
        errorMessages.put(1000003, R.string.ERROR_SERVICE_APP_INVALID);
        errorMessages.put(1000004, R.string.ERROR_SERVICE_USER_INVALID);
        errorMessages.put(1000005, R.string.ERROR_SERVICE_DOWNLOAD_INVALID);
        
        //分类基本信息管理
        errorMessages.put(1002001, R.string.ERROR_CATEGORY_ID_INVALID);
        
        //专题基本信息管理
        errorMessages.put(1004001, R.string.ERROR_TOPIC_ID_INVALID);
        
        //应用基本信息管理
        errorMessages.put(1006001, R.string.ERROR_APP_ID_INVALID);
        // In the seven-digit codes the last three digits number the errors within a block, so
        // 1006002 is the second entry of the 1006 block.
        errorMessages.put(1006002, R.string.ERROR_APP_PACKAGENAME_INVALID);

        //评论管理
        errorMessages.put(1008001, R.string.ERROR_COMMENTS_TOO_LONG);
        // 1008001 through 1008004 are consecutive entries of the same block.
        errorMessages.put(1008002, R.string.ERROR_COMMENTS_TOO_FREQUENTLY);
        errorMessages.put(1008003, R.string.ERROR_COMMENTS_HAS_SENSITIVE_WORDS);
        errorMessages.put(1008004, R.string.ERROR_COMMENTS_SET_NICKNAME);
        
        //搜索管理
        errorMessages.put(1009001, R.string.ERROR_SEARCH_WORD_INVALID);
    }
}
