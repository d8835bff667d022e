/*
 * Detects a vertical drag at the content's top or bottom edge, takes over the touch stream and
 * turns the drag into a scroll offset of the whole layout. Subclasses supply the content view and
 * the two edge tests. After refreshing, a caller must invoke the matching complete method, since
 * no new pull starts while refreshing is set.
 */
package com.briratec.benghuai.view.hunk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout of header, refreshable view and footer. Negative padding keeps header and footer
 * just outside the visible area; a pull scrolls this layout to uncover them. Releasing a pull of at
 * least the header (footer) height starts a refresh and calls the listener at once.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Finger travel per pixel of pull. */
	private static final float FRICTION = 2f;

	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final T refreshableView;
	/**
	 * Header and footer height, 60dp in pixels (for example 120 at density 2); it is also the pull
	 * distance that arms a refresh.
	 */
	private final int size;
	private final int touchSlop;
	private OnRefreshListener<T> listener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean refreshing;
	/** 1 while pulling the header down, -1 while pulling the footer up, 0 otherwise. */
	private int pulling;
	/**
	 * downY is the touch-down point used for the slop test; startY is where the pull began and is
	 * the base for its distance.
	 */
	private float downY;
	private float startY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		size = (int) (60 * getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context, false);
		footer = new LoadingLayout(context, true);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, size));
		// Zero height with weight 1 makes the content fill the space between header and footer.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, size));
		setPadding(0, -size, 0, -size);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content shows its top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the content shows its bottom. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayout getHeaderLoadingLayout() {
		return header;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> l) {
		listener = l;
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
		header.setState(LoadingLayout.STATE_PULL);
		// Resets only a scroll above 0, where the header shows, so completing a pull-down does not
		// move a footer-side scroll.
		if (getScrollY() < 0) {
			scrollTo(0, 0);
		}
	}

	public void onPullUpRefreshComplete() {
		refreshing = false;
		footer.setState(LoadingLayout.STATE_PULL);
		if (getScrollY() > 0) {
			scrollTo(0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
			startPull(ev.getY());
		}
		// Once a pull starts this returns true, so later events go to this layout's onTouchEvent
		// instead of the child.
		return pulling != 0;
	}

	/** Starts a pull once the finger passed the touch slop in an enabled direction at that edge. */
	private void startPull(float y) {
		float dy = y - downY;
		// A pull never starts during a refresh or within the touch slop; startY is recorded even
		// when no direction qualifies.
		if (refreshing || Math.abs(dy) <= touchSlop) {
			return;
		}
		if (dy > 0 && pullRefreshEnabled && isReadyForPullDown()) {
			pulling = 1;
		} else if (dy < 0 && pullLoadEnabled && isReadyForPullUp()) {
			pulling = -1;
		}
		startY = y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				pulling = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (pulling == 0) {
					startPull(ev.getY());
				} else {
					// Multiplying by pulling makes both directions give a positive distance, and
					// FRICTION halves it. For example, 300 px of finger travel gives 150, which is
					// at least a size of 120, so the state becomes release. Moving back past
					// startY clamps the distance to 0.
					float pull = Math.max(0, pulling * (ev.getY() - startY) / FRICTION);
					// A negative scroll reveals the header, a positive one the footer.
					scrollTo(0, -pulling * (int) pull);
					(pulling > 0 ? header : footer).setState(pull >= size ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling != 0) {
					endPull();
				}
				break;
		}
		// Always consumes the event, so the following move and up events keep arriving here.
		return true;
	}

	private void endPull() {
		boolean down = pulling > 0;
		pulling = 0;
		// A pull shorter than size snaps back without refreshing; for example, scroll -150 with
		// size 120 refreshes and parks at -120 with the header fully shown.
		if (Math.abs(getScrollY()) < size) {
			scrollTo(0, 0);
			return;
		}
		// Set before the listener runs, so no new pull starts until a complete method clears it.
		refreshing = true;
		(down ? header : footer).setState(LoadingLayout.STATE_REFRESHING);
		scrollTo(0, down ? -size : size);
		if (listener != null) {
			if (down) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}
}
