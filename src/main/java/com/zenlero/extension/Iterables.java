/*
 * Static helpers over Iterable: mapping through a Func, running an Action, copying Copyable items,
 * and filling a GDArray.
 */
package com.zenlero.extension;

public final class Iterables
{
	public static <T, E> Iterable<E> map(Iterable<T> old, Func<T, E> func)
	{
		return new Mappable<T, E>(old, func);
	}
	
	public static <T> void forEach(Iterable<T> list, Action<T> action)
	{
		// A null list does nothing, and null items are skipped, so the action never receives null.
		if(list != null)
		{
			for(T item : list)
			{
				if(item != null)
				{
					action.perform(item);
				}
			}
		}
	}
	
	public static <T extends Copyable<T>> Iterable<T> copyAll(Iterable<T> list)
	{
		// Mapping each item through its own copy() yields copies in the same order as the source.
		return map(list, new Func<T, T>()
		{
			@Override
			public T apply(T item)
			{
				return item.copy();
			}
		});
	}
	
	public static <T> GDArray<T> toGDArray(Iterable<T> iterable) {
		GDArray<T> array = new GDArray<>();

		for(T t : iterable) {
			array.add(t);
		}

		return array;
	}
}
