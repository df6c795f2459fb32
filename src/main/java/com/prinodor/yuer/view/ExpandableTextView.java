package com.prinodor.yuer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a text wrapped to its width. When the text needs more than maxLineCount lines it shows
 * only that many, the last one ending with the ellipsis (and the expand text); a click switches
 * between this collapsed form and the full text. A click listener set from outside still runs
 * after the switch.
 */
public class ExpandableTextView extends View {

	private String content = "";
	private String ellipsis = "";
	private String expandText = "";
	/**
	 * Integer.MAX_VALUE means the text is never cut until setMaxLineCount is called.
	 */
	private int maxLineCount = Integer.MAX_VALUE;
	private int fontSize = 16;
	private final TextPaint paint;

	/** true while the full text is shown */
	private boolean expanded = false;
	/** true when the collapsed form leaves out part of the text */
	private boolean cut = false;
	/** the lines to draw, built for lineWidth */
	private final List lines = new ArrayList();
	/**
	 * -1 means the lines are stale. Every setter that changes what is drawn resets it, so the next
	 * onDraw rebuilds them.
	 */
	private int lineWidth = -1;
	/** height of the drawn text with padding; 0 until the view is measured */
	private int contentHeight = 0;

	public ExpandableTextView(Context context) {
		super(context);
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF333333);
		paint.setTextSize(fontSize);
		setClickable(true);
	}

	/** text appended to the last shown line when the text is cut */
	public void setEllipsis(String ellipsis) {
		this.ellipsis = ellipsis == null ? "" : ellipsis;
	}

	/** text shown after the ellipsis, telling that a click shows the rest */
	public void setExpandText(String expandText) {
		this.expandText = expandText == null ? "" : expandText;
	}

	public void setMaxLineCount(int maxLineCount) {
		// Values below 1 become 1, so buildLines' index maxLineCount - 1 is never negative.
		this.maxLineCount = maxLineCount < 1 ? 1 : maxLineCount;
	}

	/** font size in pixels; takes effect with applyStyle() */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/** Applies the font size and line settings given so far. */
	public void applyStyle() {
		paint.setTextSize(fontSize);
		lineWidth = -1;
		requestLayout();
		invalidate();
	}

	/** Builds the lines again for the current width and redraws. */
	public void refreshLayout() {
		lineWidth = -1;
		if (getWidth() > 0)
			buildLines(getWidth() - getPaddingLeft() - getPaddingRight());
		requestLayout();
		invalidate();
	}

	/** Shows a new text, collapsed. */
	public void setContent(String text) {
		content = text == null ? "" : text;
		expanded = false;
		lineWidth = -1;
		requestLayout();
		invalidate();
	}

	/** Height of the text as last measured (padding included), 0 before the first measure. */
	public int getContentHeight() {
		return contentHeight;
	}

	@Override
	public boolean performClick() {
		// A click toggles only when there is a hidden part to show or a full text to collapse. A
		// text that fits ignores clicks.
		if (cut || expanded) {
			expanded = !expanded;
			lineWidth = -1;
			requestLayout();
			invalidate();
		}
		// The outside click listener runs here, after the state has switched.
		return super.performClick();
	}

	private int lineHeight() {
		// Font spacing plus a quarter of the font size. For example, spacing 19 at size 16 gives
		// 19 + 4 = 23 px per line.
		return Math.round(paint.getFontSpacing()) + fontSize / 4;
	}

	/** Width of the text with no wrapping: its widest paragraph. */
	private int naturalWidth() {
		float widest = 0;
		// Limit -1 keeps trailing empty paragraphs, so "a\n" counts as two paragraphs.
		String[] paragraphs = content.split("\n", -1);
		for (int i = 0; i < paragraphs.length; i++)
			widest = Math.max(widest, paint.measureText(paragraphs[i]));
		return (int) Math.ceil(widest);
	}

	/** Wraps the text to the width, keeping latin words whole where a space allows it. */
	private void buildLines(int width) {
		lines.clear();
		cut = false;
		// The width is stored before the clamp below, so onDraw compares against the width
		// actually asked for.
		lineWidth = width;
		if (width <= 0)
			width = 1;
		List all = new ArrayList();
		String[] paragraphs = content.split("\n", -1);
		for (int p = 0; p < paragraphs.length; p++) {
			String rest = paragraphs[p];
			// An empty paragraph still takes one blank line.
			if (rest.length() == 0) {
				all.add("");
				continue;
			}
			while (rest.length() > 0) {
				int count = paint.breakText(rest, true, width, null);
				// breakText returns 0 when not even one character fits. Taking one anyway keeps
				// the loop moving.
				if (count <= 0)
					count = 1;
				// The break falls inside an ASCII word. Move it back to the last space so the word
				// starts the next line. A space at index 0 is ignored, since it would give an
				// empty line.
				if (count < rest.length() && isWordChar(rest.charAt(count)) && isWordChar(rest.charAt(count - 1))) {
					int space = rest.lastIndexOf(' ', count - 1);
					if (space > 0)
						count = space + 1;
				}
				all.add(rest.substring(0, count).trim());
				rest = rest.substring(count);
				// If only spaces are left, trim empties rest and the paragraph ends.
				if (rest.startsWith(" "))
					rest = rest.trim();
			}
		}
		// When expanded, all lines are drawn, but cut still records that collapsing would hide
		// some. The next click therefore collapses again.
		if (expanded || all.size() <= maxLineCount) {
			lines.addAll(all);
			cut = all.size() > maxLineCount;
			return;
		}
		cut = true;
		for (int i = 0; i < maxLineCount - 1; i++)
			lines.add(all.get(i));
		String last = (String) all.get(maxLineCount - 1);
		String suffix = ellipsis + expandText;
		// Characters are dropped from the end until the line plus the suffix fits. If the suffix
		// alone is too wide, the line is emptied and the suffix overflows.
		while (last.length() > 0 && paint.measureText(last + suffix) > width)
			last = last.substring(0, last.length() - 1);
		lines.add(last + suffix);
	}

	private static boolean isWordChar(char c) {
		// Only ASCII letters and digits count as word characters, so CJK text may break between
		// any two characters.
		return c < 128 && Character.isLetterOrDigit(c);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int padX = getPaddingLeft() + getPaddingRight();
		int width;
		if (widthMode == MeasureSpec.EXACTLY)
			width = widthSize;
		else if (widthMode == MeasureSpec.AT_MOST)
			width = Math.min(widthSize, naturalWidth() + padX);
		else
			width = naturalWidth() + padX;
		// Lines are built during measure so that the height reported matches what onDraw will
		// draw.
		buildLines(width - padX);
		contentHeight = getPaddingTop() + getPaddingBottom() + lines.size() * lineHeight();
		setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Rebuild when layout gave a width different from the measured one, or when a setter reset
		// lineWidth.
		if (width != lineWidth)
			buildLines(width);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// ascent is negative, so the first baseline sits one ascent below the top padding.
		float y = getPaddingTop() - metrics.ascent;
		int step = lineHeight();
		for (int i = 0; i < lines.size(); i++) {
			canvas.drawText((String) lines.get(i), getPaddingLeft(), y, paint);
			y += step;
		}
	}
}
