/*
 * Builds a screen for choosing the game host from three preset hosts, a free-text input row and
 * the history saved in the HOSTS preferences; each row is wired to listeners that select, edit or
 * delete it. Choices reach the COMMIT preferences through ConfirmDialogFragment, whose OK button
 * runs ConfirmClickListener. The static helpers read those preferences back to decide whether the
 * choice is remembered, whether port 8080 is appended and whether the item option is on.
 * selectedHost and listener are static, so every instance shares them and they outlive the
 * fragment. In mock-call mode the app id, version and muid fields are restored from saved values;
 * otherwise those fields are hidden and a swipe gesture detector is registered with the activity.
 */
package jp.co.galvavik.m777;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.util.M777Log;
import jp.obdelor.a12026675.lite.R;

public class HostSelectFragment extends Fragment {

    /**
     * Confirmation dialog whose message and buttons are built from the argument bundle in
     * newInstance; its buttons are wired in onActivityCreated, once the dialog's views exist.
     */
    public static class ConfirmDialogFragment extends DefaultDialogFragment {

        /**
         * Modifies and keeps the given bundle. For either game-start type it sets the title,
         * appends one line per chosen option and sets the OK and CANCEL labels; for REQ_CLOSE it
         * sets only a CLOSE label. The message is read under "MSG" and stored under BUNDLE_MSG in
         * every case. Example: remember set and appliId "5" add two lines.
         */
        public static ConfirmDialogFragment newInstance(Bundle arg) {
            ConfirmDialogFragment f = new ConfirmDialogFragment();

            int type = arg.getInt(BUNDLE_TYPE);
            String msg = arg.getString("MSG");
            boolean rememberConfirm = arg.getBoolean(BUNDLE_REMEMBER, false);
            boolean isItemEnabled = arg.getBoolean(BUNDLE_MS_ITEM, false);
            boolean isAddPort = arg.getBoolean(BUNDLE_ADD_PORT, false);
            String appliId = arg.getString(BUNDLE_APID);
            String appli_version = arg.getString(BUNDLE_APVC);
            String muid = arg.getString(BUNDLE_MUID);


            if (type == REQ_GAME_START || type==REQ_GAME_START_WITH_PORT) {
                arg.putString(BUNDLE_TITLE,"Confirm");
                if (rememberConfirm) {
                    msg += "\n+ Don't show next time";
                }
                if (isItemEnabled) {
                    msg += "\n+ enable Mobatoy Skill Item";
                }
                if (type== REQ_GAME_START_WITH_PORT && isAddPort) {
                    msg += "\n+ Add Port :8080";
                }
                if (null != appliId ) {
                    msg += "\n+ AppliID: " + appliId;
                }
                if (null != appli_version ) {
                    msg += "\n+ AppliVersionCode: " + appli_version;
                }
                if (null != muid ) {
                    msg += "\n+ muid: " + muid;
                }
                arg.putString(BUNDLE_POS, "OK");
                arg.putString(BUNDLE_NEG, "CANCEL");
            } else if (type == REQ_CLOSE) {
                arg.putString(BUNDLE_NEG, "CLOSE");
            }
            arg.putString(BUNDLE_MSG, msg);
            f.setArguments(arg);
            return f;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            final Dialog d = getDialog();
            final int type = getArguments().getInt(BUNDLE_TYPE);
            getArguments().getString("MSG");
            final String host = getArguments().getString(BUNDLE_HOST);
            final boolean edit = getArguments().getBoolean(BUNDLE_EDIT_HOST, false);
            final boolean box = getArguments().getBoolean(BUNDLE_REMEMBER, false);
            final boolean isAddPort = getArguments().getBoolean(BUNDLE_ADD_PORT, false);
            final boolean isItemEnabled = getArguments().getBoolean(BUNDLE_MS_ITEM, false);
            final String appliId = getArguments().getString(BUNDLE_APID);
            final String appli_version = getArguments().getString(BUNDLE_APVC);
            final String muid = getArguments().getString(BUNDLE_MUID);

            // Game-start dialogs cannot be cancelled by the back key or an outside touch, so the
            // user must pick OK or CANCEL. Other types only get a dismiss handler on the cancel
            // button.
            if (type == REQ_GAME_START || type==REQ_GAME_START_WITH_PORT) {
                setCancelable(false);
                // All values read back from the arguments are handed to the OK listener, which
                // persists them.
                d.findViewById(R.id.dialog_ok).setOnClickListener(
                        new ConfirmClickListener(this, type, host, edit, box, isItemEnabled, isAddPort, appliId, appli_version, muid, d));

                d.findViewById(R.id.dialog_cancel)
                        .setOnClickListener(new DialogCloseClickListener(this, d));

            } else {
                d.findViewById(R.id.dialog_cancel).setOnClickListener(
                        new DialogDismissClickListener(this, d));
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog d = super.onCreateDialog(savedInstanceState);
            return d;
        }

    }

