/*
 * Stand-in for the Baidu map SDK's TextOptions: a text label at a position, with its colours and
 * font size (px), kept by the BaiduMap it is added to and drawn by its MapView.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {
	private LatLng position;
	private String text = "";
	private int bgColor = 0;
	private int fontColor = 0xFF000000;
	private int fontSize = 12;

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public TextOptions text(String text) {
		this.text = text == null ? "" : text;
		return this;
	}

	public TextOptions bgColor(int bgColor) {
		this.bgColor = bgColor;
		return this;
	}

	public TextOptions fontColor(int fontColor) {
		this.fontColor = fontColor;
		return this;
	}

	public TextOptions fontSize(int fontSize) {
		this.fontSize = fontSize;
		return this;
	}

	@Override
	LatLng getPosition() {
		return position;
	}

	String getText() {
		return text;
	}

	int getBgColor() {
		return bgColor;
	}

	int getFontColor() {
		return fontColor;
	}

	int getFontSize() {
		return fontSize;
	}
}
