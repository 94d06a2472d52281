/*
 * Lays out its children side by side, each one view wide, and pages between them by scrolling the
 * container itself. A drag moves the content with the finger. On release the page changes if the
 * drag passed a quarter of the width; otherwise it springs back. A Scroller animates either case
 * through computeScroll. mFlag packs the move state and target-page kind into separate bit masks,
 * and the moving state blocks new snaps. An optional tab strip in a HorizontalScrollView lets a
 * tab click jump to its page, and it is asked to bring the current tab into view after each
 * animation.
 */
package cn.xs8.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

public class SnapPage extends FrameLayout implements View.OnClickListener {
	private boolean DEBUG=false;
	
	/**
	 * Target-page bits and move-state bits sit in disjoint masks, so setFlags can change one group
	 * without touching the other.
	 */
	static int FLAG_FOREPAGE 	= 0x10;//上一页
	static int FLAG_NEXTPAGE 	= 0x20;//下一页
	static int FLAG_CURPAGE 	= 0x40;//当前页
	static int FLAG_TOPAGE_MASK = 0x70;
	
	static int FLAG_MOVING 		= 0x100;
	static int FLAG_NOMOVE 		= 0x200;
	static int FLAG_MOVE_MASK 	= 0x300;
	
	HorizontalScrollView mHorizontalScrollView;
	ViewGroup mTabGroup;
	
	int mFlag=0;
	int mPageWidth,mPageHeight;
	
	Scroller scroller;
	final int mScrollerDur=250;
	
	long mLastClickTime=0;
	float mClickX=0;
	/**
	 * This pager's page, from 1.
	 */
	int currentPage=1;
	
	float movedx=0;
	
	public void setFlags(int flag, int mask) 
	{
		// Clears the mask's bits, then sets only the bits of flag that fall inside the mask; e.g.
		// mFlag 0x140 with setFlags(0x200, 0x300) gives 0x240.
		mFlag=(mFlag & (~mask)) | (flag & mask);  
    };
    
	public SnapPage(Context context)
	{
		super(context);
		currentPage=1;
		scroller=new Scroller(getContext());
	
		setFlags(FLAG_NOMOVE, FLAG_MOVE_MASK);
		setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
	};
	
	public SnapPage(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		currentPage=1;
		scroller=new Scroller(getContext());
		
		setFlags(FLAG_NOMOVE, FLAG_MOVE_MASK);
		setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
	};
	
    protected void onLayout(boolean changed, int l, int t, int r, int b) 
    {        
    	mPageWidth = getWidth();
        mPageHeight = getHeight();

        int childCount = getChildCount();
        int childleft = 0;
        for (int i = 0; i < childCount; i++) 
        {
            View child = getChildAt(i);
            // Each child gets this view's full size at the running left edge, so child i starts at
            // i widths and page n shows at scrollX (n-1)*width.
            child.layout(childleft, getPaddingTop(),
            			 r - l + childleft, b - t + getPaddingTop());
            childleft += child.getWidth();
        }        
    }
    
    boolean isDirtyMove=false;
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean rc = false;
		