    /**
     * Callback registered through setListener and invoked once when the user confirms.
     */
    public interface OnConfirmListener {
        public void onConfirm();
    }

    static final int blackColor = Color.rgb(0, 0, 0);
    static final int highlightColor = Color.rgb(20, 20, 200);
    /**
     * Static, so a registered callback is shared across instances until ConfirmClickListener
     * clears it.
     */
    static OnConfirmListener listener = null;

    ArrayList<HostEntry> hosts;
    int mode = 0;
    private final String hostHint = "please input host";

    int selectedIndex = -1;

    /**
     * The host chosen in the dialog or restored by checkConfirmed; getHost returns null while it
     * is unset.
     */
    static String selectedHost;
    ArrayList<View> hiddenViews = new ArrayList<View>();
    private LinearLayout container;
    private ArrayList<EditText> editTexts = new ArrayList<EditText>();
    private ArrayList<View> highlightableViews = new ArrayList<View>();

    /**
     * Reports the saved lock flag. When handling is true and the flag is set, it also restores the
     * saved host into selectedHost and posts a toast to the main looper.
     */
    public static boolean checkConfirmed(Context ctx, boolean handling) {
        final SharedPreferences preferences = ctx.getSharedPreferences("COMMIT",
                Context.MODE_PRIVATE);
        boolean result = preferences.getBoolean("CF", false);
        if (handling && result) {
            String host = preferences.getString("CHN", null);
            if (host != null) {
                selectedHost = new String(host);
            }
            Handler h = new Handler(ctx.getMainLooper());
            h.post(new HostInfoToast(ctx));
        }
        return result;
    }

    /**
     * Does nothing when the lock flag is already off; otherwise it clears the flag and the saved
     * host and posts a toast. selectedHost itself is left unchanged.
     */
    public static void clearConfirmed(Context ctx) {
        final SharedPreferences preferences = ctx.getSharedPreferences("COMMIT",
                Context.MODE_PRIVATE);
        boolean result = preferences.getBoolean("CF", false);
        if (!result) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("CF", false);
        editor.remove("CHN");
        editor.apply();
        Handler h = new Handler(ctx.getMainLooper());
        h.post(new HostLockCancelToast(ctx));
    }

