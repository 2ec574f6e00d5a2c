/*
 * Dismisses the coordinator's shared dialog on the UI thread and then nulls the field, so the next
 * show builds a new dialog; a throw from dismiss is swallowed and the field is cleared anyway.
 */
package com.yahoo.mobile.client.android.flickr.common.dialog;

final class DismissDialogTask implements Runnable
{
    private LoadingDialogCoordinator coordinator;

    DismissDialogTask(LoadingDialogCoordinator coord)
    {
        coordinator = coord;
    }

    @Override
    public final void run()
    {
        if (coordinator.dialog != null)
        {
            try
            {
                coordinator.dialog.dismiss();
            } catch (Throwable e)
            {
                e.getMessage();
            }
            coordinator.dialog = null;
        }
    }
}
