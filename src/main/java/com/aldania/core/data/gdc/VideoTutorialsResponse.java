/*
 * Response listing video tutorials with title, order, video and image sources. VideoTutorials
 * defaults to empty strings and order 0, and being non-static it needs an enclosing response
 * instance.
 */
package com.aldania.core.data.gdc;

import java.util.List;

public class VideoTutorialsResponse extends GdcResponse {
    public class VideoTutorials {
        public String VideoTitle = "";
        public int Order = 0;
        public String VideoSource = "";
        public String ImageSource = "";
    }

    public List<VideoTutorials> Videos;
}
