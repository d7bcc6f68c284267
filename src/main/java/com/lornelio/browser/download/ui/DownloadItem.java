/*
 * Shows one download task as a list row: file name, type icon, status text with sizes, a progress
 * ring, speed text, a selection toggle and an action button. bindData is the entry point: it takes
 * the total size from the task, reads the downloaded bytes from a Cursor moved to the task's
 * position, and stores the task status in taskType. It then takes either the finished/flagged
 * branch or the progress branch, and sets the icon last. taskType is shared state read by
 * setSelectable, applyTheme, refreshState and the state helpers, so bindData should run before
 * them. The view fields stay null until onFinishInflate has run.
 */
package com.lornelio.browser.download.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quqi.browser.R;

import app.theme.ThemeManager;
import app.browser.util.BrowserUtils;
import app.core.browser.download.task.DownloadQuery;
import app.core.browser.download.task.DownloadTask;
import app.browser.util.DownloadHelper;
import app.user.FileSizeFormatter;

// 下载任务条目显示控件
public class DownloadItem extends RelativeLayout
{
    /**
     * Cached sizes written by bindData and setProgress and read by showProgressInfo and
     * showFinishedInfo, so they keep the values of the last bound task.
     */
    public long totalSize = 0L;
    public long downloadedSize = 0L;

    public Context context;

    public CircleProgress progressView;
    public TextView nameView;
    public ImageView iconView;
    public TextView infoView;
    public ToggleButton checkBox;
    public ImageView actionView;
    public TextView speedView;
    public FrameLayout buttonGroup;
    public View hintView;

    /**
     * Holds t.getStatus() from bindData; the values 1, 2, 4, 8, 16, 32 and 64 decide which views,
     * labels and button states each method shows.
     */
    public int taskType;
    /**
     * Static cache shared by all rows, with -1 meaning not yet loaded.
     */
    public static float dimensionSize = -1.0F;

    /**
     * Passed to setGroupState, which shows views only for IDLE, RUNNING, PAUSED and WAITING; DONE,
     * FAILED and CANCELLED leave the button group hidden.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_WAITING = 3;
    public static final int STATE_DONE = 4;
    public static final int STATE_FAILED = 5;
    public static final int STATE_CANCELLED = 6;

    public DownloadItem(Context context)
    {
        super(context);
        initContext(context);
    }

    public DownloadItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initContext(context);
    }

    private void initContext(Context context)
    {
        this.context = context;
        // Only the first row built reads R.dimen.dc; later rows reuse the static value.
        if (dimensionSize == -1.0F)
        {
            dimensionSize = getResources().getDimensionPixelSize(R.dimen.dc);
        }
    }


    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // R.id.a46 is the same group setGroupState clears, and the ring R.id.xu is looked up
        // inside it there, so hiding this group also hides the ring.
        buttonGroup = (FrameLayout) findViewById(R.id.a46);
        progressView = (CircleProgress) findViewById(R.id.xu);
        nameView = (TextView) findViewById(R.id.j6);
        iconView = (ImageView) findViewById(R.id.ix);
        infoView = (TextView) findViewById(R.id.j5);
        speedView = (TextView) findViewById(R.id.j2);
        checkBox = (ToggleButton) findViewById(R.id.iy);
        actionView = (ImageView) findViewById(R.id.j3);
        hintView = findViewById(R.id.j1);
    }

    public void applyTheme(boolean dark)
    {
        if (dark)
        {
            checkBox.setButtonDrawable(R.drawable.cc);
            setBackgroundResource(R.drawable.g0);
        }
        else
        {
            checkBox.setButtonDrawable(R.drawable.cb);
            setBackgroundResource(R.drawable.ik);
        }

        // Types 16 and 32 use one fixed colour for name and info in either theme, and speedView
        // keeps its previous colour.
        if (isSpecialType())
        {
            infoView.setTextColor(getResources().getColor(R.color.oa));
            nameView.setTextColor(getResources().getColor(R.color.oa));
        }
        else
        {
            // Only the name colour follows the theme; info and speed always use dark_text_color.
            nameView.setTextColor(getContext().getResources().
                    getColor(ThemeManager.getInstance().pickDarkOrLight(com.bc.datalayer.R.color.custom_dialog_content_text,
                            com.bc.datalayer.R.color.dark_text_color)));
            infoView.setTextColor(getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color));

            speedView.setTextColor(getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color));

        }

    }

    private boolean isSpecialType()
    {
        return taskType == 16 ||
                taskType == 32;
    }


    /**
     * The task argument is not read; the method shows the action icon and ring and hides the speed
     * text.
     */
    public void showActionIcon(DownloadTask t)
    {
        boolean dark = ThemeManager.getInstance().isDarkTheme();
        actionView.setImageResource(dark ? R.drawable.tj : R.drawable.ti);
        actionView.setVisibility(VISIBLE);


        progressView.setVisibility(VISIBLE);
        progressView.postInvalidate();


        speedView.setVisibility(GONE);
    }

