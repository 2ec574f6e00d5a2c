/*
 * Runs on the UI thread: creates the coordinator's dialog on first use and reuses it afterwards,
 * makes it non-cancelable and shows it, swallowing any throw from show.
 */
package com.yahoo.mobile.client.android.flickr.common.dialog;

final class ShowDialogTask implements Runnable
{
    private LoadingDialogCoordinator coordinator;

    ShowDialogTask(LoadingDialogCoordinator coord)
    {
        this.coordinator = coord;
    }

    @Override
    public final void run()
    {
        if (coordinator.dialog == null)
        {
            coordinator.dialog =
                    new EmbeddedProgressDialog(coordinator.activity);
        }
        coordinator.dialog.setCancelable(false);
        try
        {
            coordinator.dialog.show();
        } catch (Throwable e)
        {
            e.getMessage();
        }
    }
}
