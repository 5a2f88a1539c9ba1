/*
 * A seek bar tied to the music stream volume of the system AudioManager.
 */
package com.cybera.media.talk.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.cybera.media.talk.model.Widget;

/**
 * A bar over the music volume.
 */

public class VolumeWidgetView extends WidgetView {

	public VolumeWidgetView(FragmentActivity context, Widget widget) {
		super(context, widget);
		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		SeekBar volume = new SeekBar(context);
		// The range and position are read once at build time, so a volume change made elsewhere
		// later is not shown on the bar.
		volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Only user drags set the volume, and flags 0 means no system volume panel or
					// sound. The progress is already within 0 to the stream's max.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		view.addView(volume, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
