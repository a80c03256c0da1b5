package com.aldania.core.data.gdc;

/**
 * Request that attaches previously uploaded images to one context.
 */
public class AttachImagesRequestFields
{
    // The Id of the context that the ImageIds are to be attached to
    public String ContextID;

    // The Ids of the images to attach to the Context
    public String[] ImageIDs;
}
