/*
 * Shows a horizontal strip of thumbnails, one per ImgInfo, and lets the user reorder or remove
 * them by dragging. setData fills in missing thumbnails from an in-memory cache or the system
 * thumbnail store, then inflates one item view per entry and gives it click and long-click
 * listeners bound to its index. A long press hides the item, starts a drag with its thumbnail as
 * the shadow, and records the slot it came from. Drag events are heard on the monitor area given
 * to init, not on this layout, so init must run before any drag. When the drag ends, the item is
 * removed if the drag last left that area, or moved to the drop slot otherwise; the views are
 * rebuilt and the matching callback fires.
 */
package com.lorritia.slidemaker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorritia.longan.slidemaker.R;
import com.lorritia.slidemaker.bean.ImgInfo;
import com.lorritia.slidemaker.cache.ThumbnailsImgCache;

import java.util.ArrayList;
import java.util.List;

public class MovieLayout extends LinearLayout implements View.OnDragListener {

	public static final String TAG = "EditActivity";

	/**
	 * One holder per item, kept in the same order as imgInfoList and rebuilt on every setData.
	 */
	private List<ViewHolder> viewHolderList;

	/**
	 * Holds the caller's list itself, and remove, add and addAll change it in place, so the caller
	 * sees every reorder, removal and append.
	 */
	private List<ImgInfo> imgInfoList;

	private Context context;

	private LayoutInflater mInflater;

	private FrameLayout monitorArea;

	private HorizontalScrollView scroll;

	/**
	 * Width of this layout, read at the start of each drag.
	 */
	private int pWidth, pHeight;

	/**
	 * Width of one item slot: the layout width divided by the child count, which assumes all items
	 * are equally wide.
	 */
	private int divideWidth; // 分割好的控件区域块

	/**
	 * oldIndex is set on long press and newIndex on drop; both are read when the drag ends.
	 */
	private int oldIndex, newIndex;

	/**
	 * True when the last enter or exit event was an exit; at drag end it means the item should be
	 * deleted.
	 */
	private boolean isLeave = false;

	/**
	 * Auto-scroll thresholds as fractions of the scroll view's measured width; with a width of
	 * 1000, a drag past 850 scrolls right and one below 150 scrolls left.
	 */
	private static final float AUTO_SCROLL_RIGHT_RATIO = 0.85f;
	
	private static final float AUTO_SCROLL_LEFT_RATIO = 0.15f;

	/**
	 * Pixels scrolled for each location event inside a threshold.
	 */
	private static final int AUTO_SCROLL_SPEED = 10;

	private ThumbnailsImgCache mCache;

	private OnItemClickListener onItemClicklistener;

	private OnItemRemoveListener onItemRemoveListener;

	private OnItemSwapListener onItemSwapListener;

	public MovieLayout(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mCache = ThumbnailsImgCache.instance();
	}