    public static boolean isAdEnabled(Context ctx) {
        final SharedPreferences preferences = ctx.getSharedPreferences("COMMIT",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("ADP", false);
    }

    public static boolean isMsItemEnabled(Context ctx) {
        final SharedPreferences preferences = ctx.getSharedPreferences("COMMIT",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("MSITEM", false);
    }

    /**
     * Appends :8080 when the ADP preference is set. Example: host h1 with ADP true returns
     * h1:8080.
     */
    public static String getHost(Context ctx) {
        if (null == selectedHost) {
            return null;
        }
        String port = "";
        if (isAdEnabled(ctx)) {
            port = ":8080";
        }
        return selectedHost + port;
    }

    public static void setListener(OnConfirmListener listener) {
        HostSelectFragment.listener = listener;
    }

    /**
     * Hides the soft keyboard for the container's window and makes every registered text field
     * unfocusable.
     */
    final void clearFocusAndHideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        final int F_NOT = InputMethodManager.HIDE_NOT_ALWAYS;

        inputMethodManager.hideSoftInputFromWindow(container.getWindowToken(), F_NOT);
        for (EditText edit : editTexts) {
            edit.setFocusable(false);
            edit.setFocusableInTouchMode(false);
            edit.clearFocus();
        }
    }

    /**
     * Row model in which type chooses preset, input or history handling; only presets are given a
     * label by buildHostList.
     */
    class HostEntry {
        private String host;
        private int type;
        private String label;

        public HostEntry(String host, int type) {
            this(host, type, null);
        }

        public HostEntry(String host, int type, String label) {
            this.host = host;
            this.type = type;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getHost() {
            return host;
        }

        public boolean isHistory() {
            return type == TYPE_HISTORY;
        }

        public boolean isInput() {
            return type == TYPE_INPUT;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The mock flag decides both gesture registration here and which extra fields are shown
        // further down.
        boolean isMockApiCall = getArguments().getBoolean(BUNDLE_MOCK_CALL);
        if (!isMockApiCall) {
            gestureDetector = new GestureDetector(getActivity(), gestureListener);
            ((M777Activity) getActivity()).addGestureDetector(gestureDetector);
        }

        container = (LinearLayout) getActivity().findViewById(R.id.container_actions);
        container.setOnClickListener(new ActionClickListener(this));

        LinearLayout targetParent = (LinearLayout) getActivity().findViewById(R.id.list_hosts);

        // Preset and input rows come first, so history rows take the indexes after them, and those
        // indexes are passed to the row listeners.
        hosts = this.buildHostList(getArguments());

        // Previously entered hosts are saved as one comma-separated string.
        final String HOST_GAME = "NAMES";
        SharedPreferences preferences = getActivity().getSharedPreferences(
                PREF_HOSTS, Context.MODE_PRIVATE);

        String HostListString = preferences.getString(HOST_GAME, "");
        M777Log.logInfo("GET SAVE Preference:" + HostListString);
        if (!HostListString.equals("")) {
            // A leading comma is stripped before splitting; empty pieces between doubled commas
            // still become rows.
            if (HostListString.startsWith(",")) {
                HostListString = HostListString.substring(1, HostListString.length());
            }
            String[] hostlist = HostListString.split(",");
            for (int i = 0; i < hostlist.length; i++) {
                String host = hostlist[i];
                if (host != null) {
                    hosts.add(new HostEntry(host, TYPE_HISTORY));
                }
            }

        }
        // Each row type inflates its own layout and adds its highlightable view in list order; the
        // index given to listeners is the row's position in hosts.
        for (int index = 0; index < hosts.size(); index++) {
            HostEntry entry = hosts.get(index);
            View view;
            if (entry.isInput()) {
                view = getActivity().getLayoutInflater().inflate(R.layout.row_input_host, null);
                EditText edit = (EditText) view.findViewById(R.id.edit_host);

                highlightableViews.add(edit);
                // The input row's host value is the hint text, shown as a hint rather than as
                // content.
                edit.setHint(entry.getHost());
                edit.setHintTextColor(Color.rgb(64, 64, 64));
                edit.setOnTouchListener(new EditTextValueTouchListener(this, edit, index));
                edit.setOnFocusChangeListener(new EditTextFocusChangeListener(this, edit));
                edit.addTextChangedListener(new HostTextWatcher(this, entry));
                editTexts.add(edit);
            } else if (entry.isHistory()) {
                view = getActivity().getLayoutInflater().inflate(R.layout.row_history_host, null);

                TextView text = (TextView) view.findViewById(R.id.text_host);
                highlightableViews.add(text);
                text.setText(entry.getHost());
                text.setOnClickListener(new IndexSelectClickListener(this, index));

                // 右端の×ボタンが押されたときの動作を設定
                Button btn = (Button) view.findViewById(R.id.btn_delete_host);
                btn.setOnClickListener(
                        new DeleteSaveClickListener(this, view, index, preferences, entry));
            } else {
                view = getActivity().getLayoutInflater().inflate(R.layout.row_preset_host, null);
                TextView text = (TextView) view.findViewById(R.id.text_host);
                highlightableViews.add(text);
                text.setEllipsize(TextUtils.TruncateAt.END);
                text.setText(entry.getLabel() + " [" + entry.getHost() + "]");
                text.setOnClickListener(new PresetSelectClickListener(this, index));
                // This preset row is built but hidden and recorded in hiddenViews.
                if ("prod.host.example".equals(entry.getHost())) {
                    hiddenViews.add(view);
                    view.setVisibility(View.GONE);
                }
            }
            targetParent.addView(view);
        }

        CheckBox checkRemember = (CheckBox) getActivity().findViewById(R.id.check_remember);
        checkRemember.setOnCheckedChangeListener(new NoopCheckedChangeListener(this));

        // These checkboxes start from the saved COMMIT preferences, while the remember box always
        // starts unchecked.
        CheckBox checkItemEnabled = (CheckBox) getActivity().findViewById(R.id.check_mobatoy_item);
        if (HostSelectFragment.isMsItemEnabled(getActivity())) {
            checkItemEnabled.setChecked(true);
        }

        CheckBox checkAd = (CheckBox) getActivity().findViewById(R.id.check_ad);
        if (HostSelectFragment.isAdEnabled(getActivity())) {
            checkAd.setChecked(true);
        }

        TextView labelRemember = (TextView) getActivity().findViewById(R.id.label_checkbox);
        labelRemember.setOnClickListener(new ToggleCheckBoxListener(this, checkRemember));

        TextView labelItemEnabled = (TextView) getActivity().findViewById(R.id.label_item);
        labelItemEnabled.setOnClickListener(
                new ToggleCheckBoxClickListener(this, checkItemEnabled));

        TextView labelAd = (TextView) getActivity().findViewById(R.id.label_ad);
        labelAd.setOnClickListener(new ToggleCheckBoxOnClickListener(this, checkAd));

        Button buttonConnect = (Button) getActivity().findViewById(R.id.button_connect);
        buttonConnect.setOnClickListener(new ConnectButtonClickListener(this, isMockApiCall));

        // Only mock mode restores the app id, version and muid fields from saved values; otherwise
        // their layouts are hidden.
        if (isMockApiCall) {
            restoreField(R.id.check_appliid, "APID",
                    R.id.edit_appliid);
            restoreField(R.id.check_appli_version, "APVC",
                    R.id.edit_appli_version);
            restoreField(R.id.check_muid, "MUID",
                    R.id.muid);
        } else {
            getActivity().findViewById(R.id.appli_layout).setVisibility(View.GONE);
            getActivity().findViewById(R.id.appli_version_layout).setVisibility(View.GONE);
            getActivity().findViewById(R.id.muid_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // Inflates without attaching; the framework adds the returned view to group.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_host_select, group, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the detector again after onStop removed it.
        if (gestureDetectorRemoved) {
            ((M777Activity) getActivity()).addGestureDetector(gestureDetector);
            // Resetting the flag stops a second onStart without an onStop from adding the detector
            // again.
            gestureDetectorRemoved = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((M777Activity) getActivity()).removeGestureDetector(gestureDetector);
        gestureDetectorRemoved = true;
    }


    /**
     * Copies each extra field into the bundle only when its checkbox is ticked and its text is not
     * empty, so an absent key means unset for newInstance and onActivityCreated.
     */
    void putSettingsExtras(Bundle arg) {
        EditText appIdEditText = (EditText) getActivity().findViewById(R.id.edit_appliid);
        boolean isSetAppid = ((CheckBox) getActivity()
                .findViewById(R.id.check_appliid)).isChecked();
        EditText appVersionEditText = (EditText) getActivity().findViewById(R.id.edit_appli_version);
        boolean isSetAppVersion = ((CheckBox) getActivity()
                .findViewById(R.id.check_appli_version)).isChecked();
        EditText muidEditText = (EditText) getActivity().findViewById(R.id.muid);
        boolean isSetMuid = ((CheckBox) getActivity().findViewById(R.id.check_muid)).isChecked();


        if (isSetAppid) {
            String text = appIdEditText.getText().toString();
            if (null != text && !text.equals("")) {
                arg.putString(BUNDLE_APID, text);
            }
        }
        if (isSetAppVersion) {
            String text = appVersionEditText.getText().toString();
            if (null != text && !text.equals("")) {
                arg.putString(BUNDLE_APVC, text);
            }
        }
        if (isSetMuid) {
            String text = muidEditText.getText().toString();
            if (null != text && !text.equals("")) {
                arg.putString(BUNDLE_MUID, text);
            }
        }

    }

    // Resets the background of every highlightable view except the given one.
    void clearOtherHighlights(View selected) {
        for (View view : highlightableViews) {
            // Views are matched by hashCode rather than by reference.
            if (view.hashCode() != selected.hashCode()) {
                view.setBackgroundColor(blackColor);
            }
        }
    }

    /**
     * Registers the field for focus and highlight handling like the input row, then fills its text
     * from the saved value and its checkbox from the matching sw flag. Example: with APID "7" and
     * APIDsw true, the field shows 7 and the box is ticked.
     */
    private void restoreField(int check_id, String preference_name, int field_id){
        final SharedPreferences preferences = getActivity().getSharedPreferences(
                "COMMIT", Context.MODE_PRIVATE);
        EditText field = (EditText) getActivity().findViewById(field_id);
        editTexts.add(field);
        highlightableViews.add(field);
        field.setOnTouchListener(new EditTextTouchListener(
                this, field));
        field.setOnFocusChangeListener(new EditTextFocusListener(this,
                field));
        String setApid = preferences.getString(preference_name, null);
        if (setApid != null) {
            field.setText(setApid);
        }
        boolean setApidsw = preferences.getBoolean(preference_name+"sw", false);
        CheckBox setApidcheck =
                (CheckBox) getActivity().findViewById(check_id);
        setApidcheck.setChecked(setApidsw);
    }

    /**
     * Returns a new list on each call: three presets followed by the input row, whose host holds
     * the hint text.
     */
    private ArrayList<HostEntry> buildHostList(Bundle args) {
        ArrayList<HostEntry> hosts = new ArrayList<HostEntry>();

        hosts.add(new HostEntry("dev.host.example", TYPE_PRESET, "開発環境"));
        hosts.add(new HostEntry("stg.host.example", TYPE_PRESET, "STG環境"));
        hosts.add(new HostEntry("prod.host.example", TYPE_PRESET, "本番環境"));

        hosts.add(new HostEntry(hostHint, TYPE_INPUT));
        return hosts;
    }

    /**
     * Preference file that holds the comma-separated host history under NAMES.
     */
    static final String PREF_HOSTS = "HOSTS";


    /**
     * Row kinds tested by HostEntry.isInput and isHistory; any other value is treated as a preset.
     */
    static final int TYPE_PRESET = 0;
    static final int TYPE_INPUT = 1;
    static final int TYPE_HISTORY = 2;

    private GestureDetector gestureDetector;
    /**
     * True between onStop and the next onStart, while the detector is not registered.
     */
    private boolean gestureDetectorRemoved = false;
    private GestureDetector.SimpleOnGestureListener gestureListener = new SwipeCommandDetector(this);

    static final String BUNDLE_TITLE = "title";
    static final String BUNDLE_MSG = "msg";
    static final String BUNDLE_POS = "positive";
    static final String BUNDLE_NEG = "negative";
    /**
     * Argument keys shared by this fragment, its dialog and ConfirmClickListener.
     */
    static final String BUNDLE_TYPE = "TYPE";
    static final String BUNDLE_HOST = "HOST";
    static final String BUNDLE_EDIT_HOST = "EDIT";
    static final String BUNDLE_REMEMBER = "BOX";
    static final String BUNDLE_ADD_PORT = "ADDPORT";
    static final String BUNDLE_MS_ITEM = "MSI";

    static final String BUNDLE_MOCK_CALL = "isMock";
    static final String BUNDLE_APID = "APPLIID";
    static final String BUNDLE_APVC = "APPLIVERSION";
    static final String BUNDLE_MUID = "MUID";

    /**
     * Dialog request types: both game-start types show OK and CANCEL, and only
     * REQ_GAME_START_WITH_PORT stores the host and shows the port line.
     */
    static final int REQ_GAME_START=0;
    static final int REQ_GAME_START_WITH_PORT=1;
    static final int REQ_CLOSE=2;
}