    /**
     * The toggle takes the task's selected flag even when hidden. With focus turned off, it does
     * not take focus from the row.
     */
    public void setSelectable(DownloadTask t, boolean selectable)
    {
        checkBox.setFocusable(false);
        checkBox.setChecked(t.isSelected());
        if (selectable)
        {
            checkBox.setVisibility(VISIBLE);
            buttonGroup.setVisibility(GONE);
            speedView.setVisibility(GONE);
        }
        else
        {
            checkBox.setVisibility(GONE);
            // Type 8 hides the buttons and speed but leaves the ring and action views as they
            // were.
            if (taskType == 8)
            {
                buttonGroup.setVisibility(GONE);
                speedView.setVisibility(GONE);
            }
            else if (taskType == 16 || taskType == 32)
            {
                buttonGroup.setVisibility(VISIBLE);
                hintView.setVisibility(VISIBLE);
                speedView.setVisibility(GONE);
                progressView.setVisibility(GONE);
                actionView.setVisibility(GONE);
            }
            else
            {
                hintView.setVisibility(GONE);
                progressView.setVisibility(VISIBLE);
                actionView.setVisibility(VISIBLE);
                // Types 4 and 64 show the ring and action button but no speed text.
                if (taskType == 4 || taskType == 64)
                {
                    speedView.setVisibility(GONE);
                }
                else
                {
                    speedView.setVisibility(VISIBLE);
                }
                buttonGroup.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Reads the last-modified column of the row the cursor is on now, scales it by 1000 and
     * formats it with formatFileSize; the task argument is not read.
     */
    private String formatTimestamp(DownloadTask t, Cursor cur)
    {
        long ts = cur.getLong(DownloadQuery.getInstance().lastModifiedColumn) * 1000L;
        return FileSizeFormatter.formatFileSize(ts);
    }


    public void setProgress(long downloadedSize, long totalSize)
    {
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        // Integer percent: 512 of 2048 gives 51200 / 2048 = 25. A total of 0 or less gives 0 and
        // avoids division by zero.
        progressView.setMainProgress(this.totalSize > 0L ? (int) (this.downloadedSize * 100L / this.totalSize) : 0);
        progressView.postInvalidate();
    }

    /**
     * Maps the status to a button state: 1 to WAITING, 2 to IDLE, 4 and 64 to RUNNING, 16 to
     * PAUSED. Any other value leaves the group unchanged.
     */
    private void updateStateFromType()
    {
        switch (taskType)
        {
            case 1:
                setGroupState(STATE_WAITING);
                break;
            case 2:
                setGroupState(STATE_IDLE);
                break;
            case 4:
            case 64:
                setGroupState(STATE_RUNNING);
                break;
            case 16:
                setGroupState(STATE_PAUSED);
                break;
            default:
                break;
        }
    }

    /**
     * Only types 2 and 4 reset the label. For other types the sizes are appended to whatever text
     * infoView already holds, so each repeated call adds another suffix.
     */
    public void refreshState(DownloadTask t)
    {
        boolean dark = ThemeManager.getInstance().isDarkTheme();
        if (taskType == 2)
        {
            infoView.setText(context.getString(R.string.a_v));
            actionView.setImageResource(dark ? R.drawable.tj : R.drawable.ti);
        }
        else if (taskType == 4)
        {
            infoView.setText(context.getString(R.string.ms));
            actionView.setImageResource(dark ? R.drawable.tj : R.drawable.ti);
        }
        StringBuffer sb = new StringBuffer(infoView.getText());
        long totalSize = t.getContentLength();
        // A size suffix appears only for a positive content length or exactly -1; type 16, and
        // lengths of 0 or below -1, add nothing.
        if (taskType != 16)
        {
            if (totalSize > 0L)
            {
                progressView.setVisibility(VISIBLE);

                sb.append("  ").append("0B").append("/").append(FileSizeFormatter.formatSize(totalSize));

                infoView.setText(sb);
            }
            else if (totalSize == -1L)
            {
                progressView.setVisibility(VISIBLE);
                sb.append("  ")
                        .append("0B").append("/").
                        append(context.getResources().getString(R.string.nd));
                infoView.setText(sb);
            }
        }

        // The ring is reset to 0 in every case, even when its visibility was not changed above.
        progressView.setMainProgress(0);
        progressView.postInvalidate();

        // The action button is shown only for flag 0 and a status other than 16; otherwise its
        // visibility is left as it was.
        if (t.getFlag() == 0L && t.getStatus() != 16)
        {
            actionView.setVisibility(VISIBLE);
        }
        speedView.setVisibility(GONE);
    }

    /**
     * Fills in the row for tasks that are neither type 8 nor flagged: it sets the button state,
     * then builds the type label plus downloaded/total sizes and updates the ring.
     */
    private void showProgressInfo(DownloadTask t, Cursor cur)
    {
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        updateStateFromType();
        // getTypeLabel and formatTimestamp read the cursor's current row, so it must point at this
        // task first.
        cur.moveToPosition(t.getPosition());
        if (taskType == 2)
        {
            String mSpeed = formatTimestamp(t, cur);
            speedView.setText(mSpeed + "/s");
        }
        StringBuffer sb = new StringBuffer(getTypeLabel(taskType, t, cur));

        if (taskType != 32 && taskType != 16)
        {
            // Sizes appear when either value is positive, for example 0 downloaded of 4096 total
            // shows a 0 ring. setProgress then overwrites the fields with their own values.
            if (downloadedSize > 0L || totalSize > 0L)
            {
                progressView.setVisibility(VISIBLE);
                sb.append("  ").append(FileSizeFormatter.formatSize(downloadedSize));
                sb.append("/").append(FileSizeFormatter.formatSize(totalSize));

                setProgress(downloadedSize, totalSize);
            }
        }
        infoView.setText(sb.toString());
    }

    /**
     * Any positive flag counts; bindData sends such tasks to showDownloadState instead of
     * showProgressInfo.
     */
    private boolean isDownloading(DownloadTask t)
    {
        return t.getFlag() > 0L;
    }

    private void setFileIcon(DownloadTask t)
    {
        String extension = BrowserUtils.getFileExtension(t.getFilePath());
        // An empty extension picks the icon by file name. An unrecognised extension gets the
        // generic a11 drawable.
        if (TextUtils.isEmpty(extension))
        {
            iconView.setImageResource(DownloadHelper.FileIcons.getIconRes(t.getFileName()));
        }
        else if (!DownloadHelper.FileIcons.isKnownExtension(extension))
        {
            iconView.setImageResource(R.drawable.a11);
        }
        else
        {
            // Only type 8 APK files load the icon from the package file, falling back to the
            // extension icon when none is returned; the APK match ignores case.
            if ("apk".equals(extension.toLowerCase()) && taskType == 8)
            {
                Drawable drawable = DownloadHelper.FileIcons.getApkDrawable(context, t.getFilePath());
                if (drawable != null)
                {
                    iconView.setImageDrawable(drawable);
                }
                else
                {
                    iconView.setImageResource(DownloadHelper.FileIcons.getIconRes(extension));
                }
            }
            else
            {
                iconView.setImageResource(DownloadHelper.FileIcons.getIconRes(extension));
            }
        }
    }

    public void bindData(DownloadTask t, Cursor cur)
    {
        totalSize = t.getTotalSize();
        // The cursor must be on the task's row before the downloaded column is read; taskType is
        // set before any helper below reads it.
        cur.moveToPosition(t.getPosition());
        downloadedSize = cur.getLong(DownloadQuery.getInstance().downloadedColumn);
        taskType = t.getStatus();
        try
        {
            nameView.setText(t.getFileName());
        }
        catch (Exception e)
        {

        }
        // Type 8 or a positive flag takes the state branch; everything else shows progress text.
        if (taskType == 8 || isDownloading(t))
        {
            showDownloadState(t);
        }
        else
        {
            showProgressInfo(t, cur);
        }
        setFileIcon(t);
    }


    /**
     * Hides progress and speed, then calls onStatusChanged for flagged tasks and showFinishedInfo
     * otherwise.
     */
    private void showDownloadState(DownloadTask t)
    {
        progressView.setVisibility(GONE);
        speedView.setVisibility(GONE);
        if (isDownloading(t))
        {
            onStatusChanged(t);
        }
        else
        {
            showFinishedInfo(t);
        }
    }

    /**
     * Empty here; the public non-final method lets a subclass react to status changes.
     */
    public void onStatusChanged(DownloadTask t)
    {
    }

    /**
     * Writes "EXT   size", using totalSize when positive and downloadedSize otherwise: total 0 and
     * downloaded 3000 formats 3000. It then passes STATE_FAILED, which hides the whole button
     * group.
     */
    private void showFinishedInfo(DownloadTask t)
    {
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        String extension = BrowserUtils.getFileExtension(t.getFilePath());
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(extension.toUpperCase()))
        {
            sb.append(extension.toUpperCase()).append("   ");
        }
        sb.append(FileSizeFormatter.formatFileSize(totalSize > 0L ? totalSize : downloadedSize));
        infoView.setText(sb.toString());

        setGroupState(STATE_FAILED);
    }

    /**
     * Hides the group and each direct child first so no state inherits views from the last one. It
     * then shows only what the requested state needs.
     */
    private void setGroupState(int state)
    {
        boolean dark = ThemeManager.getInstance().isDarkTheme();
        ViewGroup group = (ViewGroup) findViewById(R.id.a46);
        group.setVisibility(GONE);
        for (int i = 0; i < group.getChildCount(); i++)
        {
            View child = group.getChildAt(i);
            child.setVisibility(GONE);
        }
        switch (state)
        {
            // Only IDLE recolours the ring, so a recycled row keeps that colour after switching to
            // another state.
            case STATE_IDLE:
                group.setVisibility(VISIBLE);
                group.findViewById(R.id.xu).setVisibility(VISIBLE);
                ((CircleProgress) group.findViewById(R.id.xu)).setPaintColor(0xff3697ff);
                actionView.setVisibility(VISIBLE);
                actionView.setImageResource(dark ? R.drawable.tj : R.drawable.ti);
                break;
            case STATE_RUNNING:
                group.setVisibility(VISIBLE);
                group.findViewById(R.id.xu).setVisibility(VISIBLE);
                actionView.setVisibility(VISIBLE);
                actionView.setImageResource(dark ? R.drawable.tn : R.drawable.tm);
                break;
            // PAUSED and WAITING show the same views and icons as RUNNING.
            case STATE_PAUSED:
            case STATE_WAITING:
                group.setVisibility(VISIBLE);
                group.findViewById(R.id.xu).setVisibility(VISIBLE);
                actionView.setVisibility(VISIBLE);
                actionView.setImageResource(dark ? R.drawable.tn : R.drawable.tm);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a status to a label resource; 4 and 64 share ms, and 4 switches to mt when the status
     * column reads 3. Unmapped values return an empty string.
     */
    private String getTypeLabel(int type, DownloadTask t, Cursor cursor)
    {
        int labelId = 0;
        switch (type)
        {
            case 1:
                labelId = R.string.a_v;
                break;
            case 2:
                labelId = R.string.mu;
                break;
            case 4:
                labelId = R.string.ms;
                // Moves the cursor itself, so this label is correct even if the caller left the
                // cursor elsewhere.
                cursor.moveToPosition(t.getPosition());
                if (cursor.getInt(DownloadQuery.getInstance().statusColumn) == 3)
                {
                    labelId = R.string.mt;
                }
                break;
            case 8:
                labelId = R.string.n8;
                break;
            case 16:
                labelId = R.string.ma;
                break;
            case 32:
                labelId = R.string.lu;
                break;
            case 64:
                labelId = R.string.ms;
                break;
            default:
                break;
        }
        return labelId != 0 ? context.getResources().getString(labelId) : "";
    }
}
