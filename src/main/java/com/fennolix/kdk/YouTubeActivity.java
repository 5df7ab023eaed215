/*
 * Plays one YouTube video whose id arrives in the launching intent's youtube_id extra. onCreate
 * stores the id and initializes the YouTubePlayerView with this activity as listener. On success
 * the player loads the video. A recoverable failure opens the recovery dialog, whose result
 * triggers a fresh initialize; other failures show a toast.
 */
package com.fennolix.kdk;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YouTubeActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	private static final String YoutubeDeveloperKey = "YOUR_YOUTUBE_API_KEY";
	private static final int RECOVERY_DIALOG_REQUEST = 1;
	private YouTubePlayerView youTubeView;
	private YouTubePlayer YPlayer;
	private String videoId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video);
		// The launching intent must carry extras, since getExtras() is dereferenced directly.
		videoId = getIntent().getExtras().getString("youtube_id");
		initView();

	}

	
	private void initView(){
		youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
		youTubeView.initialize(YoutubeDeveloperKey, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches the request code given to getErrorDialog, so the player initializes again
		// after the user returns from recovery.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Re-initialize the player after the recovery dialog
			youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
			youTubeView.initialize(YoutubeDeveloperKey, this);
		}
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		// A restored player already holds its video and position, so loading again would restart
		// playback.
		if (!wasRestored) {
			this.YPlayer = player;
			
			// loadVideo also starts playback, unlike cueVideo.
			YPlayer.loadVideo(videoId);
		}

	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {
		if(result.isUserRecoverableError()){
			result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		}else{
			Toast.makeText(this,	String.format("There was an error initializing the YouTube Player",	result.toString()),	Toast.LENGTH_LONG).show();
		}
	}

}
