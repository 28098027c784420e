package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ActionProvider;
import android.support.v7.internal.widget.ActivityChooserModel;
import android.support.v7.internal.widget.TintManager;
import android.util.TypedValue;
import android.view.View;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.ShareDecorator;

/**
 * An action provider for sharing, backed by an ActivityChooserModel. The ShareDecorator supplies
 * the intent when the menu opens and can adjust the intent of the chosen activity before launch.
 */
public class ShareActionProvider extends ActionProvider
        implements ActivityChooserView.OnActivityChosenListener {

    /**
     * The default name for storing share history.
     */
    public static final String DEFAULT_SHARE_HISTORY_FILE_NAME = "share_history.xml";

    private final Context mContext;

    /**
     * The view and setShareIntent reach the same model only while they use the same file name.
     * Change it before onCreateActionView for the view to use it.
     */
    private String mShareHistoryFileName = DEFAULT_SHARE_HISTORY_FILE_NAME;
    private ShareDecorator mShareDecorator;

    /**
     * Creates a new instance.
     *
     * @param context Context for accessing resources.
     */
    public ShareActionProvider(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Sets the object that provides the share intent and adjusts the intent of the chosen activity.
     *
     * @param decorator ShareDecorator to use.
     */
    public void setShareDecorator(ShareDecorator decorator) {
        mShareDecorator = decorator;
    }

    @Override
    public View onCreateActionView() {
        // Create the view and set its data model.
        ActivityChooserModel dataModel = ActivityChooserModel.get(mContext,
                mShareHistoryFileName);
        ActivityChooserView activityChooserView = new ActivityChooserView(mContext);
        activityChooserView.setActivityChooserModel(dataModel);

        // Set default activity icon.
        TypedValue outTypedValue = new TypedValue();
        // The theme attribute is resolved to a resource id, and TintManager then loads a tinted
        // drawable for it.
        mContext.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, outTypedValue, true);
        Drawable drawable = TintManager.getDrawable(mContext, outTypedValue.resourceId);
        activityChooserView.setExpandActivityOverflowButtonDrawable(drawable);

        activityChooserView.setOnActivityChosenListener(this);

        activityChooserView.setProvider(this);
        // Set readable explanation for accessibility.
        activityChooserView.setExpandActivityOverflowButtonContentDescription(R.string.abc_shareactionprovider_share_with);

        return activityChooserView;
    }

    /**
     * Changes the file for storing the share history.
     *
     * @param shareHistoryFile The share history file name.
     * @see ActivityChooserModel
     */
    public void setShareHistoryFileName(String shareHistoryFile) {
        mShareHistoryFileName = shareHistoryFile;
    }

    /**
     * Sets the intent of the share action.
     *
     * @param shareIntent The share intent.
     */
    public void setShareIntent(Intent shareIntent) {
        ActivityChooserModel dataModel = ActivityChooserModel.get(mContext, mShareHistoryFileName);
        dataModel.setIntent(shareIntent);
    }

    @Override
    public void onOpenShareMenu() {
        // setShareDecorator must have been called before the menu can open.
        setShareIntent(mShareDecorator.getShareIntent());
    }

    @Override
    public void onChoseActivity(Intent activityIntent) {
        // Without a decorator, the chosen intent is launched unchanged.
        if (mShareDecorator != null) {
            mShareDecorator.modifyShareIntentForLaunchIntent(activityIntent);
        }

        // getContext returns the context passed to super in the constructor.
        getContext().startActivity(activityIntent);
    }

}
