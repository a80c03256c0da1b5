/*
 * Bounded image cache kept in access order: each get or put marks an entry as recent, and adding a
 * 21st entry evicts the least recently used one.
 */
package com.aldania.core.managers;

import com.aldania.core.data.GenericCallbackImage;

import java.util.LinkedHashMap;
import java.util.Map;

final class ImageLruCache extends LinkedHashMap<String, GenericCallbackImage>{ 
	final GenericImageManager manager;
	ImageLruCache(GenericImageManager manager) {
		super(20, 0.8f, true);
		this.manager = manager;
	}
	@Override
	protected final boolean removeEldestEntry(Map.Entry<String, GenericCallbackImage> eldest) {
        return size() > 20;
    }
}
