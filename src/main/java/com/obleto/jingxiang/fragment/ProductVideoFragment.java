/*
 * Plays one product video whose address and thumbnail come from the fragment arguments "URL" and
 * "tumb". The thumbnail covers the video until playback first starts, and the start button shows
 * whenever playback pauses. The video path is set only after layout, by a task posted to the video
 * container. The playback position is saved in mSeekPosition when the fragment pauses or becomes
 * invisible, and the start button seeks back to it before playing.
 */
package com.obleto.jingxiang.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.obleto.jingxiang.tt.R;

public class ProductVideoFragment extends BaseFragment implements UniversalVideoView.VideoViewCallback {

    /**
     * Both start empty but are replaced in onCreate by whatever the arguments hold, which is null
     * if a key is absent.
     */
    private String url = "";
    private String tumb = "";
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    /**
     * Playback position saved on pause; zero means there is nothing to restore.
     */
    private int mSeekPosition;

    private int cachedHeight;
    private boolean isFullscreen;

    private UniversalMediaController mMediaController;
    private View mVideoLayout;
    private UniversalVideoView mVideoView;
    private ImageView iv_start;
    private ImageView iv_welcome;

    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tumb = getArguments().getString("tumb");
        url = getArguments().getString("URL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the lookups below find the same
        // widgets each time and the thumbnail is loaded into them again.
        if(mView == null){
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_product_video,null);
        }

        mVideoLayout = mView.findViewById(R.id.video_layout);
        mVideoView = (UniversalVideoView) mView.findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) mView.findViewById(R.id.media_controller);
        iv_start = (ImageView) mView.findViewById(R.id.iv_start);
        iv_welcome = (ImageView) mView.findViewById(R.id.iv_welcome);
        ImageLoader.getInstance().displayImage(tumb, iv_welcome);

        return mView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setAutoRotation(false);
        // The sizing and setVideoPath run in a posted task, so they happen after this method has
        // registered the callback and listeners below.
        setVideoAreaSize();
        mVideoView.setVideoViewCallback(this);
        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A saved position is applied once and then cleared, so a later tap does not jump
                // back to the same point.
                if (mSeekPosition > 0) {
                    mVideoView.seekTo(mSeekPosition);
                    mSeekPosition = 0;
                }
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d(getClass().getName(),"onCompletion ");
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("........","onPause ");
        // Only a playing video records its position, so a second pause or a pause while stopped
        // keeps the earlier saved value.
        if(mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            Log.d("........","onPause mSeekPosition="+mSeekPosition);
            mVideoView.pause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser)  //相当于Fragment的onResume
        {
            // Seeks only while the video is still playing; a paused video keeps mSeekPosition for
            // the start button to apply.
            if(mVideoView != null && mVideoView.isPlaying()) {
                if (mSeekPosition > 0) {
                    mVideoView.seekTo(mSeekPosition);
                }
            }
        }
        else  //相当于Fragment的onPause
        {
            // Same save-and-pause as onPause, for when the fragment is hidden while staying
            // resumed.
            if(mVideoView != null && mVideoView.isPlaying()) {
                mSeekPosition = mVideoView.getCurrentPosition();
                mVideoView.pause();
            }
        }
    }

    private void setVideoAreaSize() {
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                mVideoLayout.getWidth();
                // Width and height are both MATCH_PARENT, so the container fills its parent;
                // cachedHeight holds that constant, not a pixel size.
                cachedHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
                // Setting the path inside the posted task means the video is prepared only once
                // the container has its layout.
                mVideoView.setVideoPath(url);
                mVideoView.requestFocus();


            }
        });
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
        iv_start.setVisibility(View.VISIBLE);
        mMediaController.setMediaPlayer(mVideoView);
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
        // Hides both the start button and the thumbnail once playback begins; nothing here makes
        // the thumbnail visible again.
        iv_start.setVisibility(View.GONE);
        mMediaController.setMediaPlayer(mVideoView);
        iv_welcome.setVisibility(View.GONE);
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// stream start loading
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// stream end loading

    }

}
