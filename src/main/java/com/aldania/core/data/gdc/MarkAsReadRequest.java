/*
 * Request naming notification IDs and a flag for marking them read.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class MarkAsReadRequest
{
    /**
     * The constructor replaces this empty default, so passing a null nids leaves the field null.
     */
    public ArrayList<String> NotificationIDs = new ArrayList<String>();
    public final boolean MarkAsRead;
    public MarkAsReadRequest(ArrayList<String> nids,boolean mar)
    {
        NotificationIDs = nids;
        MarkAsRead = mar;
    }
}
