/*
 * Callback an indicator invokes when the user cancels its progress.
 */
package com.syvania.mobi.common.service.progress;

public interface IProgressOnCancelListener {
    void onProgressCancelled();
}
