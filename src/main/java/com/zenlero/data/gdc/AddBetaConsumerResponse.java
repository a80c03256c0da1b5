package com.zenlero.data.gdc;

public class AddBetaConsumerResponse extends GdcResponse
{
}
