/*
 * Backs a photo-picking grid where each cell shows the cached thumbnail for one image id from the
 * list, plus a numbered overlay when that id is selected. Binding only reads ThumbnailsImgCache.
 * Missing thumbnails are fetched through BitmapUtils when the grid comes to rest or first shows
 * items, and each cell is found by the position tag getView puts on its image view. Taps toggle
 * selection up to maxSelected, keeping selected ids in tap order with a running number per id.
 * getSelectImagePath turns the selection into file paths through MediaStore.
 */
package com.lorritia.slidemaker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritia.longan.slidemaker.R;
import com.lorritia.slidemaker.cache.ThumbnailsImgCache;
import com.lorritia.slidemaker.util.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChildAdapter extends BaseAdapter {
	private Context context;
	private GridView mGridView;
	/**
	 * Last visible window reported by onScroll, kept so the idle callback knows which positions to
	 * load.
	 */
	private int mFirstVisibleItem, mVisibleItemCount;
	private LayoutInflater inflater;
	private List<Long> list;
	/**
	 * Selected image ids in the order they were tapped; getSelectImageId returns this same list
	 * object.
	 */
	private List<Long> selectedImageId;
	/**
	 * Number shown on each selected cell, keyed by image id.
	 */
	private HashMap<Long, Integer> selectedIndexList;
	private onClickItemListener listener;
	private ThumbnailsImgCache mCache;
	/**
	 * Cap on the selection; at the default of 0, every tap on an unselected cell shows the limit
	 * toast.
	 */
	private int maxSelected = 0;
	/**
	 * Makes onScroll load the first visible window once, so thumbnails appear before any scroll
	 * has settled.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Running counter for selection numbers that only ever increases: after selecting A (1) and B
	 * (2), dropping A and then selecting C, C shows 3.
	 */
	private int selectedIndex = 0;
	
	public ChildAdapter(Context context, List<Long> list,
			GridView mGridView) {
		this.context = context;
		this.list = list;
		this.mGridView = mGridView;
		inflater = LayoutInflater.from(context);
		selectedImageId = new ArrayList<Long>();
		this.mGridView.setOnScrollListener(new ScrollListenerImpl());
		mCache = ThumbnailsImgCache.instance();
		selectedIndexList = new HashMap<Long, Integer>();
	}

	public void setOnClickItemListener(onClickItemListener listener) {
		this.listener = listener;
	}

	public int getMaxSelected() {
		return maxSelected;
	}

	public void setMaxSelected(int maxSelected) {
		this.maxSelected = maxSelected;
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * Returns the position itself, boxed, rather than the image id at that position.
	 */
	public Object getItem(int position) {
		return position < list.size() ? position : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_gridview_show_photos,
					null);
			viewHolder.photoImage = (ImageView) convertView
					.findViewById(R.id.img_show_bucket);
			viewHolder.selectedImage = (ImageView) convertView
					.findViewById(R.id.img_selected_icon);
			viewHolder.layoutSelectedIcon = (FrameLayout) convertView
					.findViewById(R.id.layout_selected_icon);
			viewHolder.tvSelectedIndex = (TextView) convertView
					.findViewById(R.id.tv_selected_index);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position tag lets loadBitmaps find this view with findViewWithTag, and lets the load
		// callback tell whether the view was rebound meanwhile.
		viewHolder.photoImage.setTag(position);
		
		Bitmap bitMap = getBitmapFromMemCache(position);
		if (bitMap != null) {
			viewHolder.photoImage.setImageBitmap(bitMap);
		}else{
			// Clearing on a miss keeps a recycled view from showing the previous position's
			// thumbnail until loadBitmaps fills it.
			viewHolder.photoImage.setImageBitmap(null);
		}

		final long imageId = list.get(position);
		
		// Overlay state is rebuilt from the selection on each bind because convertView may still
		// carry another position's overlay.
		if (selectedImageId.contains(imageId)) {
			viewHolder.layoutSelectedIcon.setVisibility(View.VISIBLE);
			if (selectedIndexList.containsKey(imageId)) {
				viewHolder.tvSelectedIndex.setText(""
						+ selectedIndexList.get(imageId));
			}
		} else {
			viewHolder.layoutSelectedIcon.setVisibility(View.GONE);
		}
		final ViewHolder holder = viewHolder;
		viewHolder.photoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The listener fires on every tap, before the toggle, even when the limit then
			    // blocks the selection.
			    if(listener != null)
			        listener.onCLickItem();
				// Deselecting drops the id from both collections but leaves selectedIndex and the
				// other cells' numbers unchanged.
				if (selectedImageId.contains(imageId)) {
					holder.layoutSelectedIcon.setVisibility(View.GONE);
					selectedImageId.remove(imageId);
					if (selectedIndexList.containsKey(imageId)) {
						selectedIndexList.remove(imageId);
					}
				} else {
					// Example: with maxSelected 3 and three ids already chosen, a fourth tap only
					// shows the toast.
					if (selectedImageId.size() < maxSelected) {
						holder.layoutSelectedIcon.setVisibility(View.VISIBLE);
						selectedIndex += 1;
						holder.tvSelectedIndex.setText(selectedIndex + "");
						selectedImageId.add(imageId);
						selectedIndexList.put(imageId, selectedIndex);
					}  else {
						Toast.makeText(context, context.getResources().getString(R.string.reach_max_count),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		return convertView;
	}
	
	private Bitmap getBitmapFromMemCache(int position) {
		return mCache.getBitmapFromMemCache(list.get(position));
	}

	public class ViewHolder {
		public ImageView photoImage;
		public ImageView selectedImage;
		public TextView tvSelectedIndex;
		public FrameLayout layoutSelectedIcon;
	}

	public interface onClickItemListener {
		public void onCLickItem();
	}
	
	/** 监听GrideView的滚动状态 */
	private class ScrollListenerImpl implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loading only once scrolling stops avoids starting loads for cells that fly past
			// during a fling.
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
		// Covers positions from firstVisibleItem up to but excluding firstVisibleItem +
		// visibleItemCount, so 6 and 9 give positions 6 through 14.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			ImageView imageView = (ImageView) mGridView.findViewWithTag(i);
			final Bitmap bitmap = getBitmapFromMemCache(i);
			// Cached ids need no work here because getView already set their bitmaps when binding.
			if (bitmap == null) {
				BitmapUtils.asyncImageLoader(context, imageView, list.get(i), 
						new BitmapUtils.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, ImageView imgView, int position,
							long imageId) {
						// If the view's tag no longer matches the position the loader passes back,
						// the view now shows another item, so the bitmap is recycled instead of
						// shown or cached.
						if ((Integer) imgView.getTag()== position) {
							imgView.setImageBitmap(bitmap);
							mCache.write2MemCache(imageId, bitmap);
						} else {
							// 回收此bitmap
							BitmapUtils.recycleBitmap(bitmap);
						}
					}
				});
			}
		}
	}
	
	public List<Long> getSelectImageId() {
        return selectedImageId;
    }
	
	/**
	 * Resolves each selected id to its file path with one query per id, in selection order; ids
	 * with no cursor are skipped, so the result can be shorter than the selection. An id whose
	 * image is gone from the MediaStore leaves the selection too, so ids and paths stay paired.
	 */
	public List<String> getSelectImagePath() {
        List<String> imagePath = new ArrayList<String>(selectedImageId.size());
        String[] projection = {MediaStore.Images.Media.DATA};
        String selection = "_id=?"; // 按image_id过滤
        String[] selectionArgs = null; // 结果约束
        
        // Iterates a copy because ids with no matching row are removed from selectedImageId inside
        // the loop.
        for (Long selectedId : new ArrayList<Long>(selectedImageId)) {
            Uri externaleUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selectionArgs = new String[] { String.valueOf(selectedId) };
            Cursor cursor = context.getContentResolver().query(externaleUri, projection, selection,
                    selectionArgs, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    imagePath.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                } else {
                    selectedImageId.remove(selectedId);
                }
                cursor.close();
            }
        }
        return imagePath;
    }
}