	public MovieLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mCache = ThumbnailsImgCache.instance();
	}

	/**
	 * 初始化
	 * 
	 * @param imgInfoList
	 * @param monitorArea
	 * @param scroll
	 */
	public void init(List<ImgInfo> imgInfoList, FrameLayout monitorArea, HorizontalScrollView scroll) {
		this.monitorArea = monitorArea;
		this.scroll = scroll;
		setData(imgInfoList);

		// 播放区域监听拖拽
		monitorArea.setOnDragListener(this);
	}

	/**
	 * 设置数据
	 * 
	 * @param imgCollect
	 */
	public void setData(List<ImgInfo> imgCollect) {
		this.imgInfoList = imgCollect;
		// Runs first so getViewHolder can read each item's thumbnail from the ImgInfo.
		generateThumbnails(imgCollect);
		viewHolderList = new ArrayList<ViewHolder>(imgCollect.size());
		for (int i = 0; i < imgCollect.size(); i++) {
			ViewHolder holder = getViewHolder(i);
			// Each listener keeps the index it was created with, which is why every reorder or
			// removal goes through refresh to rebuild them.
			holder.view.setOnClickListener(new SimpleClickListener(i));
			holder.view.setOnLongClickListener(new SimpleLongClickListener(i));

			setOrientation(LinearLayout.HORIZONTAL);
			// Views are appended after any existing children; refresh clears the children before
			// calling this.
			addView(holder.view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// 记录当前添加ViewHolder
			viewHolderList.add(holder);
		}
	}

	/**
	 * 项单击监听
	 */
	class SimpleClickListener implements OnClickListener {

		private int position;

		public SimpleClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			if (onItemClicklistener != null) {
				onItemClicklistener.onItemClick(position, v);
			}

		}
	}

	/**
	 * 项长按监听
	 */
	class SimpleLongClickListener implements OnLongClickListener {

		private int position;

		public SimpleLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View view) {
			// Hides the original while its shadow is dragged; its alpha is set back to 1 at drag
			// end through viewHolderList.get(oldIndex).
			view.setAlpha(0);
			Bitmap shadowBitmap = imgInfoList.get(position).getThumbnailImg();
			View.DragShadowBuilder builder = new SimpleDragShadowBuilder(view, shadowBitmap);
			// No local state is passed with the drag; the drop logic relies on this class's
			// fields.
			view.startDrag(null, builder, null, 0);

			// 拿到拖放控件的下标
			pWidth = MovieLayout.this.getWidth();
			int childCount = MovieLayout.this.getChildCount();
			divideWidth = pWidth / childCount;
			// Example: a layout 600 px wide with 5 children gives divideWidth 120, so an item
			// whose left edge is at 250 has oldIndex 2.
			oldIndex = view.getLeft() / divideWidth;

			Log.d(TAG, "oldIndex = "+oldIndex);
			
			return true;
		}
	}

	/**
	 * 获得到ViewHolder
	 * 
	 * @param position
	 * @return 新建的ViewHolder
	 */
	public ViewHolder getViewHolder(int position) {
		ViewHolder holder = new ViewHolder();
		// Inflated with no parent; addView supplies WRAP_CONTENT params when the view is added.
		holder.view = mInflater.inflate(R.layout.item_movie_layout, null);
		holder.imgView = (ImageView) holder.view.findViewById(R.id.img_movie_item);

		Bitmap bitmap = imgInfoList.get(position).getThumbnailImg();
		// With no thumbnail, the image view keeps whatever the item layout gives it.
		if (bitmap != null) {
			holder.imgView.setImageBitmap(bitmap);
		}
		return holder;
	}

	/**
	 * 生成缩略图
	 * 
	 * @param mImgInfoList
	 */
	private void generateThumbnails(List<ImgInfo> mImgInfoList) {

		if (mImgInfoList == null || mImgInfoList.size() <= 0) {
			return;
		}

		for (ImgInfo mimgInfo : mImgInfoList) {
			// ImgInfo已经存在缩略图则不需加载缓存
			if (mimgInfo.getThumbnailImg() != null) {
				continue;
			} else {
				Long thumbnailImgId = mimgInfo.getThumbnailImgId();
				Bitmap bitmap = getThumbnailsById(thumbnailImgId);
				mimgInfo.setThumbnailImg(bitmap);
			}
		}
	}

	/**
	 * 获取相册缩略图
	 * 
	 * @param thumbnailImgId
	 * @return
	 */
	private Bitmap getThumbnailsById(long thumbnailImgId) {

		// 先从缓存中拿
		Bitmap bitmap = mCache.getBitmapFromMemCache(thumbnailImgId);

		if (bitmap == null) {
			// 如果缓存没有就将相册缩略图缓存
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), thumbnailImgId,
					MediaStore.Images.Thumbnails.MICRO_KIND, null);
			// Stored under the thumbnail id so later lookups for the same id skip the MediaStore
			// query.
			mCache.write2MemCache(thumbnailImgId, bitmap);
		}
		return bitmap;
	}

	public void refresh() {
		// Required because setData only appends views.
		this.removeAllViews();
		setData(imgInfoList);
	}

	/**
	 * 插入图片到预览线末尾
	 * 
	 * @param extraImgInfo
	 *            表示插入的临时图片区域
	 */
	public void appendImages(List<ImgInfo> extraImgInfo) {

		// 获取缩略图资源
		generateThumbnails(extraImgInfo);

		// 合并图片
		imgInfoList.addAll(extraImgInfo);

		// 刷新视图
		refresh();
	}

	/**
	 * 拖动监听
	 */
	@Override
	public boolean onDrag(View view, DragEvent event) {
		int action = event.getAction();
		switch (action) {

		case DragEvent.ACTION_DRAG_STARTED:
			break;
		case DragEvent.ACTION_DRAG_ENTERED:
			isLeave = false;
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			isLeave = true;
			break;
		case DragEvent.ACTION_DRAG_LOCATION:
			// 根据拖动图标的位置，判断是否自动滚动
			if (event.getX() > scroll.getMeasuredWidth() * AUTO_SCROLL_RIGHT_RATIO) {
				scroll.smoothScrollBy(AUTO_SCROLL_SPEED, 0);
			} else if (event.getX() < scroll.getMeasuredWidth() * AUTO_SCROLL_LEFT_RATIO) {
				scroll.smoothScrollBy(-AUTO_SCROLL_SPEED, 0);
			}
			// Location events arrive only while the drag is over the monitor area, so the drag is
			// still inside.
			isLeave = false;
			break;
		case DragEvent.ACTION_DROP:
			// 根据ScrollView相对与MovieLayout的滚动偏移量算出newIndex
			newIndex = (int) (scroll.getScrollX() + event.getX()) / divideWidth;
			if (newIndex >= imgInfoList.size()) {
				// A drop past the last item goes to the last slot.
				newIndex = imgInfoList.size() - 1;
			}
			break;

		case DragEvent.ACTION_DRAG_ENDED:

			// //////////delete img////////
			if (isLeave) {
				// The callback below receives the same index after the item is already gone from
				// the list.
				imgInfoList.remove(oldIndex);
				isLeave = false;
				refresh();

				// 删除回调
				if (onItemRemoveListener != null) {
					onItemRemoveListener.onItemRemove(oldIndex);
				}

				// 删除并不需要交换位置
				return true;
			}

			// 拖动结束
			viewHolderList.get(oldIndex).view.setAlpha(1);

			// ////////replace img///////
			if (oldIndex != newIndex) {
				// This is a move, not a swap, so the items in between shift by one; with A B C D,
				// a move from 0 to 2 gives B C A D.
				ImgInfo imgInfo = imgInfoList.remove(oldIndex);
				imgInfoList.add(newIndex, imgInfo);
				refresh();
				// 交换回调
				if (onItemSwapListener != null) {
					onItemSwapListener.onItemSwapLisener(oldIndex, newIndex);
				}
			}
			return true;
		default:
			return false;
		}
		// Returning true for the start event lets the monitor area keep getting the rest of the
		// drag's events.
		return true;
	}

	/**
	 * 改变单独item的背景颜色
	 * 
	 * @param position
	 */
	public void changeItemBackground(int position) {

		// Resets every item to the default colour so that only the selected position stays
		// highlighted.
		for (ViewHolder vHolder : viewHolderList) {
			vHolder.imgView.setBackgroundColor(getResources().getColor(R.color.default_bg));
		}

		if (viewHolderList.get(position) != null) {
			viewHolderList.get(position).imgView.setBackgroundColor(getResources().getColor(R.color.select_bg));
		}
	}

	/**
	 * 设置项单击回调接口
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClicklistener = listener;
	}

	/**
	 * 设置项删除回调接口
	 * 
	 * @param onItemRemoveListener
	 */
	public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
		this.onItemRemoveListener = onItemRemoveListener;
	}

	/**
	 * 设置条目交换回调接口
	 * 
	 * @param onItemSwapListener
	 */
	public void setOnItemSwapListener(OnItemSwapListener onItemSwapListener) {
		this.onItemSwapListener = onItemSwapListener;
	}

	/**
	 * 
	 * viewHolder,建立通过view获得声明的控件集合
	 * 
	 */
	class ViewHolder {
		public View view;
		public ImageView imgView;
	}

	/**
	 * 
	 * OnItemClickListener项单击回调
	 * 
	 */
	public interface OnItemClickListener {

		/**
		 * OnItemClickListener项单击回调
		 * 
		 * @param position
		 *            项的position
		 * @param view
		 *            项的view
		 */
		void onItemClick(int position, View view);
	}

	/**
	 * 
	 * OnItemRemoveListener项删除回调
	 * 
	 */

	public interface OnItemRemoveListener {

		/**
		 * 项被删除时回调
		 * 
		 * @param position
		 *            被删除项的position
		 */
		void onItemRemove(int position);
	}

	/**
	 * 
	 * OnItemSwapListener项交换回调
	 * 
	 */

	public interface OnItemSwapListener {
		/**
		 * 项交换位置时回调
		 * 
		 * @param oldPosition
		 *            移动前的position
		 * @param newPosition
		 *            移动后的position
		 */
		void onItemSwapLisener(int oldPosition, int newPosition);
	}
}
