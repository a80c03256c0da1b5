/*
 * A base fragment that manages one plain dialog field and one progress dialog field. showDialog
 * and showProgressDialog each dismiss whatever their field still holds before building and showing
 * a replacement, and both return early while the fragment is being removed. Subclasses supply
 * plain dialogs by overriding createDialog; the base version returns null, so the base showDialog
 * only logs.
 */
package com.aldania.core.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.log.Logging;

public class BaseFragment extends Fragment
{
    public Dialog dialog;
    public LptProgressDialog progressDialog;

    public void dismissDialog() {
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void dismissProgressDialog() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Dismissing first keeps the old dialog from being left on screen once its field is
     * overwritten. A null from createDialog leaves the field null and is logged with the host
     * activity's class name.
     */
    public void showDialog(int id) {
        if(isRemoving()) return;
        dismissDialog();
        dialog = createDialog(id);
        if(dialog != null) dialog.show();
        else {
            Logging.e("Null dialog: " + id + " to show in " + getActivity().getLocalClassName());
        }
    }

    /**
     * Always builds a fresh progress dialog for the current activity with an empty title. It
     * cannot be cancelled by the user, so callers must call dismissProgressDialog to close it.
     */
    public void showProgressDialog(@StringRes int stringID)
    {
        if(isRemoving()) {
            return;
        }
        dismissProgressDialog();
        this.progressDialog = new LptProgressDialog(this.getActivity());
        this.progressDialog.setTitle("");
        this.progressDialog.setMessage(stringID);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * Hook that maps an id to a dialog; here every id gives null.
     */
    public Dialog createDialog(int id) {
        return null;
    }

    /**
     * Returns no view, so a subclass must override this to show a layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
