/*
 * Fits a string into the view's measured box. Once onMeasure has an exact width and height,
 * setMyText estimates how many lines fit and, if the text is too long, cuts it on the last line
 * and adds a clickable suffix link. The full text is kept as the view's tag, and clicking the link
 * shows it in a prompt dialog. isSetText and the width/height fields carry state between measure
 * passes and text updates.
 */
package com.lanlarel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanlarel.utils.StringUtils;

/**
 * TextView自适应文字长度，超出部分文字用...表示
 * 
 */
public class MyTextView extends TextView {
	private String mTextStr = "";
	/**
	 * True while mTextStr still needs applying; every setText call clears it.
	 */
	private boolean isSetText = true;

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getTextStr() {
		return mTextStr;
	}

	public void setTextStr(String mTextStr) {
		this.mTextStr = mTextStr;
		this.setTag(mTextStr);
	}

	/**
	 * These stay -1 until an exact measure pass, so before the first layout setMyText only stores
	 * the text.
	 */
	private int width = -1;
	private int height = -1;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int specWidhtMode = MeasureSpec.getMode(widthMeasureSpec);
		int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);

		// With an unspecified dimension the normal measure runs and the stored text is applied as
		// it is, without truncation.
		if (specWidhtMode == MeasureSpec.UNSPECIFIED || specHeightMode == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (isSetText && !StringUtils.isEmpty(mTextStr)) {
				setText(mTextStr);
			}
		} else {
			// Each exact pass runs the fitting again from mTextStr, so a size change cuts the text
			// anew.
			width = MeasureSpec.getSize(widthMeasureSpec);
			height = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(width, height);
			if (!StringUtils.isEmpty(mTextStr)) {
				setMyText(mTextStr);
			}
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		isSetText = false;
	}

	/**
	 * 设置自适应文本
	 * 
	 * @param text
	 */
	public void setMyText(String text) {
		mTextStr = text;
		isSetText = true;
		if (width > 0) {
			if (height > 0) {
				isSetText = false;
				if (text != null && text.length() > 0) {
					Paint paint = getPaint();
					Rect bounds = new Rect();
					paint.getTextBounds(text, 0, text.length(), bounds);

					// For example, height 100 and text height 20 give 5 lines; with width 200 the
					// text counts as fitting if its single-line width is at most 1000.
					int displayWidht = (height / bounds.height()) * width;// 最多可显示的宽度
					int line = (height / bounds.height());
					if (displayWidht < bounds.width()) {// 超过显示最大值才重新设置值
						String endStr = "...(查看详情)";
						int endWidth = (int) paint.measureText(endStr);
						int w = displayWidht - (int) paint.measureText(endStr);
						int index = 0;
						int indexLine = 1;// 行
						// Walks the text, measuring the current line from index to i; when that
						// passes the width, a new line starts one character back.
						for (int i = 1; i < text.length(); i++) {
							int tw = (int) paint.measureText(text, index, i);
							if (tw > width) {
								index = i - 1;
								indexLine++;// 已显示的行数
								tw = (int) paint.measureText(text, index, i);
							}
							if (indexLine == line) {// 已经到最后一行
								// On the last line, once the text plus the suffix would overflow,
								// three more characters are dropped before the suffix.
								if (tw + endWidth > width) {
									// The tag must stay a String, because MyURLSpan.onClick casts
									// it.
									this.setTag(text);
									setDisplayText(text.substring(0, i - 3));
									break;
								}
							}
						}
					} else {
						setText(text);
					}
				}
			}
		}
	}

	/**
	 * 设置可显示的内容
	 * 
	 * @param s
	 */
	private void setDisplayText(String s) {
		String str = s + "...<a href=\"(查看详情)\">(查看详情)</a>";
		Spannable sp = (Spannable) Html.fromHtml(str);
		setText(sp);
		// LinkMovementMethod sends touches on the text to its clickable spans.
		setMovementMethod(LinkMovementMethod.getInstance());
		int ends = -1;
		CharSequence text = getText();
		if (text instanceof Spannable) {
			ends = text.length();
			Spannable sp1 = (Spannable) getText();
			URLSpan[] urls = sp1.getSpans(0, ends, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// All spans are cleared and each URLSpan is put back as a MyURLSpan over the same
			// range, so a click opens the dialog and does not follow the link.
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp1.getSpanStart(url), sp1.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			setText(style);
		}

	}

	private class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {// 修改链接的样式
			super.updateDrawState(ds);
			// The link is drawn red, without underline, on a transparent background.
			ds.setUnderlineText(false);
			ds.setColor(Color.parseColor("#ff0000"));
			ds.bgColor = Color.parseColor("#00000000");//设置背景色透明
		}

		@Override
		public void onClick(View widget) {

			if (MyTextView.this.getTag() != null) {
				String story = (String) MyTextView.this.getTag();
				CommonConfirmAlert.showOkPromptAlert(getContext(), "套装故事", story, null);
			}
		}

	}
}
