// Stand-in for the maker's dialog/activity library: a DialogFragment shown as an AlertDialog.
package haibison.android.fad7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

public class Fad7 extends DialogFragment {

    private static final String EXTRA_TASK_ID = "fad7.TASK_ID";
    private static final String EXTRA_ICON = "fad7.ICON";
    private static final String EXTRA_MESSAGE = "fad7.MESSAGE";
    private static final String EXTRA_POSITIVE_BUTTON = "fad7.POSITIVE_BUTTON";
    private static final String EXTRA_NEGATIVE_BUTTON = "fad7.NEGATIVE_BUTTON";

    /** The inflater handed to {@link #onCreateView} for the alert dialog's content. */
    private LayoutInflater alertDialogInflater;

    public Fad7() {
        setArguments(new Bundle());
    }

    /** The task id comes back with each answer, through the host's messenger. */
    public Fad7(int taskId, Context context) {
        this();
        getArguments().putInt(EXTRA_TASK_ID, taskId);
    }

    public Fad7 setCancellable(boolean cancellable) {
        setCancelable(cancellable);
        return this;
    }

    public Fad7 setIcon(int resId) {
        getArguments().putInt(EXTRA_ICON, resId);
        return this;
    }

    public Fad7 setMessage(CharSequence message) {
        getArguments().putCharSequence(EXTRA_MESSAGE, message);
        return this;
    }

    public Fad7 setPositiveButton(int textResId) {
        getArguments().putInt(EXTRA_POSITIVE_BUTTON, textResId);
        return this;
    }

    public Fad7 setNegativeButton(int textResId) {
        getArguments().putInt(EXTRA_NEGATIVE_BUTTON, textResId);
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getName());
    }

    public void finishActivity() {
        getActivity().finish();
    }

    /** Tells whether {@code inflater} builds this fragment's alert dialog content. */
    public boolean isUsedForAlertDialog(LayoutInflater inflater) {
        return inflater != null && inflater == alertDialogInflater;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());
        if (args.containsKey(EXTRA_ICON))
            builder.setIcon(args.getInt(EXTRA_ICON));
        if (args.containsKey(EXTRA_MESSAGE))
            builder.setMessage(args.getCharSequence(EXTRA_MESSAGE));
        if (args.containsKey(EXTRA_POSITIVE_BUTTON))
            builder.setPositiveButton(args.getInt(EXTRA_POSITIVE_BUTTON), buttonsOnClickListener);
        if (args.containsKey(EXTRA_NEGATIVE_BUTTON))
            builder.setNegativeButton(args.getInt(EXTRA_NEGATIVE_BUTTON), buttonsOnClickListener);

        alertDialogInflater = LayoutInflater.from(builder.getContext()).cloneInContext(builder.getContext());
        final View content = onCreateView(alertDialogInflater, null, savedInstanceState);
        if (content != null) {
            builder.setView(content);
            onViewCreated(content, savedInstanceState);
        }
        return builder.create();
    }

    /** Sends the button's {@link DialogInterface} constant, this Fad7 and its task id to the host. */
    private final DialogInterface.OnClickListener buttonsOnClickListener = (dialog, which) -> {
        if (!(getActivity() instanceof ActivityWithFragments))
            return;
        final Messenger messenger = ((ActivityWithFragments) getActivity()).getMessenger(this);
        if (messenger != null)
            try {
                messenger.send(Message.obtain(null, which, getArguments().getInt(EXTRA_TASK_ID), 0, this));
            } catch (RemoteException e) {
                Log.e(Fad7.class.getSimpleName(), e.getMessage(), e);
            }
    };
}
