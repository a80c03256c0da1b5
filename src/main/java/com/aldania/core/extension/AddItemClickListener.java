/*
 * Calls a handler method, named by a string, on the context that owns the layout. The first click
 * looks up a public method on that context's class taking one View and caches it in handlerMethod;
 * every click then invokes it with the clicked view.
 */
package com.aldania.core.extension;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * See {@link AddItemLayout}.
 */
public class AddItemClickListener implements View.OnClickListener
{
	public final AddItemLayout layout;
	public final String methodName;
	public Method handlerMethod;
	
	public AddItemClickListener(AddItemLayout layout, String methodName)
	{
		this.layout = layout;
		this.methodName = methodName;
	}
	
	@Override
	public void onClick(View v)
	{
		if (handlerMethod == null)
		{
			try
			{
				// A missing handler is reported as an IllegalStateException on the first click,
				// not when the listener is built.
				handlerMethod = layout.getContext().getClass().getMethod(methodName, View.class);
			}
			catch (NoSuchMethodException e)
			{
				throw new IllegalStateException(e);
			}
		}
		
        try 
        {
        	handlerMethod.invoke(layout.getContext(), v);
        } 
        catch (IllegalAccessException e) 
        {
            throw new IllegalStateException(e);
        }
        catch (InvocationTargetException e) 
        {
            throw new IllegalStateException(e);
        }
	}
}
