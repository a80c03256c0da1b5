/*
 * An ImageView that acts on service results. Request 90 with result code 7 clears its image
 * through the CoreServices handler. Result code 99 and every other request id do nothing.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.service.CoreServices;

public class LptImageView extends ImageView implements ILptServiceListener
{
    public ILptServiceListener listener;

    public LptImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LptImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onServiceResult(int requestID, int resultCode, Object resultData)
    {
        if (requestID == 90)
        {
            if (resultCode == 99)
            {
                synchronized(this)
                {
                    return;
                }
            }
            else if (resultCode == 7)
            {
                // The clear is posted to CoreServices.instance.handler rather than run on the
                // calling thread.
                CoreServices.instance.handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setImageDrawable(null);
                    }
                });
            }
        }
    }

    public void setListener(ILptServiceListener listener)
    {
        this.listener = listener;
    }
}
