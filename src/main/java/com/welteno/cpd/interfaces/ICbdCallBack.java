/*
 * Lets a task dialog pass its current status and task back to the caller when a button is pressed;
 * CbdCommonDialog calls sure.
 */
package com.welteno.cpd.interfaces;

import com.welteno.cpd.CbdAppBean;

public interface ICbdCallBack {
    void sure(int status, CbdAppBean taskInfo);

    void cancel(int status, CbdAppBean taskInfo);
}
