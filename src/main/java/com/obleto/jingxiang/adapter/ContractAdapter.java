/*
 * Lists contracts, each row showing name, time and an action label that reads open when a PDF
 * named after the contract exists in the contract folder on external storage, and download
 * otherwise. Tapping download checks write-storage permission, deletes any existing copy and
 * starts a FileDownloader task. The task's callbacks swap the label for a progress bar and back.
 * Because rows are recycled, each row's position is kept in view tags, and the later callbacks
 * touch the views only while those tags still hold the position the download began with.
 */
package com.obleto.jingxiang.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obleto.jingxiang.entity.PactModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.FileUtils;
import com.obleto.jingxiang.util.LogUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.value.ConstsObject;

import java.io.File;
import java.util.List;

public class ContractAdapter extends BaseAdapter{
    private Activity mContext;
    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<PactModel.DataBean.ListBean> list;

    public ContractAdapter(Activity context, List<PactModel.DataBean.ListBean> data) {
        this.mContext =context;
        this.list =data;
    }
    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        return list!=null?list.get(i):0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_pact_layout, null);
            holder = new ViewHolder();
            holder.tv_txt1 = (TextView) view.findViewById(R.id.tv_txt1);
            holder.tv_txt2 = (TextView) view.findViewById(R.id.tv_txt2);
            holder.tv_txt3 = (TextView) view.findViewById(R.id.tv_txt3);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            holder.rl_download = (RelativeLayout) view.findViewById(R.id.rl_download);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The position tag is written every time the row is bound. Download
        // callbacks compare it with their own position before touching the row.
        holder.progressBar.setTag(position);
        holder.tv_txt3.setTag(position);

        // Any failure while binding is only printed, and the view is returned as far as it got
        // bound.
        try {
            holder.tv_txt1.setText(list.get(position).getContract_name() + "");
            holder.tv_txt2.setText(list.get(position).getAddtime());

            String filename = list.get(position).getContract_name();
            // Expected local copy is the contract name plus ".pdf" in the SaveContract folder
            // under the external storage root; whether it exists decides the label.
            File file = new File(Environment.getExternalStorageDirectory() + ConstsObject.SaveContract, filename + ".pdf");
            // Both visibilities are reset on every bind, since a recycled view may still show the
            // progress bar of another row's download.
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.tv_txt3.setVisibility(View.VISIBLE);
            if (file.exists()) {
                holder.tv_txt3.setText("打开");
            } else {
                holder.tv_txt3.setText("下载");
            }

            holder.tv_txt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label text doubles as row state: the download label starts a download
                    // and any other text opens the file. Without write permission the tap only
                    // requests it and nothing starts, so the user has to tap again.
                    if (holder.tv_txt3.getText().toString().equals("下载")) {
                        //检查权限
                        if (ContextCompat.checkSelfPermission(mContext,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            //说明已经获取到该权限
                            String filename = list.get(position).getContract_name();
                            // Path is rebuilt at click time from the current list entry.
                            File file = new File(Environment.getExternalStorageDirectory() + ConstsObject.SaveContract, filename + ".pdf");
                            if (file.exists()) {
                                //先删除文件，再重新下载
                                file.delete();
                            }
                            // Passes this row's progress bar and label so the callbacks can update
                            // them.
                            downLoad(position, list.get(position).getPdfurl(), filename, file, holder.progressBar, holder.tv_txt3);
                        } else {
                            //没有权限，申请权限
                            ActivityCompat.requestPermissions(mContext,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
                        }
                    } else {
                        // Opens the file built from the same folder and contract name.
                        FileUtils.openFile(mContext, Environment.getExternalStorageDirectory() + ConstsObject.SaveContract + list.get(position).getContract_name()+".pdf");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Starts one task per call; its listener captures the position, progress bar and label of the
     * row that started it.
     */
    public void downLoad(final int position, String path, final String fileName, File file,
                         final ProgressBar progressBar, final TextView txt) {
        // Sets up the downloader with the activity before each task is created.
        FileDownloader.setup(mContext);
        // Forced re-download makes the task fetch the file again even if the target path exists.
        FileDownloader.getImpl().create(path)
                .setPath(file.getAbsolutePath())
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    //等待
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtils.showLog("等待下载");
                        // Unlike the later callbacks, this one switches views without comparing
                        // the position tag.
                        progressBar.setVisibility(View.VISIBLE);
                        txt.setVisibility(View.GONE);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        ToastUtils.show(mContext, fileName + "开始下载");
                        // The tag holds the Integer written in getView; if the view has since been
                        // rebound, the row is left alone, e.g. a download started at position 2
                        // whose view now shows 7 changes nothing.
                        if (position == Integer.valueOf(progressBar.getTag().toString())) {
                            progressBar.setVisibility(View.VISIBLE);
                            txt.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The toast is shown whichever row the view now displays; only the row
                        // update is guarded.
                        ToastUtils.showLongToast(mContext, "下载完成，文件保存在" + Environment.getExternalStorageDirectory() + ConstsObject.SaveContract);
                        if (position == Integer.valueOf(progressBar.getTag().toString())) {
                            progressBar.setVisibility(View.INVISIBLE);
                            txt.setVisibility(View.VISIBLE);
                            txt.setText("打开");
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtils.showLog("下载暂停了");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        ToastUtils.show(mContext, fileName + "下载失败");
                        // On error the label goes back to download so the tap starts a new
                        // attempt.
                        if (position == Integer.valueOf(progressBar.getTag().toString())) {
                            progressBar.setVisibility(View.INVISIBLE);
                            txt.setVisibility(View.VISIBLE);
                            txt.setText("下载");
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        LogUtils.showLog("已存在相同下载");
                    }
                }).start();
    }


    /**
     * Kept as the row view's tag and filled once when the row is inflated.
     */
    public class ViewHolder {
        private TextView tv_txt1, tv_txt2, tv_txt3;
        private ProgressBar progressBar;
        private RelativeLayout rl_download;
    }

}
