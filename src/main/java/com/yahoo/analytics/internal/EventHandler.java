/*
 * Applies one worker result to the upload manager's per-file state table. An upload reply from
 * YqlUploader marks the file Done on status 200. Any other status returns the file to Waiting with
 * one more attempt counted, or, once the attempt count reaches six, marks it Error and records an
 * analytics event with the file's label; the in-flight count drops in every case. A file notice
 * from FileRepository adds a Waiting entry when the name ends in .YI13N. The success path and the
 * new-file path then call uploadPending to start more uploads.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.EventData;
import com.yahoo.d.a.event.BaseData;
import com.yahoo.d.a.event.NamedItem;
import com.yahoo.d.a.event.TaskState;
import com.yahoo.d.a.event.TransferTask;
import com.yahoo.d.a.event.IndexedEvent;
import com.yahoo.d.a.event.StringUtils;

final class EventHandler implements Runnable
{
    private FileUploadTelemetry manager;
    private BaseTelemetry worker;
    private BaseData result;

    EventHandler(FileUploadTelemetry m, BaseTelemetry w, BaseData r)
    {
        this.manager = m;
        this.worker = w;
        this.result = r;
    }

    @Override
    public final void run()
    {
        try
        {
            if (worker instanceof YqlUploader)
            {
                IndexedEvent ie = (IndexedEvent)result;

                TransferTask state = manager.fileStates.get(ie.name);

                if (ie.index == 200)
                {
                    state.setState(TaskState.Done);
                    manager.inFlight --;

                    manager.uploadPending();
                }
                else
                {
                    // The attempt count is read before it is incremented, so the file is only set
                    // to Error on a failure that arrives once six attempts have been counted.
                    if (state.getAttempts() < 6)
                    {
                        state.setState(TaskState.Waiting);
                        state.incrementAttempts();
                    }
                    else
                    {
                        state.setState(TaskState.Error);
                        EventData ed = new EventData();
                        ed.set("fileName", StringUtils.isEmpty(state.getLabel()) ? "" : state.getLabel());
                        AnalyticsSession.getInstance().recordEvent("6 times of uploading all failed", ed);
                    }

                    // The failure path does not call uploadPending, so the retry waits for some
                    // later trigger.
                    manager.inFlight --;
                }
            }
            else if (worker instanceof FileRepository)
            {
                NamedItem fe = (NamedItem) result;
                String name = fe.name;
                if (name.endsWith(".YI13N"))
                {
                    manager.fileStates.put(name, new TransferTask(name, "TEST!!!!!", TaskState.Waiting, 0, 0));
                }

                manager.uploadPending();
            }
        }
        catch (Exception ex)
        {
            // failures while handling a result are ignored
        }
    }
}
