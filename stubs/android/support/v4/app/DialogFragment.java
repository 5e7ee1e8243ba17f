// Stand-in for the support library's DialogFragment (android.support.v4.app). Fragment must be its
// parent, so the framework's android.app.DialogFragment cannot be; the dialog handling is done here
// on the Fragment lifecycle: the Dialog (getDialog()) is made with onCreateDialog before the view,
// gets the fragment's view as content in onActivityCreated, is shown in onStart (before subclasses
// that call super.onStart() go on), hidden on stop and dismissed with the view. show() adds the
// fragment through a transaction; dismiss() and dismissAllowingStateLoss() remove it again (or pop
// the back-stack entry show() made).
package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener {
    public static final int STYLE_NORMAL = 0;

    /** The dialog, from onGetLayoutInflater until the view is destroyed. */
    private Dialog dialog;

    private int theme;
    private boolean showsDialog = true;
    private int backStackId = -1;
    private boolean viewDestroyed;
    private boolean dismissed;
    private boolean shownByMe;

    /** Only STYLE_NORMAL is used; a theme of 0 keeps the dialog's default theme. */
    public void setStyle(int style, int theme) {
        if (theme != 0) {
            this.theme = theme;
        }
    }

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        shownByMe = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }

    public int show(FragmentTransaction transaction, String tag) {
        dismissed = false;
        shownByMe = true;
        transaction.add(this, tag);
        viewDestroyed = false;
        backStackId = transaction.commit();
        return backStackId;
    }

    public void dismiss() {
        dismissInternal(false);
    }

    public void dismissAllowingStateLoss() {
        dismissInternal(true);
    }

    /** Dismisses the dialog and removes the fragment (allowStateLoss: commit even after the state was saved). */
    void dismissInternal(boolean allowStateLoss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        shownByMe = false;
        if (dialog != null) {
            dialog.dismiss();
        }
        viewDestroyed = true;
        android.app.FragmentManager manager = getFragmentManager();
        if (backStackId >= 0) {
            manager.popBackStack(backStackId, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            backStackId = -1;
        } else {
            android.app.FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this);
            if (allowStateLoss) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), theme);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!viewDestroyed) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!shownByMe) {
            dismissed = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (!shownByMe && !dismissed) {
            dismissed = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added into a container, the fragment is a plain fragment, not a dialog.
        showsDialog = getId() == 0;
    }

    /** The framework asks for the inflater before onCreateView: the dialog is made here. */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        if (!showsDialog) {
            return super.onGetLayoutInflater(savedInstanceState);
        }
        dialog = onCreateDialog(savedInstanceState);
        if (dialog != null) {
            return LayoutInflater.from(dialog.getContext());
        }
        return LayoutInflater.from(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!showsDialog || dialog == null) {
            return;
        }
        View view = getView();
        if (view != null) {
            if (view.getParent() != null) {
                throw new IllegalStateException("DialogFragment can not be attached to a container view");
            }
            dialog.setContentView(view);
        }
        if (getActivity() != null) {
            dialog.setOwnerActivity(getActivity());
        }
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
    }

    /** The dialog is shown before subclasses that call super.onStart() go on. */
    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            viewDestroyed = false;
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            // The dismiss callback then knows the fragment is already going away.
            viewDestroyed = true;
            dialog.dismiss();
            dialog = null;
        }
    }
}
