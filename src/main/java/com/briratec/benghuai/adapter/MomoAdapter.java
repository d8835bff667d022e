/*
 * Shows a list of MomoModel items, each with its name, its description, a fixed logo and a
 * download status area, and can act on an app download when SettingFragment asks it to. The
 * constructor registers the adapter as SettingFragment's download listener, so hasDown changes the
 * flags field from outside the list. Each getView builds DownloadData from the row's model and
 * gives the row's progress bar and texts to a new DownloadManage, which shows the current status.
 * If flags is set, getView clears it and then launches, restarts or starts the download, depending
 * on the installed-app check.
 */
package com.briratec.benghuai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.benghuai.R;
import com.briratec.benghuai.download.DownloadData;
import com.briratec.benghuai.download.DownloadHelper;
import com.briratec.benghuai.download.DownloadManage;
import com.briratec.benghuai.fragment.SettingFragment;
import com.briratec.benghuai.model.MomoModel;
import com.briratec.benghuai.utils.Utils;

import java.util.List;

public class MomoAdapter extends BaseAdapter implements SettingFragment.DownloadListener{
    private Context context;
    private List<MomoModel> list;
    /**
     * Set only by hasDown. When it is true, the next getView call acts on its own row's download
     * and then clears it, so each hasDown(true) triggers at most one action.
     */
    private boolean flags = false;

    public MomoAdapter(Context context, List<MomoModel> list) {
        this.context = context;
        this.list = list;
        // Registers this adapter so that SettingFragment can call hasDown on it.
        SettingFragment.setDownloadListener(this);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a non-null list and a position below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final MomoModel momoModel = list.get(position);
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout parameters
            // without adding the row, because the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_momo, parent, false);
            holder = new ViewHolder();
            holder.mLinearLayoutGame = (LinearLayout) convertView.findViewById(R.id.ll_item_momo);
            holder.mImageViewHead = (ImageView) convertView.findViewById(R.id.iv_item_momo_head);
            holder.mTextViewTitle = (TextView) convertView.findViewById(R.id.tv_item_momo_name);
            holder.mTextViewIntroduce = (TextView) convertView.findViewById(R.id.tv_item_momo_introduce);
            holder.mProgressBarDownload = (ProgressBar) convertView.findViewById(R.id.pb_item_momo_download);
            holder.mTextViewDownload = (TextView) convertView.findViewById(R.id.tv_item_momo_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTextViewTitle.setText(momoModel.getName());
        holder.mTextViewIntroduce.setText(momoModel.getDescription());
        holder.mImageViewHead.setImageResource(R.drawable.setting_momo_logo);
        // The download status is rebuilt on every bind, so a recycled row shows this item's
        // download state and not the state of the item it showed before.
        final DownloadData downloadData = DownloadHelper.initDownloadData(momoModel);
        DownloadManage mDataManage = new DownloadManage(context);
        mDataManage.getDownloadStatus(holder.mProgressBarDownload, holder.mTextViewDownload, holder.mTextViewIntroduce, downloadData);
        mDataManage.setProgressBar();
        // Checking and clearing flags inside getView means the action runs on whichever row is
        // bound first after hasDown(true), and only once for each time the flag is set.
        if (flags) {
            flags = false;
            // The installed-app code chooses the action: 0 launches the package, 1 cancels the
            // current download and then starts it again, and 2 starts a new download. Any other
            // code does nothing.
            switch (DownloadHelper.getInstalledAppInfo(context, downloadData)) {
                //启动
                case 0:
                    Utils.startApk(context, downloadData.getDownloadPackage());
                    break;
                //更新
                case 1:
                    DownloadHelper.cancleDownload(context, downloadData);
                    DownloadHelper.startDownload(context, downloadData);
                    break;
                //开始下载
                case 2:
                    DownloadHelper.startDownload(context, downloadData);
                    break;
                default:
                    break;
            }

        }
        return convertView;
    }

    /**
     * Created once for each inflated row and stored as its tag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        LinearLayout mLinearLayoutGame;
        ImageView mImageViewHead;
        TextView mTextViewTitle;
        TextView mTextViewIntroduce;
        ProgressBar mProgressBarDownload;
        TextView mTextViewDownload;
    }

    @Override
    public void hasDown(boolean flag) {
        this.flags = flag;
    }
}
