/*
 * Lifecycle states that a TransferTask can be given through setState.
 */
package com.yahoo.d.a.event;

public enum TaskState
{
    Waiting, 
    InProgress, 
    Suspend, 
    Done, 
    Remove, 
    Error;
}
