/*
 * Backs an album grid where each cell shows one ImageBean's bucket name and image count, plus the
 * thumbnail of its top image looked up in the shared ThumbnailsImgCache by that image id. Binding
 * only reads the cache. loadBitmaps fetches missing thumbnails through BitmapUtils when the grid
 * stops scrolling or first shows items. It finds each cell's image view by the position tag
 * getView sets, and drops results whose view has since been reused.
 */
package com.lorritia.slidemaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritia.longan.slidemaker.R;
import com.lorritia.slidemaker.bean.ImageBean;
import com.lorritia.slidemaker.cache.ThumbnailsImgCache;
import com.lorritia.slidemaker.util.BitmapUtils;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
	private Context context;
	private List<ImageBean> list;
	private GridView mGridView;
	/**
	 * Window from the latest onScroll, read by the idle callback to decide which cells to load.
	 */
	private int mFirstVisibleItem, mVisibleItemCount;
	protected LayoutInflater mInflater;
	private ThumbnailsImgCache mCache;
	/**
	 * Lets the first onScroll that reports visible cells load their thumbnails once, before any
	 * scroll has ended.
	 */
	private boolean isFirstLoad = true;
	public GroupAdapter(Context context, List<ImageBean> list, GridView mGridView) {
		this.context = context;
		this.list = list;
		this.mGridView = mGridView;
		mInflater = LayoutInflater.from(context);
		this.mGridView.setOnScrollListener(new ScrollListenerImpl());
		mCache = ThumbnailsImgCache.instance();
	}
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Thumbnails are cached and loaded under the bucket's top image id, not under its position.
	 */
	private long getImageId(int position) {
        return list.get(position).getTopImageId();
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_gridview_get_multiphotos, null);
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.img_select_photo_main);
			viewHolder.mtTextViewCount = (TextView) convertView
					.findViewById(R.id.tv_group_count);
			viewHolder.mtTextViewTitle = (TextView) convertView
					.findViewById(R.id.tv_group_bucketname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageBean mImageBean = list.get(position);
		
		viewHolder.mtTextViewCount.setText(mImageBean.getImageCount()+"");
		viewHolder.mtTextViewTitle.setText(mImageBean.getBucketName());
		
		// Position tag used by loadBitmaps to find this cell and by the load callback to detect
		// reuse.
		viewHolder.mImageView.setTag(position);
		Bitmap bitmap = mCache.getBitmapFromMemCache(getImageId(position));
		if (bitmap != null) {
			viewHolder.mImageView.setImageBitmap(bitmap);
		} else {
			// A cache miss clears the image so a recycled cell does not show another bucket's
			// cover while its own loads.
			viewHolder.mImageView.setImageBitmap(null);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView mImageView;
		public TextView mtTextViewCount;
		public TextView mtTextViewTitle;
	}
	/** 监听GrideView的滚动状态 */
	private class ScrollListenerImpl implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Waiting for idle avoids starting loads for cells that only scroll past.
			if (scrollState == SCROLL_STATE_IDLE) {// 不滚动状态
				loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mFirstVisibleItem = firstVisibleItem;
			mVisibleItemCount = visibleItemCount;
			// 在最开始加载可见视图的图片
			if (isFirstLoad && visibleItemCount > 0) {
			    loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
			    isFirstLoad = false;
			}
		}
	}
	
	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		// Loads positions from firstVisibleItem up to but excluding firstVisibleItem +
		// visibleItemCount; with 0 and 6 that is positions 0 through 5.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			ImageView imageView = (ImageView) mGridView.findViewWithTag(i);
			final Bitmap bitmap = mCache.getBitmapFromMemCache(getImageId(i));
			if (bitmap == null) {
				BitmapUtils.asyncImageLoader(context, imageView, getImageId(i), new BitmapUtils.ImageCallback() {
					@Override
		            public void imageLoaded(Bitmap bitmap, ImageView imgView,
		                    int position, long imageId) {
		                // A tag different from the returned position means the view was rebound to
		                // another bucket, so the bitmap is recycled rather than shown or cached.
		                if ((Integer) imgView.getTag() == position) {
		                    imgView.setImageBitmap(bitmap);
		                    mCache.write2MemCache(imageId, bitmap);
		                } else {
		                    BitmapUtils.recycleBitmap(bitmap);
		                }
		            }
				});
			}
		}
	}
	
}
