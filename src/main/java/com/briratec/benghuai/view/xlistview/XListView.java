/*
 * Turns finger drags into the height of a header row and the bottom margin of a footer row,
 * divided by FRICTION, and on release decides whether to start a refresh or a load. onTouchEvent
 * drives setHeaderPull and setFooterPull, which also pick each row's hint text against the
 * threshold size. The refreshing and loading flags keep a second pull from restarting the same
 * work until the owner calls stopRefresh or stopLoadMore. lastY is shared by both touch handlers,
 * so each MOVE is measured from the previous event.
 */
package com.briratec.benghuai.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.benghuai.R;

/**
 * ListView with a pull-down refresh header and a load-more footer. The header row grows with the
 * pull; releasing it at least its full height calls onRefresh. Pulling up at the end of the list by
 * at least the same height, or tapping the footer, calls onLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Finger travel per pixel of pull. */
	private static final float FRICTION = 2f;

	private final View headerView;
	private final View headerContent;
	private final ProgressBar headerProgress;
	private final TextView headerHint;
	private final View footerView;
	private final View footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;
	/**
	 * Threshold in pixels, 60 dp at the screen's density, so 120 px at density 2: a header pulled
	 * this far refreshes, a footer lifted this far loads, and a refreshing header is held at this
	 * height.
	 */
	private final int size;
	private IXListViewListener listener;
	private boolean refreshEnabled = true;
	private boolean loadEnabled = false;
	/**
	 * Set by a qualifying release and cleared only by stopRefresh; while set, further drags on the
	 * header are ignored.
	 */
	private boolean refreshing;
	/**
	 * Set by startLoadMore and cleared by stopLoadMore or by disabling loading; while set, the
	 * footer keeps its loading text and ignores drags.
	 */
	private boolean loading;
	/**
	 * Also set in onInterceptTouchEvent, which sees the DOWN before the children do, so the first
	 * MOVE has a start point even if onTouchEvent missed the DOWN.
	 */
	private float lastY;
	/**
	 * Pull in pixels after friction, mirrored into the rows' layout params; zero means collapsed.
	 */
	private float headerPull;
	private float footerPull;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
		size = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		// Header and footer are the first and last adapter positions, which the touch handler
		// relies on when it compares the visible positions with 0 and getCount() - 1.
		addHeaderView(headerView, null, false);
		addFooterView(footerView, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public View getFooterView() {
		return footerView;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
		// A running refresh keeps its header until stopRefresh collapses it.
		if (!enable && !refreshing) {
			setHeaderPull(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
		if (!enable) {
			// Clearing a running load here keeps the footer from being left on its loading text.
			loading = false;
			setFooterPull(0);
		}
		setFooterState(loading ? 2 : 0);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderPull(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(0);
		}
	}

	private void startLoadMore() {
		if (!loadEnabled || loading) {
			return;
		}
		loading = true;
		setFooterState(2);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/** Shows the header at the given height; its text follows the height (or the refreshing state). */
	private void setHeaderPull(float h) {
		headerPull = h;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Cut to whole pixels for layout, while the float headerPull keeps the fractions so slow
		// drags still add up.
		lp.height = (int) h;
		headerContent.setLayoutParams(lp);
		headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
		headerHint.setText(refreshing ? R.string.xlistview_header_hint_loading
				: h >= size ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	/** Lifts the footer by the given pull (a bottom margin). */
	private void setFooterPull(float p) {
		footerPull = p;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = (int) p;
		footerContent.setLayoutParams(lp);
		// While a load runs, the margin never changes the footer text.
		if (!loading) {
			setFooterState(p >= size ? 1 : 0);
		}
	}

	/** 0 normal, 1 release to load, 2 loading. */
	private void setFooterState(int s) {
		footerProgress.setVisibility(s == 2 ? VISIBLE : GONE);
		footerHint.setText(s == 2 ? R.string.xlistview_header_hint_loading
				: s == 1 ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Halves finger travel: a 100-pixel drag moves a row 50 pixels; positive dy is a
				// downward drag.
				float dy = (ev.getY() - lastY) / FRICTION;
				lastY = ev.getY();
				// A header pull needs the list at its top and a downward move to begin, then
				// follows the finger either way while above zero; the footer branch is tried only
				// when this one does not apply.
				if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (headerPull > 0 || dy > 0)) {
					setHeaderPull(Math.max(0, headerPull + dy));
				} else if (loadEnabled && !loading && getLastVisiblePosition() == getCount() - 1 && (footerPull > 0 || dy < 0)) {
					// The footer grows as the finger rises, so dy is subtracted: a 40-pixel upward
					// drag gives dy -20 and adds 20 to the margin, never below zero.
					setFooterPull(Math.max(0, footerPull - dy));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// With size 120, a released pull of 130 starts a refresh and parks the header at
				// 120, while a pull of 90 snaps back to zero.
				if (headerPull > 0 && !refreshing) {
					if (headerPull >= size) {
						refreshing = true;
						setHeaderPull(size);
						if (listener != null) {
							listener.onRefresh();
						}
					} else {
						setHeaderPull(0);
					}
				}
				if (footerPull > 0) {
					// Decided before setFooterPull(0) resets footerPull, and the footer is
					// collapsed first so startLoadMore's loading text is what stays shown.
					boolean load = footerPull >= size;
					setFooterPull(0);
					if (load) {
						startLoadMore();
					}
				}
				break;
		}
		// The event still reaches ListView, so ordinary scrolling and item clicks work alongside
		// the pulls.
		return super.onTouchEvent(ev);
	}
}
