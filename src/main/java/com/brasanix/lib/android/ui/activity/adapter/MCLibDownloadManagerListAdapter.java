/*
 * Builds a fresh row for each download profile and sets its controls from the profile's status
 * code: 0 waiting, 1 running, 2 finished, 3 removed, with stopReq marking a requested pause. A
 * pause or cancel changes the model object in place and stores it through
 * MCLibDownloadManagerServiceImpl. The adapter then notifies itself, so the row is rebuilt from
 * the same object it shares with the list.
 */
package com.brasanix.lib.android.ui.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.brasanix.android.os.service.MCLibDownloadMonitorService;
import com.brasanix.android.service.MCLibDownloadManagerService;
import com.brasanix.android.service.impl.MCLibAppDownloaderServiceImpl;
import com.brasanix.android.service.impl.MCLibDownloadManagerServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.utils.i18n.MCLibStringBundleUtil;

import java.util.List;

/**
 * One row per app download with its progress; a running download can be paused, a waiting or
 * paused one resumed, and any one not yet removed cancelled.
 */
public class MCLibDownloadManagerListAdapter extends BaseAdapter {

    private Context                          context;
    private LayoutInflater                   inflater;
    private int                              rowResourceId;
    /**
     * Can be swapped by setDownloadModels; getCount and getView always read the current list.
     */
    private List<MCLibDownloadProfileModel>  downloadModels;

    public MCLibDownloadManagerListAdapter(Context context, int rowResourceId, List<MCLibDownloadProfileModel> downloadModels) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rowResourceId = rowResourceId;
        this.downloadModels = downloadModels;
    }

    /**
     * The caller notifies the view afterwards.
     */
    public void setDownloadModels(List<MCLibDownloadProfileModel> downloadModels) {
        this.downloadModels = downloadModels;
    }

    @Override
    public int getCount() {
        return downloadModels.size();
    }

    @Override
    public Object getItem(int position) {
        return downloadModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MCLibDownloadProfileModel model = downloadModels.get(position);
        // Every call inflates a new row and ignores convertView, so nothing from another
        // download's row can linger.
        View view = inflater.inflate(rowResourceId, null);

        ((TextView) view.findViewById(R.id.mcLibAppName)).setText(model.getAppName());

        // Whole percent of bytes done: 512000 of 2048000 gives 512000 * 100 / 2048000 = 25. The
        // 100L keeps the product long, and a zero size shows 0.
        int percent = model.getFileSize() > 0 ? (int) (model.getDownloadSize() * 100L / model.getFileSize()) : 0;
        // A finished download shows 100 even if the stored sizes disagree.
        if (model.getStatus() == 2) {
            percent = 100;
        }
        ((ProgressBar) view.findViewById(R.id.mcLibDownloadProgressBar)).setProgress(percent);
        ((TextView) view.findViewById(R.id.mcLibAppPercent)).setText(percent + "%");

        TextView statusText = (TextView) view.findViewById(R.id.mcLibAppDownloadStatus);
        // A removed download shows the removed label instead of the sizes.
        if (model.getStatus() == 3) {
            statusText.setText(R.string.mc_lib_app_removed);
        } else {
            // Sizes are shown in whole kilobytes by integer division; for example, 1536000 bytes
            // shows as 1500.
            statusText.setText(MCLibStringBundleUtil.resolveString(R.string.mc_lib_app_download_size,
                    new String[] { model.getDownloadSize() / 1024 + "", model.getFileSize() / 1024 + "" }, context));
        }

        // Running and waiting downloads (0 without a stop request) can be paused, paused ones
        // resumed; finished (2) and removed (3) ones have neither.
        final boolean isRunning = model.getStatus() == 1 || (model.getStatus() == 0 && model.getStopReq() == 0);
        View stopResumeBox = view.findViewById(R.id.mcLibStopResumeBox);
        ImageView stopResumeBtn = (ImageView) view.findViewById(R.id.mcLibStopResumeBtn);
        // The button box shows only for status 0 and 1; isRunning picks the pause or the resume
        // picture.
        stopResumeBox.setVisibility(model.getStatus() == 0 || model.getStatus() == 1 ? View.VISIBLE : View.GONE);
        stopResumeBtn.setBackgroundResource(isRunning ? R.drawable.mc_lib_download_button1_n : R.drawable.mc_lib_download_button2_n);
        stopResumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRunning was fixed when the row was built, so the click acts on the state the
                // row shows.
                if (isRunning) {
                    doPause(model);
                } else {
                    // waiting again; the monitor service starts waiting downloads one at a time
                    new MCLibAppDownloaderServiceImpl(model, context).doResumeDownload();
                    context.startService(new Intent(context, MCLibDownloadMonitorService.class));
                }
                // Rebuilds the rows from the changed model: after pausing a waiting download,
                // stopReq is 1, so the new row computes isRunning false and shows the resume
                // picture.
                notifyDataSetChanged();
            }
        });

        // Cancel stays available for every status except removed, finished downloads included.
        view.findViewById(R.id.mcLibCancelDownloadBox).setVisibility(model.getStatus() == 3 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.mcLibCancelDownloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelWarningDialog(model);
            }
        });

        return view;
    }

    /**
     * Only the stop request is stored: the running download thread polls it and stores the pause
     * (status 0) itself, and the monitor service does not start a waiting one that has it.
     */
    private void doPause(MCLibDownloadProfileModel model) {
        // Set on the shared model object, so the redraw after this call already shows the resume
        // state.
        model.setStopReq(1);
        MCLibDownloadManagerService downloadManagerService = new MCLibDownloadManagerServiceImpl(context);
        downloadManagerService.addOrUpdateDownloadProfile(model, true);
    }

    /**
     * Status 3 is what the running download thread polls for to stop; the row stays as removed.
     */
    private void showCancelWarningDialog(final MCLibDownloadProfileModel model) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.mc_lib_tips);
        alertDialog.setMessage(R.string.mc_lib_confirm_remove_app);
        alertDialog.setPositiveButton(R.string.mc_lib_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Changes the shared model in place before storing it, so the redraw shows the
                // removed label and hides both buttons.
                model.setStatus(3);
                MCLibDownloadManagerService downloadManagerService = new MCLibDownloadManagerServiceImpl(context);
                downloadManagerService.addOrUpdateDownloadProfile(model, true);
                notifyDataSetChanged();
            }
        });
        alertDialog.setNegativeButton(R.string.mc_lib_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Leaves the model unchanged.
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
