package fr.jalrevan.pxnav.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen player of the "url" extra, sent with the "cookie" extra (JSESSIONID=...) as its
 * Cookie header. The activity closes when the video ends.
 */
public class PXNavVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<String, String> headers = new HashMap<>();
		headers.put("Cookie", getIntent().getStringExtra("cookie"));
		VideoView video = new VideoView(this);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("url")), headers);
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		setContentView(video);
		video.start();
	}
}
