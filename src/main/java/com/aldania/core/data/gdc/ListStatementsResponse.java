package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class ListStatementsResponse extends GdcResponse
{
    // This class represents a response
    // See StatementItem
    public ArrayList<StatementItem> Statements;
}
