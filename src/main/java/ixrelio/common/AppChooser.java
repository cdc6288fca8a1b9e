/*
 * Shows a dialog grid of apps that can handle a given action and MIME type and reports the pick
 * through a SelectAppListener. show queries matching activities, sorts them by label, keeps only
 * those whose package is in ShareApp.getAllPackageNames() and whose activity class is not ignored,
 * and displays their icons. A tap targets the shared intent at that activity and reports it via
 * onSelect, after which runActivity can launch it; cancelling the dialog reports onCancel instead.
 */
package ixrelio.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ixrelio.gtlib.R;
import ixrelio.inf.SelectAppListener;

public class AppChooser
{
    /**
     * Shared by every step: its action and type drive the app query, and each tap adds the
     * launcher category and the chosen component, so it carries the latest selection.
     */
    private Intent chooseIntent = null;
    private SelectAppListener listener = null;
    private AppAdapter adapter = null;
    private Dialog dialog = null;
    /**
     * Activity class names (ActivityInfo.name) to hide, not package names; must be non-null
     * because filterApp calls contains on it.
     */
    private List<String> ignoreList = null;

    public AppChooser(String action, String type, List<String> ignoreList)
    {
        this.chooseIntent = new Intent(action);
        this.chooseIntent.setType(type);
        this.ignoreList = ignoreList;
    }

    /**
     * createDialog has to run first because the grid is looked up in the dialog's content view;
     * each call builds a new dialog and replaces listener.
     */
    public void show(Activity activity, SelectAppListener listener)
    {
        this.listener = listener;

        createDialog(activity);
        List<ResolveInfo> activePackages = getActiveApp(activity);
        GridView grid = this.dialog.findViewById(R.id.chooseView);
        this.adapter = new AppAdapter(activity, activePackages);
        grid.setAdapter(this.adapter);
        grid.setNumColumns(3);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                ResolveInfo resolveInfo = adapter.getItem(position);
                ActivityInfo activityInfo = resolveInfo.activityInfo;

                ComponentName name = new ComponentName(activityInfo.packageName, activityInfo.name);

                // Intent categories form a set, so repeated picks add no duplicates.
                chooseIntent.addCategory("android.intent.category.LAUNCHER");
                chooseIntent.setComponent(name);

                dialog.dismiss();
                dialog = null;
                AppChooser.this.listener.onSelect(chooseIntent, name);
            }
        });

        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface dialog)
            {
                AppChooser.this.listener.onCancel();
            }
        });

        this.dialog.show();
    }

    /**
     * Starts the intent with request code 1001, so the result reaches onActivityResult under that
     * code; call it after a selection so the intent has a component. On Android N and later it
     * first installs a VM policy built with no checks, replacing any StrictMode VM policy in
     * force.
     */
    public void runActivity(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        activity.startActivityForResult(this.chooseIntent, 1001);
    }

    /**
     * Untitled, centred dialog with the grid_view layout; touching outside or pressing back
     * cancels it, which fires the onCancel listener set in show.
     */
    private void createDialog(Context context)
    {
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        this.dialog.getWindow().setAttributes(params);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setContentView(R.layout.grid_view);
        this.dialog.setCancelable(true);
    }

    private List<ResolveInfo> getActiveApp(Context context)
    {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> appList = pm.queryIntentActivities(chooseIntent, 0);
        // Matching uses the intent's action and type; sorting by display name sets the grid order.
        Collections.sort(appList, new ResolveInfo.DisplayNameComparator(pm));

        return filterApp(appList);
    }

    private List<ResolveInfo> filterApp(List<ResolveInfo> appList)
    {
        List<ResolveInfo> result = new ArrayList<ResolveInfo>();
        List<String> allPacks = ShareApp.getAllPackageNames();
        for (ResolveInfo appInfo : appList)
        {
            ActivityInfo info = appInfo.activityInfo;
            if (allPacks.contains(info.packageName))
            {
                if (!ignoreList.contains(info.name))
                {
                    result.add(appInfo);
                }
            }
        }

        return result;
    }

    /**
     * Reuses convertView when given and always rebinds it, so a recycled cell shows the icon for
     * its new position; cells show icons only, no labels.
     */
    private class AppAdapter extends ArrayAdapter<ResolveInfo>
    {
        Activity activity;

        AppAdapter(Activity activity, List<ResolveInfo> apps)
        {
            super(activity, R.layout.grid_item, apps);

            this.activity = activity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;

            if (row == null)
            {
                row = newView(parent);
            }

            bindView(position, row);

            return row;
        }

        private View newView(ViewGroup parent)
        {
            return (this.activity.getLayoutInflater().inflate(R.layout.grid_item, parent, false));
        }

        private void bindView(int position, View row)
        {
            PackageManager pm = this.activity.getPackageManager();
            ImageView icon = row.findViewById(R.id.gridImage);

            ResolveInfo item = getItem(position);
            icon.setImageDrawable(item.loadIcon(pm));
        }
    }
}
