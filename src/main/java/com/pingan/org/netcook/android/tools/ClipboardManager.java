/*
 * Wraps the platform clipboard behind one API. newInstance chooses the text-only manager below
 * Honeycomb and the ClipData-based manager from Honeycomb on. The application passed to
 * newInstance goes into a shared static field that the constructors read. Each implementation
 * keeps its system clipboard in a static field, so every new instance replaces the one held
 * before.
 */
package com.pingan.org.netcook.android.tools;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;

public abstract class ClipboardManager {
	protected static Application theApp = null;

	public abstract void setText(CharSequence text);

	public abstract boolean hasText();

	public abstract CharSequence getText();

	public static ClipboardManager newInstance(Application app) {
		theApp = app;
		final int sdk = Build.VERSION.SDK_INT;
		// Below API 11 only the text clipboard exists, and the ClipData API is used from 11 on.
		if (sdk < Build.VERSION_CODES.HONEYCOMB) {
			return new OldClipboardManager();
		} else {
			return new HoneycombClipboardManager();
		}
	}

	@TargetApi(11)
	private static class HoneycombClipboardManager extends ClipboardManager {
		private static android.content.ClipboardManager clippy = null;
		private static ClipData clipData = null;

		public HoneycombClipboardManager() {
			clippy = (android.content.ClipboardManager) (theApp
					.getSystemService(Context.CLIPBOARD_SERVICE));
		}

		@Override
		public void setText(CharSequence text) {
			// The clip is built as plain text with the given label, which replaces the current
			// primary clip.
			clipData = ClipData.newPlainText("text/plain", text);
			clippy.setPrimaryClip(clipData);
		}

		@Override
		public boolean hasText() {
			return clippy.hasPrimaryClip();
		}

		@Override
		public CharSequence getText() {
			// Starts as an empty string, so a missing clip or an item without text gives ""
			// instead of null; only the first item is read.
			CharSequence text = "";
			if (clippy.hasPrimaryClip()) {
				ClipData clip = clippy.getPrimaryClip();
				ClipData.Item item = clip.getItemAt(0);
				text = item.getText();
				if (text == null)
					text = "";
			}
			return text;
		}
	}

	@SuppressWarnings("deprecation")
	private static class OldClipboardManager extends ClipboardManager {
		private static android.text.ClipboardManager clippy = null;

		public OldClipboardManager() {
			clippy = (android.text.ClipboardManager) (theApp
					.getSystemService(Context.CLIPBOARD_SERVICE));
		}

		public void setText(CharSequence text) {
			clippy.setText(text);
		}

		public boolean hasText() {
			return clippy.hasText();
		}

		public CharSequence getText() {
			return clippy.getText();
		}
	}
}
