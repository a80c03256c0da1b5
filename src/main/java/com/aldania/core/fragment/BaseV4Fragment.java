/*
 * A base fragment that manages only a progress dialog. showProgressDialog does nothing while the
 * fragment is being removed; otherwise it dismisses any progress dialog still held, then builds a
 * new one from a string resource with an empty title that the user cannot cancel, and stores it in
 * the shared field.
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

public class BaseV4Fragment extends Fragment
{
    public Dialog dialog;
    public LptProgressDialog progressDialog;

    public void dismissProgressDialog()
    {
        if (this.progressDialog != null && this.progressDialog.isShowing())
        {
            this.progressDialog.dismiss();
        }
    }

    /**
     * The removal check stops a dialog opening for a fragment on its way out. Dismissing first
     * keeps the previous dialog from staying on screen after its reference is replaced.
     */
    public void showProgressDialog(@StringRes int stringID)
    {
        if(this.isRemoving())
        {
            return;
        }
        this.dismissProgressDialog();
        this.progressDialog = new LptProgressDialog(this.getActivity());
        this.progressDialog.setTitle("");
        this.progressDialog.setMessage(stringID);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * Returns no view, so subclasses provide the layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