		int pageConunt=getChildCount();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				if((mFlag & FLAG_MOVE_MASK)!=FLAG_MOVING)
				{
					mLastClickTime=System.nanoTime();
					mClickX=event.getX();
					rc=true;
				}
			}break;
			
			case MotionEvent.ACTION_MOVE:
			{
				movedx=event.getX()-mClickX;
				// Dragging right on the first page or left on the last pins the view and marks the
				// gesture dirty, so the rest of it is ignored and no snap happens on release.
				if(movedx>0 && currentPage==1)
				{
					isDirtyMove=true;
					scrollTo((currentPage-1)*getWidth(), 0);
				}
				else if(movedx<0 && currentPage==pageConunt)
				{
					isDirtyMove=true;
					scrollTo((currentPage-1)*getWidth(), 0);
				}
				else if(!isDirtyMove)
				{
					if(Math.abs(movedx)>1)
					{
						// The offset follows the finger from the current page's origin; e.g. on
						// page 2 with width 400, a 50 pixel drag to the right scrolls to 350.
						scrollTo((currentPage-1)*getWidth()-(int)movedx, 0);
					}
					rc=true;
				}
			}break;
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				// A dirty gesture only clears the drag state, leaving the pinned page as it is.
				if(isDirtyMove)
				{
					isDirtyMove=false;
					movedx=0;
					mClickX=0;
				}
				else
				{
					snapToPage();
					rc=true;
				}
			}
		};
		return rc;
	};
	
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean rc = false;
		try 
		{
			switch (ev.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					if(DEBUG){
						System.out.println("C_BookPageInsert.touchEvent()-->ACTION_DOWN");
					}
					if((mFlag & FLAG_MOVE_MASK)!=FLAG_MOVING)
					{
						mClickX=ev.getX();
					}
					
				}break;
				
				case MotionEvent.ACTION_MOVE:
				{
					movedx=ev.getX()-mClickX;
					// Intercepts only once horizontal travel passes 15 pixels, so taps still reach
					// the children.
					if(Math.abs(movedx)>15)
					{
						rc = true;
					}
					
				}break;
			};
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return rc;
	};
	
	public void onSnapToLeft()
	{
		snapToPage(currentPage-1);
	};
	
	public void onSnapToRight()
	{
		snapToPage(currentPage+1);
	};
	
	/**
	 * page从1开始
	 * */
	public void snapToPage(int page)
	{
		int pageConunt=getChildCount();
		// Ignored while animating, for out-of-range pages and for the current page. currentPage
		// changes at once, and the duration scales with pages crossed; e.g. from page 1 to 3 the
		// view scrolls two widths over 500 ms.
		if((mFlag & FLAG_MOVE_MASK)!=FLAG_MOVING && page<=pageConunt && page>=1 && page!=currentPage)
		{
			int 	dtPage=page-currentPage;
			int 	movex0=getWidth();
			
			scroller.startScroll(getScrollX(), getScrollY(), movex0*dtPage, 0, Math.abs(dtPage*mScrollerDur));
			currentPage=page;
			
			postInvalidate();
			setFlags(FLAG_MOVING, FLAG_MOVE_MASK);
		}
	};
	
	private void snapToPage()
	{
		if(movedx>0)
		{
			// Past a quarter width the view goes back one page and scrolls the rest over a
			// proportional share of 250 ms; e.g. width 400 and a 150 pixel drag scroll -250 over
			// 156 ms.
			if(movedx>mPageWidth/4)
			{
				setFlags(FLAG_MOVING, FLAG_MOVE_MASK);
				setFlags(FLAG_FOREPAGE, FLAG_TOPAGE_MASK);
				
				int dtx=-mPageWidth+(int)movedx; 
				scroller.startScroll(getScrollX(), 0, dtx, 0, (int)((mPageWidth-movedx)/(float)mPageWidth*mScrollerDur));
				postInvalidate();
				currentPage--;
			}
			else
			{
				setFlags(FLAG_MOVING, FLAG_MOVE_MASK);
				setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
				
				// A short right drag scrolls back by movedx to the page origin, timed by the
				// fraction of the width dragged.
				scroller.startScroll(getScrollX(), 0, (int)movedx, 0, (int)(movedx/(float)mPageWidth*mScrollerDur));
				postInvalidate();
			}
		}
		
		if(movedx<0)
		{
			if(-movedx>(mPageWidth/4))
			{
				setFlags(FLAG_MOVING, FLAG_MOVE_MASK);
				setFlags(FLAG_NEXTPAGE, FLAG_TOPAGE_MASK);
				
				int dtx=mPageWidth+(int)movedx; 
				scroller.startScroll(getScrollX(), 0, dtx, 0, (int)((mPageWidth+movedx)/(float)mPageWidth*mScrollerDur));
				postInvalidate();
				currentPage++;
			}
			else
			{
				setFlags(FLAG_MOVING, FLAG_MOVE_MASK);
				setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
				
				// A short left drag springs back over the full 250 ms rather than a proportional
				// time.
				scroller.startScroll(getScrollX(), 0, (int)movedx, 0, mScrollerDur);
				postInvalidate();
			}
		}
		
		
	}
	
	public void computeScroll()
	{
		// Called on each redraw; while moving it advances the Scroller, and when done it clears
		// the flags and drag state so later touches and snaps are accepted.
		if((mFlag & FLAG_MOVE_MASK)==FLAG_MOVING) 
	    {
	        if(scroller.computeScrollOffset()) 
	        {
	            scrollTo(scroller.getCurrX(), scroller.getCurrY());
	            postInvalidate();
	           
	        }
	        else
		    {
	        	if(mHorizontalScrollView!=null){
	        		// The tab index is the page minus one, which holds because registration
	        		// checked that tab and page counts match.
	        		View v=mTabGroup.getChildAt(currentPage-1);
	        		mHorizontalScrollView.requestChildFocus(v, v);
	        	}
	    		
	    		setFlags(FLAG_NOMOVE, FLAG_MOVE_MASK);
	    		setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
	    		
	    		mClickX=0;
	    		movedx=0;
	    		
	    		postInvalidate();
		    }
	    }
	};
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mPageWidth = getWidth();
        mPageHeight = getHeight();
	}
	
	
	
	
	
	public void reagerHorizontalScrollView(HorizontalScrollView horizontalScrollView)
	{
		mHorizontalScrollView=horizontalScrollView;
		mTabGroup=(ViewGroup)mHorizontalScrollView.getChildAt(0);
		// The scroll view's first child must hold exactly one tab per page.
		if(mTabGroup.getChildCount()!=getChildCount())
		{
			throw new IllegalArgumentException("your horizontalScrollView's child must have s layout");
		};
		
		for (int i = 0; i < mTabGroup.getChildCount(); i++) 
		{
			mTabGroup.getChildAt(i).setOnClickListener(this);
		}
		
	};
	
	public int getCurrentPage() 
	{
		return currentPage;
	};
	
	public void onClick(View v) 
	{
		if(mTabGroup!=null)
		for (int i = 0; i < mTabGroup.getChildCount(); i++) 
		{
			// The tab's position among its siblings gives the page, counted from 1.
			if(v==mTabGroup.getChildAt(i))
			{
				snapToPage(i+1);
				return;
			}
		}
	};
	
}
