// Stand-in for androidx.appcompat.app.ActionBar: the action bar that AppCompatActivity builds on
// the Toolbar given to setSupportActionBar.
package androidx.appcompat.app;

public abstract class ActionBar {
    public abstract void setTitle(CharSequence title);

    public abstract void setDisplayHomeAsUpEnabled(boolean showHomeAsUp);

    public abstract void show();

    public abstract void hide();
}
