// Stand-in for androidx.fragment.app.DialogFragment: a Fragment that, when added without a
// container, puts its view into the Dialog from onCreateDialog, shows it while started and is
// removed when the dialog is dismissed.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

/**
 * Here findFragmentById looks only at added fragments; the androidx method then falls back to
 * active fragments that are not added, such as ones kept for the back stack.
 */
public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public static final int STYLE_NORMAL = 0, STYLE_NO_TITLE = 1;

    private int mStyle = STYLE_NORMAL, mTheme;
    private boolean mCancelable = true, mDismissed = true, mViewDestroyed;
    private Dialog mDialog;

    public DialogFragment() { }

    public void setStyle(int style, int theme) {
        mStyle = style;
        if (theme != 0) mTheme = theme;
    }

    public int getTheme() { return mTheme; }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) mDialog.setCancelable(cancelable);
    }

    public boolean isCancelable() { return mCancelable; }

    public Dialog getDialog() { return mDialog; }

    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() { dismissInternal(false); }

    public void dismissAllowingStateLoss() { dismissInternal(true); }

    private void dismissInternal(boolean allowStateLoss) {
        if (mDismissed) return;
        mDismissed = true;
        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
        }
        if (mFragmentManager != null) {
            FragmentTransaction tx = mFragmentManager.beginTransaction().remove(this);
            if (allowStateLoss) tx.commitAllowingStateLoss(); else tx.commit();
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) { return new Dialog(requireContext(), getTheme()); }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        if (mContainerId != 0 || mHost == null) return super.onGetLayoutInflater(savedInstanceState);
        if (mDialog == null) {
            mDismissed = false;
            mViewDestroyed = false;
            mDialog = onCreateDialog(savedInstanceState);
            if (mStyle == STYLE_NO_TITLE) mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return LayoutInflater.from(mDialog.getContext());
    }

    @Override
    void viewReady() {
        if (mDialog == null) return;
        if (mView.getParent() != null) throw new IllegalStateException("DialogFragment can not be attached to a container view");
        mDialog.setContentView(mView);
    }

    @Override
    void started(boolean on) {
        if (mDialog == null) return;
        if (on) {
            mDialog.setOwnerActivity(mHost);
            mDialog.setCancelable(mCancelable);
            mDialog.setOnCancelListener(this);
            mDialog.setOnDismissListener(this);
            mDialog.show();
        } else {
            mDialog.hide();
        }
    }

    @Override
    void viewDestroyed() {
        if (mDialog == null) return;
        mViewDestroyed = true;
        mDialog.setOnDismissListener(null);
        mDialog.dismiss();
        if (!mDismissed) onDismiss(mDialog);
        mDialog = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) { }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!mViewDestroyed) dismissInternal(true);
    }
}
