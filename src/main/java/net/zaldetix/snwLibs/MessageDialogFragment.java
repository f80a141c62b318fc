/*
 * Shows a simple alert dialog whose title, message, button labels, icon, cancelable flag and
 * callback are all kept in the fragment's argument Bundle. create() fills in defaults, the setters
 * overwrite entries, and onCreateDialog reads them back to build the AlertDialog. Settings must
 * therefore be made before the dialog is shown, and they persist across fragment re-creation.
 * Clicks go to onClick, which looks up the stored callback and passes it the fragment's tag. The
 * callback is stored with putSerializable, so DialogCallback extends Serializable.
 */
package net.zaldetix.snwLibs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import android.support.v4.app.DialogFragment;

import java.io.Serializable;

public class MessageDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
{
    /**
     * Both methods receive the tag of the clicked dialog, or "" when it has none.
     */
    public interface DialogCallback extends Serializable
    {
        public void onPositive(String tag);
        public void onNegative(String tag);
    }

    public static MessageDialogFragment create()
    {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle arguments = new Bundle();

        arguments.putInt("SNWLIBS_DIALOG_ICON", 0);
        arguments.putString("SNWLIBS_DIALOG_TITLE", "");
        arguments.putString("SNWLIBS_DIALOG_MESSAGE", "");
        // Empty button texts mean no buttons until a setter fills them; cancelable defaults to
        // true and the callback to null.
        arguments.putString("SNWLIBS_DIALOG_POSITIVE_TEXT", "");
        arguments.putString("SNWLIBS_DIALOG_NEGATIVE_TEXT", "");
        arguments.putBoolean("SNWLIBS_DIALOG_CANCELABLE", true);
        arguments.putSerializable("SNWLIBS_CALLBACK", null);

        fragment.setArguments(arguments);
        return fragment;
    }

    public static MessageDialogFragment createWithIcon(int resId)
    {
        MessageDialogFragment fragment = create();
        // onCreateDialog adds the icon only when this value is non-zero, so 0 means no icon.
        fragment.getArguments().putInt("SNWLIBS_IMAGERESID", resId);

        return fragment;
    }

    private String getTagText()
    {
        // getTag() is null for a fragment shown without a tag; callbacks then get "" instead of
        // null.
        return getTag() == null ? "" : getTag();
    }

    private DialogCallback getCallback()
    {
        Serializable callback = getArguments().getSerializable("SNWLIBS_CALLBACK");
        // A null entry, as left by create(), makes onClick ignore the click.
        return callback == null ? null : (DialogCallback)callback;
    }

    /**
     * Each setter writes into the arguments Bundle, so it takes effect only when called before
     * onCreateDialog runs.
     */
    public void setMessage(String message)
    {
        getArguments().putString("SNWLIBS_DIALOG_MESSAGE", message);
    }

    public void setCallback(DialogCallback callback)
    {
        getArguments().putSerializable("SNWLIBS_CALLBACK", callback);
    }

    public void setDialogCancelable(boolean value)
    {
        getArguments().putBoolean("SNWLIBS_DIALOG_CANCELABLE", value);
    }

    public void setNegativeText(String text)
    {
        getArguments().putString("SNWLIBS_DIALOG_NEGATIVE_TEXT", text);
    }

    public void setPositiveText(String text)
    {
        getArguments().putString("SNWLIBS_DIALOG_POSITIVE_TEXT", text);
    }

    public void setTitle(String title)
    {
        getArguments().putString("SNWLIBS_DIALOG_TITLE", title);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(arguments.getString("SNWLIBS_DIALOG_TITLE"))
                .setMessage(arguments.getString("SNWLIBS_DIALOG_MESSAGE"));
        int icon = arguments.getInt("SNWLIBS_IMAGERESID", 0);
        if (icon != 0)
            builder.setIcon(icon);
        // A button with empty text is left out.
        String positive = arguments.getString("SNWLIBS_DIALOG_POSITIVE_TEXT");
        // Example: setPositiveText("OK") with an empty negative text yields a single OK button.
        if (positive != null && !positive.isEmpty())
            builder.setPositiveButton(positive, this);
        String negative = arguments.getString("SNWLIBS_DIALOG_NEGATIVE_TEXT");
        if (negative != null && !negative.isEmpty())
            builder.setNegativeButton(negative, this);
        // Set on the DialogFragment rather than on the AlertDialog; false means the back key and
        // outside taps do not close the dialog.
        setCancelable(arguments.getBoolean("SNWLIBS_DIALOG_CANCELABLE"));
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only the positive and negative buttons are handled. The callback is re-read from the
        // arguments on every click. AlertDialog closes itself after a button handler returns.
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                DialogCallback positiveCallback = getCallback();
                if (positiveCallback != null)
                    positiveCallback.onPositive(getTagText());
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                DialogCallback negativeCallback = getCallback();
                if (negativeCallback != null)
                    negativeCallback.onNegative(getTagText());
                break;
        }
    }
}
