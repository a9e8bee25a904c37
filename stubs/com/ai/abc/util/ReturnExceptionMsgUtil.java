/*
 * Stand-in for the com.ai.abc component framework (outside library): the text of an exception for an answer.
 */
package com.ai.abc.util;

import javax.servlet.http.HttpServletResponse;

public class ReturnExceptionMsgUtil {

    public static String getExceptionMsg(HttpServletResponse response, Exception e) {
        return e.getMessage();
    }
}
