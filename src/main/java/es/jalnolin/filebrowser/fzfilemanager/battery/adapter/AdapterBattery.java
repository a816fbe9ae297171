/*
 * Feeds a list view with one row per resolved app entry: its icon and label from the package
 * manager, a size figure from the matching application's source file, and a progress bar at a
 * random percentage. Both lists are read at the same position, so they must share an order, and
 * the application list must be at least as long as the resolve list. Rows are recycled through a
 * holder stored in the view tag.
 */
package es.jalnolin.filebrowser.fzfilemanager.battery.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import es.jalnolin.filebrowser.fzfilemanager.R;

import java.io.File;
import java.util.List;
import java.util.Random;

public class AdapterBattery extends BaseAdapter {

    private ResolveInfo res;

    private List<ApplicationInfo> applicationInfo;

    private PackageManager mPackageManager;

    private Context context;
    /**
     * Inclusive bounds for the random bar value drawn for each row.
     */
    int min=3, max=58;
    Random r = new Random();

    public AdapterBattery(Context context, List<ResolveInfo> mResolveInfoList, PackageManager mPackageManager, List<ApplicationInfo> applications) {
        this.context = context;
        this.resInfo = mResolveInfoList;
        this.applicationInfo = applications;
        this.mPackageManager = mPackageManager;
        infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Only the resolve list sets the row count.
        return resInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private List<ResolveInfo> resInfo;


    class ViewHolder {
        public ViewHolder(View v) {
            appIcon = (ImageView) v.findViewById(R.id.app_icon);
            tvAppLabel = (TextView) v.findViewById(R.id.app_name);
            tv_size = (TextView) v.findViewById(R.id.app_size);
            SeekBar_percent = (ProgressBar) v.findViewById(R.id.SeekBar_percent);
        }

        ImageView appIcon;
        TextView tvAppLabel, tv_size;
        ProgressBar SeekBar_percent;
    }

    private LayoutInflater infater = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view without a holder tag is treated like no view and is inflated again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = infater.inflate(R.layout.item_adapter_battery, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Kept in a field, so it holds whichever entry was bound last.
        res = resInfo.get(position);
        viewHolder.appIcon.setImageDrawable(res.loadIcon(mPackageManager));
        String strLabel = res.loadLabel(mPackageManager).toString();
        viewHolder.tvAppLabel.setText(strLabel);
        // Any failure here, such as a shorter application list, is only logged, and a recycled row
        // keeps its old size and bar.
        try {
            double temp;
            //Tinh toan dung luong
            File file = new File(applicationInfo.get(position).sourceDir);
            // Half the source file length: a 10,000,000 byte file is shown as the short size
            // string for 5,000,000 bytes.
            temp = file.length() / (double) 2;
            viewHolder.tv_size.setText("" + Formatter.formatShortFileSize(context,(long)temp));
            //Set ngau nhien thanh phan tram
            int percent =  r.nextInt(max - min + 1) + min;
            viewHolder.SeekBar_percent.setProgress(percent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


}
