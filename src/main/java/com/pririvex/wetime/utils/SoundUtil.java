/*
 * Prepares a MediaPlayer to play a short beep from an asset descriptor and sends the activity's
 * volume keys to the music stream it plays on; context must be an Activity.
 */
package com.pririvex.wetime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class SoundUtil {

	private static final float BEEP_VOLUME = 1.1f;

	/**
	 * 准备提示音，播放完回到开头以便再次播放
	 */
	public static MediaPlayer initBeepSound(MediaPlayer mediaPlayer, Context context, AssetFileDescriptor file) {
		// 音量键调节媒体音量
		((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// A null player argument gets a new player; callers keep the returned reference.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				player.seekTo(0);
			}
		});
		try {
			mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			file.close();
			mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			mediaPlayer.prepare();
		} catch (IOException e) {
			// On an IOException null is returned, so callers must check the result before starting
			// playback.
			mediaPlayer = null;
		}
		return mediaPlayer;
	}
}
