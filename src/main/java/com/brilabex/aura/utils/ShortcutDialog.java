/*
 * Builds a confirmation dialog that offers to create a shortcut to a home or work place. The
 * positive button creates the shortcut and shows a toast. Each outcome ("add", "later" or
 * "cancel") is tracked with the place type, source and selection method given to the constructor.
 * Construct the dialog and then call show; createShortcut is static and can also be used without
 * the dialog.
 */
package com.brilabex.aura.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.widget.helpers.NaviHelper;

import java.util.Map;

public class ShortcutDialog {
    /**
     * Configured once in the constructor; each show call builds a new dialog from it.
     */
    private CustomDialogFragment.Builder mBuilder;
    private final Context mContext;
    private String mSource;
    private String mMethod;

    public ShortcutDialog(final Context context, final String name, final MemoItem.EMemoType type, final LongPosition position, String source, String method) {
        mContext = context;
        mSource = source;
        mMethod = method;

        mBuilder = new CustomDialogFragment.Builder(context);
        // Every "%name%" in the core message string is replaced with the given name.
        mBuilder.title(R.string.anui_favorites_shortcut_dialog_title)
                .body(ResourceManager.getCoreString(context, R.string.anui_favorites_shortcut_dialog_message).replace("%name%", name))
                .negativeButton(R.string.anui_favorites_shortcut_dialog_negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        track("later", type);
                    }
                })
                .positiveButton(R.string.anui_favorites_shortcut_dialog_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The shortcut and its toast come before the "add" event is tracked.
                        createShortcut(context, name, type, position);
                        track("add", type);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        track("cancel", type);
                    }
                });
    }

    public void show() {
        // The dialog is shown under the tag "shortcut_dialog".
        mBuilder.build()
                .showAllowingStateLoss("shortcut_dialog");
    }

    public static void createShortcut(Context context, String name, MemoItem.EMemoType type, LongPosition position) {
        // getDoubleY is passed first and getDoubleX second, each narrowed to float, which keeps
        // only about seven significant digits.
        BrilabexHelper.createShortcut(name, NaviHelper.createStringUriFromPosition((float) position.getDoubleY(), (float) position.getDoubleX()),
                getIconByType(type));
        SToast.makeText(context, R.string.anui_favorites_shortcut_added_toast, Toast.LENGTH_LONG).show();
    }

    /**
     * The type attribute is set only for memoHome and memoWork; action, source and selection
     * method are always added, even if null.
     */
    private void track(final String action, final MemoItem.EMemoType type) {
        InfinarioAnalyticsLogger.getInstance(mContext)
                .track("Add home/work", new InfinarioAnalyticsLogger.AttributeProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        switch (type) {
                            case memoHome:
                                attributes.put("type", "home");
                                break;
                            case memoWork:
                                attributes.put("type", "work");
                                break;
                        }
                        attributes.put("action", action);
                        attributes.put("source", mSource);
                        attributes.put("selection method", mMethod);
                    }
                });
    }

    /**
     * Any type other than home or work gets the default R.mipmap.b icon.
     */
    private static int getIconByType(MemoItem.EMemoType memoType) {
        switch (memoType) {
            case memoHome:
                return R.drawable.u3;
            case memoWork:
                return R.drawable.ug;
            default:
                return R.mipmap.b;
        }
    }
}
