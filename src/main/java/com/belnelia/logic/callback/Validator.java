/*
 * Callback contract for boolean checks on a category and video pair, or on a report parameter.
 */
package com.belnelia.logic.callback;

import com.belnelia.logic.param.ReportParam;

public interface Validator {


    boolean check(final int categoryId, String video) ;


    boolean checkItem(ReportParam param) ;
}
