/*
 * A horizontal scroll view that reports the start, progress and end of scrolling to a single
 * listener. Each touch event reports the current scroll offset, and ACTION_DOWN also reports the
 * start. After ACTION_UP, a handler polls the offset every 5 ms while a fling keeps moving and
 * reports the end once it stops changing. lastScrollX is shared by the touch path and the handler.
 */
package com.lorritia.slidemaker.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class SimpleHorizontalScrollView extends HorizontalScrollView{

	private OnScrollListener onScrollListener;
	
	/**
	 * The last offset that was reported; the handler compares it with the current offset to tell
	 * whether scrolling has stopped.
	 */
	private int lastScrollX;
	
	
	public SimpleHorizontalScrollView(Context context){
		this(context,null);
	}
	
	public SimpleHorizontalScrollView(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}
	
	public SimpleHorizontalScrollView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	
	public void setOnScrollListener(OnScrollListener onScrollListener){
		this.onScrollListener=onScrollListener;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		// 滑动是ScrollView的内容onScroll
		if(onScrollListener!=null){
			// 记录滑动时最后一个滑动值
			lastScrollX = getScrollX();
			// Fires for every touch event, so on ACTION_DOWN the listener gets onScroll before
			// beginScroll.
			onScrollListener.onScroll(lastScrollX);
		}
		
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			// 滑动一旦开始onScrollBegin
			if(onScrollListener!=null){
				// 记录滑动开始的第一个滑动值
				lastScrollX = getScrollX();
				onScrollListener.beginScroll(lastScrollX);
			}
			break;
		case MotionEvent.ACTION_UP:
			// 检测5ms后滑动的偏移量
			handler.sendMessageDelayed(handler.obtainMessage(), 5);
			break;
		}
		
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Created without an explicit looper, so it runs on the looper of the thread that builds this
	 * view.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int currentX = getScrollX();
			
			// Example: offsets polled as 100, 140, 160, 160 produce onScroll(140), onScroll(160),
			// then endScroll(160).
			if(lastScrollX != currentX){
				lastScrollX = currentX;
				// 释放后检测滑动静止5ms后
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
				if(onScrollListener!=null){
					// 监听到释放的滑动值
					onScrollListener.onScroll(lastScrollX);
				}				
			}else{
				if(onScrollListener!=null){
					// 滑动结束onScrollEnd
					onScrollListener.endScroll(lastScrollX);
				}
			}
		};
	};
	
	/**
	 * 滚动接口
	 *
	 */
	public interface OnScrollListener{
		/** 
		 * 滚动开始接口回调
		 * @param beginScrollX 开始滚动的坐标
		 */
		void beginScroll(int beginScrollX);
		/** 
		 * 滚动中接口回调
		 * @param onScrollX 滚动的坐标
		 */
		void onScroll(int onScrollX);
		/** 
		 * 滚动结束接口回调
		 * @param endScrollX 结束滚动的坐标
		 */
		void endScroll(int endScrollX);
	}
}
