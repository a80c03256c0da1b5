// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: a vertical list, which is how
// RecyclerView lays its rows out.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) { }
}
