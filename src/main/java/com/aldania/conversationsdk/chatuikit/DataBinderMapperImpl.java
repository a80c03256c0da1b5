/*
 * The data-binding mapper for this module, which has no layouts or tags of its own: layoutIdMap
 * and tagRequiredIds are both empty. Because of that, both getDataBinder overloads return null,
 * and getLayoutId returns 0 for every tag. collectDependencies adds the library's base adapters
 * mapper so the framework can look up bindings there too. convertBrIdToString resolves only id 0.
 */
package com.aldania.conversationsdk.chatuikit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for a missing key. While this array is empty, no layout
     * requires a tag check.
     */
    public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(1);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return dependencies;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns "_all" for id 0. Any other id is missing from the array, so SparseArray.get
        // returns null.
        return BrNames.brIdNames.get(localId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        ViewDataBinding data = null;
        // A layout id with no entry reads as 0, so the tag check below is skipped.
        int sanitizedTag = tagRequiredIds.get(layoutId);
        if (sanitizedTag > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }

        return data;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        } else {
            Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
            // A null tag or an unregistered tag both give 0.
            return tmpVal != null ? tmpVal : 0;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        ViewDataBinding data = null;
        // A null or empty views array returns null before the tag check runs. Only the tag of the
        // first view is checked.
        if (views != null && views.length != 0) {
            if (tagRequiredIds.get(layoutId) > 0) {
                Object token = views[0].getTag();
                if (token == null) {
                    throw new RuntimeException("view must have a tag");
                }
            }

            return data;
        } else {
            return null;
        }
    }

    public static class BrNames {
        public static final SparseArray<String> brIdNames = new SparseArray<>(1);

        static {
            brIdNames.put(0, "_all");
        }
    }

    public static class LayoutIds {
        public static final HashMap<String, Integer> layoutIdMap = new HashMap<>(0);
    }
}
