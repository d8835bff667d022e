/*
 * Inflates the header or footer layout into itself and maps each state to a hint text and a
 * spinner visibility. The pull view drives it by calling setState.
 */
package com.briratec.benghuai.view.hunk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.benghuai.R;

/**
 * Header (pull down) or footer (pull up) of a PullToRefreshBase: a hint text and a spinner that
 * follow the pull, release and refreshing states.
 */
public class LoadingLayout extends FrameLayout {

	/**
	 * State values double as indexes into HEADER_TEXTS and FOOTER_TEXTS, so their order must match
	 * the arrays.
	 */
	static final int STATE_PULL = 0;
	static final int STATE_RELEASE = 1;
	static final int STATE_REFRESHING = 2;

	private static final int[] HEADER_TEXTS = {R.string.pull_to_refresh_header_hint_normal,
			R.string.pull_to_refresh_header_hint_ready, R.string.pull_to_refresh_header_hint_loading};
	private static final int[] FOOTER_TEXTS = {R.string.pull_to_refresh_footer_pull_label,
			R.string.pull_to_refresh_footer_hint_ready, R.string.pull_to_refresh_refreshing_label1};

	private final boolean footer;
	private final ProgressBar progress;
	private final TextView hint;
	/**
	 * -1 matches no state, so the constructor's first setState is not skipped as a repeat.
	 */
	private int state = -1;

	public LoadingLayout(Context context, boolean footer) {
		super(context);
		this.footer = footer;
		inflate(context, footer ? R.layout.pull_to_load_footer : R.layout.pull_to_refresh_header, this);
		progress = (ProgressBar) findViewById(footer ? R.id.pull_to_load_footer_progressbar : R.id.pull_to_refresh_header_progressbar);
		hint = (TextView) findViewById(footer ? R.id.pull_to_load_footer_hint_textview : R.id.pull_to_refresh_header_hint_textview);
		setState(STATE_PULL);
	}

	void setState(int s) {
		// Repeated calls with the same state, which come on every move event, return without
		// touching the views.
		if (s == state) {
			return;
		}
		state = s;
		// The spinner shows only while refreshing; the pull and release states show text alone.
		progress.setVisibility(s == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		hint.setText((footer ? FOOTER_TEXTS : HEADER_TEXTS)[s]);
	}
}
