/*
 * Feeds a banner pager in which each page is an ImageView showing one URL from imageIdList. A tap
 * looks up the AdvertBean at the same index, starts a download or opens a web page, and reports
 * the click. With infinite looping on, getCount reports Integer.MAX_VALUE and getPosition folds
 * any pager position back into the list with a modulo. Both lists must therefore stay
 * index-aligned.
 */
package com.veldania.juli.autoscroll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldania.juli.bean.AdvertBean;
import com.veldania.juli.download.JuliDownLoadManager;
import com.veldania.juli.request.report.AppData;
import com.veldania.juli.ui.activity.JuliWebViewActivity;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private List<String> imageIdList;
    private List<AdvertBean> advertBeans;
    private Context context;
    /**
     * Captured once in the constructor, and getPosition divides by it, so a looping adapter needs
     * a non-empty list.
     */
    private int size;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, List<String> imageIdList,List<AdvertBean> advertBeans) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.advertBeans=advertBeans;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Example: with 3 images, pager position 7 maps to 7 % 3 = 1, the second image.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A recycled view carries its ViewHolder as a tag, while a fresh one makes its ImageView
        // both the page view and the holder's image.
        if (view == null) {
            holder = new ViewHolder();
            view = holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AppData.imgloader.displayImage(imageIdList.get(getPosition(position)), holder.imageView, AppData.options);
        // Set again on every bind so the listener captures this call's position, not the one the
        // recycled view last showed.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advertBeans!=null&&advertBeans.size()>0) {
                    AdvertBean advertBean=advertBeans.get(getPosition(position));
                    if (advertBean!=null){
                        // Download ads fetch event_url and log a download, web ads open it in the
                        // web view, and any other type only reaches the click report below.
                        if ("download".equals(advertBean.getType())){
                            JuliDownLoadManager.getInstance(context).download(advertBean.getEvent_url());
                            AppData.getInstance().setAdDownloadData(advertBean,0);
                        }else if ("web".equals(advertBean.getType())){
                            JuliWebViewActivity.launch(context,advertBean.getEvent_url());
                        }
                        AppData.getInstance().setAdClickData(advertBean,0);
                    }
                }
            }
        });
        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }


    public OnBannerClose onBannerClose;

    public OnBannerClose getOnBannerClose() {
        return onBannerClose;
    }

    public void setOnBannerClose(OnBannerClose onBannerClose) {
        this.onBannerClose = onBannerClose;
    }

    public interface OnBannerClose{

        void onClose();
    }

    private static class ViewHolder {
        ImageView imageView;
    }

}
