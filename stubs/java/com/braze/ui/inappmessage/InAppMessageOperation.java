// Stand-in for Braze's display decision (com.braze.ui.inappmessage.InAppMessageOperation).
package com.braze.ui.inappmessage;

public enum InAppMessageOperation {
    DISPLAY_NOW, DISPLAY_LATER, DISCARD
}
