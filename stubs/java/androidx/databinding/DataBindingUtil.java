// Stand-in for androidx.databinding.DataBindingUtil: inflates a layout and returns the binding
// that the app's mapper makes for it.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();
    /**
     * No setter exists here, so it stays null; the library's setDefaultComponent lets callers set
     * it.
     */
    private static DataBindingComponent sDefaultComponent;

    private DataBindingUtil() { }

    public static DataBindingComponent getDefaultComponent() { return sDefaultComponent; }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        boolean useChildren = parent != null && attachToParent;
        int before = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!useChildren) return (T) sMapper.getDataBinder(bindingComponent, view, layoutId);
        int added = parent.getChildCount() - before;
        if (added == 1) return (T) sMapper.getDataBinder(bindingComponent, parent.getChildAt(before), layoutId);
        View[] views = new View[added];
        for (int i = 0; i < added; i++) views[i] = parent.getChildAt(before + i);
        return (T) sMapper.getDataBinder(bindingComponent, views, layoutId);
    }
}
