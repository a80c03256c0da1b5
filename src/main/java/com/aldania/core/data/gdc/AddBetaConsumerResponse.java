/*
 * Response type for adding a beta consumer, adding no fields beyond GdcResponse.
 */
package com.aldania.core.data.gdc;

public class AddBetaConsumerResponse extends GdcResponse
{
}
