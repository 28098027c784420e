package com.solrolia.carabao.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ActionProvider;
import android.support.v7.internal.widget.ActivityChooserModel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrolia.carabao.R;

/**
 * The share button of ShareActionProvider. A tap asks the listener to set the share intent, then
 * lists the activities of the ActivityChooserModel. The chosen one is recorded in the model's
 * history and its intent handed to the listener, which launches it; this view never does.
 */
public class ActivityChooserView extends ImageButton {

    private ActivityChooserModel mDataModel;
    private OnActivityChosenListener mListener;
    private ActionProvider mProvider;

    public ActivityChooserView(Context context) {
        super(context, null, R.attr.actionButtonStyle);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooser();
            }
        });
    }

    public void setActivityChooserModel(ActivityChooserModel dataModel) {
        mDataModel = dataModel;
    }

    public void setExpandActivityOverflowButtonDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void setExpandActivityOverflowButtonContentDescription(int resourceId) {
        setContentDescription(getContext().getString(resourceId));
    }

    public void setOnActivityChosenListener(OnActivityChosenListener listener) {
        mListener = listener;
    }

    /**
     * The provider is told when the chooser opens and closes.
     */
    public void setProvider(ActionProvider provider) {
        mProvider = provider;
    }

    private void showChooser() {
        if (mDataModel == null) {
            return;
        }
        if (mListener != null) {
            mListener.onOpenShareMenu();
        }

        int count = mDataModel.getActivityCount();
        if (count == 0) {
            return;
        }
        final PackageManager packageManager = getContext().getPackageManager();
        ResolveInfo[] activities = new ResolveInfo[count];
        for (int i = 0; i < count; i++) {
            activities[i] = mDataModel.getActivity(i);
        }

        final int iconSize = (int) (32 * getResources().getDisplayMetrics().density);
        ArrayAdapter<ResolveInfo> adapter = new ArrayAdapter<ResolveInfo>(getContext(),
                android.R.layout.select_dialog_item, android.R.id.text1, activities) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                ResolveInfo info = getItem(position);
                Drawable icon = info.loadIcon(packageManager);
                icon.setBounds(0, 0, iconSize, iconSize);
                view.setText(info.loadLabel(packageManager));
                view.setCompoundDrawables(icon, null, null, null);
                view.setCompoundDrawablePadding(iconSize / 2);
                return view;
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.abc_shareactionprovider_share_with)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onActivityChosen(which);
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mProvider != null) {
                    mProvider.subUiVisibilityChanged(false);
                }
            }
        });
        if (mProvider != null) {
            mProvider.subUiVisibilityChanged(true);
        }
        dialog.show();
    }

    private void onActivityChosen(int index) {
        // chooseActivity records the choice in the share history and returns the launch intent.
        Intent intent = mDataModel.chooseActivity(index);
        if (intent != null && mListener != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            mListener.onChoseActivity(intent);
        }
    }

    public interface OnActivityChosenListener {
        /**
         * Called before the targets are listed, so the listener can set the model's intent.
         */
        void onOpenShareMenu();

        /**
         * The intent of the chosen target, to be launched by the listener.
         */
        void onChoseActivity(Intent chosenIntent);
    }
}
