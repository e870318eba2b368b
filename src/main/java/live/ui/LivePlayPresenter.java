/*
 * Drives video playback for a live-room screen. It reads the room record, wires the view's buttons
 * and seek bar, and starts, pauses or stops a TXLivePlayer for live streams, while replays go
 * through a ReplayController. onRoomInfoLoaded has to run before the other calls: it sets
 * roomInfo, creates the player if there is none, and starts a one-second timer that counts live
 * time and trial time. Two integers steer most branches: roomState, set by changeState from the
 * record's pgcStatus, and playState (0 playing, 1 paused or starting, 2 stopped), which the view
 * learns through onPlayStateChange. Player events, network reports and two handler message codes
 * drive control hiding and re-requesting the stream address after a failure.
 */
package live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.veldania.souyue.live.LiveSdk;
import com.veldania.souyue.live.R;
import com.veldania.souyue.live.net.HttpCallback;
import com.veldania.souyue.live.net.HttpResponse;
import com.veldania.souyue.live.net.req.LiveStateRequest;
import com.veldania.souyue.live.net.req.VideoUrlRequest;
import com.veldania.souyue.live.net.resp.LiveGetRoomInfo;
import com.veldania.souyue.live.utils.LiveToast;
import com.veldania.souyue.live.utils.PrefUtils;
import com.veldania.souyue.live.utils.ScreenUtils;
import com.veldania.souyue.media.widget.SwipProcessView;

import java.util.Timer;
import java.util.TimerTask;

import live.view.LiveRoomView;

/**
 * Handler.Callback lets uiHandler route its two message codes to handleMessage.
 * ITXLivePlayListener feeds onPlayEvent and onNetStatus, HttpCallback receives the reminder open
 * or cancel results, and SeekListener answers the swipe gestures on the video.
 */
public class LivePlayPresenter implements Handler.Callback, ITXLivePlayListener, HttpCallback,
		SwipProcessView.SeekListener {
	public static final String TAG = LivePlayPresenter.class.getName();
	final String foreshowId;
	LiveRoomView view;
	TXLivePlayer player;
	LiveGetRoomInfo roomInfo;
	/**
	 * Starts from the record's isOpenRemind == 1 and flips on every reminder response. It picks
	 * both the forecast button's look and whether a click opens or cancels the reminder.
	 */
	boolean remindOn;
	private boolean hostOnly;
	private Dialog descDialog;
	/**
	 * Stays false while the viewer may not watch (liveMode 3 without viewAuthority 1). While
	 * false, swipes are disabled, controls are not shown and scheduleControlsHide does nothing.
	 */
	private boolean active = false;
	/**
	 * Counts network reports where cache size and net speed are both 0; the 21st such report
	 * resets it and forces a reconnect.
	 */
	private int stallCount = 0;
	/**
	 * -1 until the first start; togglePlayback treats -1 like 2 (stopped) in replay.
	 */
	public int playState = -1;
	boolean commitChecked = false;
	/**
	 * Live duration in seconds, seeded from the record's timeSpan or from changeState(1, extras),
	 * and advanced by the timer.
	 */
	long elapsedSeconds = 0;
	private boolean ready = false;
	/**
	 * Built with this presenter as callback on the constructing thread's looper, so delayed
	 * messages and posted runnables run there.
	 */
	Handler uiHandler = new Handler(this);
	/**
	 * -255 matches no pgcStatus, so the first changeState call always passes its "same state"
	 * early return.
	 */
	public int roomState = -255;
	public boolean toggling = false;
	/**
	 * Set when togglePlayback stops a playing live stream, so onResumeState does not restart it;
	 * startPlayer clears it once its checks pass.
	 */
	public boolean pendingRestart = false;
	/**
	 * Trial seconds already consumed: loaded from preferences at the end of onRoomInfoLoaded, or
	 * taken from replay progress in reachesTrialLimit.
	 */
	int seekOffset = 0;
	String sharedPrefsName = "SHARE_NAME";
	/**
	 * Output of checkPlayUrl, passed to TXLivePlayer.startPlay as the URL type.
	 */
	public int playerUrlType = 0;
	/**
	 * Trial seconds counted by the timer in this session; added to seekOffset to give the total
	 * used.
	 */
	long trialElapsed = 0;
	private boolean requestingUrl = false;
	/**
	 * 回放相关控制
	 */
	private ReplayController replayController;
	/**
	 * True while the user drags or swipes; progress events are ignored and controls stay up until
	 * it clears.
	 */
	public boolean seeking;
	Timer progressTimer;
	private boolean listenersBound;
	TimerTask progressTask;
	public double lastRetryTime;
	private String playUrl;
	private int playerType;
	/**
	 * Also throttles progress updates: onPlayEvent refreshes the bar only when 500 ms have passed
	 * since this time.
	 */
	public long lastSeekTime;
	/**
	 * Turned on by activate and off when the trial ends or permission arrives; the timer counts
	 * trial seconds only while it is true.
	 */
	boolean trialActive;

	public LivePlayPresenter(LiveRoomView view, String foreshowId) {
		this.view = view;
		this.foreshowId = foreshowId;
	}

	/**
	 * Runs 10 s after scheduleRetry; clearing urlRetryCount lets requestNewVideoUrl fire once
	 * more, and only when the player is still not playing.
	 */
	private Runnable retryTask = new Runnable() {
		@Override
		public void run() {
			urlRetryCount = 0;
			if (player != null && !player.isPlaying()) {
				Log.e(TAG, "retryTask");
				requestNewVideoUrl();
			}
		}
	};

	/**
	 * Reports the seek bar to the swipe widget; any exception, such as a missing bar, yields 0.
	 */
	@Override
	public final int getProgress() {
		try {
			return view.getSeekBar().getProgress();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public final int getMax() {
		try {
			return view.getSeekBar().getMax();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public final void onSeekTo(int p) {
		seekTo(p);
		lastSeekTime = System.currentTimeMillis();
		seeking = false;
		scheduleControlsHide();
	}

	@Override
	public final boolean canSwipe() {
		if (roomState == 1
				|| roomState == 2) {
			scheduleControlsHide();
			return true;
		}

		return false;
	}

	@Override
	public final boolean isSwipeDisabled() {
		return !active;
	}

	@Override
	public final boolean isControllerHidden() {
		return view.getVideoCountrollerView().getVisibility() != View.VISIBLE;
	}

	@Override
	public final int getControllerHeight() {
		return view.getVideoCountrollerView().getHeight();
	}

	@Override
	public final boolean isReplayPlaying() {
		return roomState == 2 && active
				&& playState == 0;
	}

	@Override
	public final void onSwipeProgress(int p, int max) {
		seeking = true;

		if (view.getSeekBar() != null) {
			view.getSeekBar().setProgress(p);
		}
		if (roomState != 1) {
			view.setCurrentDuration(String.format("%02d:%02d", p / 60, p % 60));
			view.setTotalDuration(String.format("%02d:%02d", max / 60, max % 60));
		}

		scheduleControlsHide();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Sent 3 s after scheduleControlsHide; the bar hides only while playing (playState 0), so
		// paused or stopped playback keeps its controls.
		case 2297857: {
			// 隐藏控制栏
			if (playState == 0
					&& view.getVideoCountrollerView() != null) {
				view.getVideoCountrollerView().setVisibility(View.GONE);
			}
			break;
		}
		// Sent 500 ms after scheduleRetry.
		case 2297858: {
			// 重新获取播放地址
			requestNewVideoUrl();
			break;
		}

		default:
			break;
		}
		return false;
	}

	/**
	 * Reads the consumed trial seconds stored under "tryTime" + id + user id; for pgcStatus 2 it
	 * returns 0 without reading, since replay trial use is tracked in seekOffset instead. Needs
	 * roomInfo to be loaded.
	 */
	private int getSavedTryTime(final String forshowId) {
		int savedTryTime = 0;// 已消耗的试看时间
		if (roomInfo.getRecord().getPgcStatus() != 2) {
			String key = "tryTime" + forshowId + LiveTokenHelper.getUserId();
			savedTryTime = LiveSdk.getAppContext()
					.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE)
					.getInt(key, 0);
		}
		return savedTryTime;
	}

	/**
	 * trialActive is set after refreshPlayback, so the timer starts counting trial seconds from
	 * the next tick.
	 */
	public final void activate() {
		active = true;

		refreshPlayback();

		trialActive = true;
	}

	/**
	 * If a trial was running, it only ends the trial and clears its label. Otherwise playback
	 * restarts: refreshPlayback when playState is -1 or 0, togglePlayback when paused or stopped.
	 * The listener is reattached because a trial end detaches it.
	 */
	public final void onPermissionResult(boolean hasRight) {
		active = true;

		if (trialActive) {

			trialActive = false;
			view.setTryTime(false, "");
		} else {
			if (playState != 2
					&& playState != 1) {
				refreshPlayback();
			} else {
				togglePlayback();
			}
		}

		if (player != null) {
			player.setPlayListener(this);
		}

	}

	public final void onRoomInfoLoaded(LiveGetRoomInfo details) {
		// The rest touches the view, so nothing runs once the activity is closing.
		if (view.getCtx().isFinishing())
			return;

		// A missing record or host exits with a message, but a null details object just returns.
		if (details == null || details.getRecord() == null
				|| details.getHost() == null) {
			if (view != null && details != null) {
				view.exitWithMsg("直播已删除");
			}
			return;
		}

		roomInfo = details;
		if (details.getRecord() != null) {

			remindOn = details.getRecord().getIsOpenRemind() == 1;
			updateForecastButton();
			elapsedSeconds = details.getRecord().getTimeSpan();
		}

		// Listeners, the player and the timer are set up on the first load only; later loads just
		// refresh the record and state.
		if (!listenersBound) {

			listenersBound = true;

			SeekBar seekBar = view.getSeekBar();
			if (seekBar != null) {
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean bFromUser) {
						if (roomState == 1) {
							view.setCurrentDuration(String.format("%02d:%02d",
									progress / 60, progress % 60));
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

						seeking = true;

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int p = seekBar.getProgress();
						seekTo(p);
						lastSeekTime = System.currentTimeMillis();
						seeking = false;
						if (view.getVideoCountrollerView() != null)
							view.getVideoCountrollerView().setVisibility(
									View.GONE);
					}
				});
			}

			if (player == null) {
				player = new TXLivePlayer(view.getCtx());
			}

			View startBtn = view.getStartBtn();
			if (startBtn != null) {
				startBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// hasTrialLeft returns true when the trial length is at most the seconds
						// used, so a viewer without authority on a room with a trial gets the pay
						// dialog instead of playback.
						if (roomInfo.getRecord().getViewAuthority() != 1
								&& roomInfo.getRecord().getTryTime() != 0
								&& hasTrialLeft()) {
							LivePlayPresenter.this.view.showPayDialog();

						} else {
							togglePlayback();
						}
					}
				});
			}

			view.getRotateBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LivePlayPresenter.this.view.rotate();
				}
			});
			view.getForecastBtn().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							if (remindOn) {
								// Request codes 23163 and 23161 come back in onHttpResponse to
								// choose which state to broadcast.
								LiveStateRequest.cancelRemind(
										LivePlayPresenter.this.view.getCtx(),
										23163,
										LivePlayPresenter.this, ""
												+ foreshowId);
							} else {
								LiveStateRequest.openRemind(
										LivePlayPresenter.this.view.getCtx(),
										23161,
										LivePlayPresenter.this, ""
												+ foreshowId);
							}
						}
					});
			final ImageView commitBtn = view.getCommitBtn();

			// The icon follows commitChecked both here and after each toggle, and the view is told
			// the new value before the field flips.
			commitBtn
					.setImageResource(commitChecked ? R.drawable.btn_live_meeting_commit_open
							: R.drawable.btn_live_meeting_commit_close);
			commitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LivePlayPresenter.this.view
							.toggleCommitState(!commitChecked);
					commitChecked = !commitChecked;
					commitBtn
							.setImageResource(commitChecked ? R.drawable.btn_live_meeting_commit_open
									: R.drawable.btn_live_meeting_commit_close);

				}
			});

			view.getVideoContainerView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (roomState == 2
									|| roomState == 1)
								scheduleControlsHide();
						}
					});

			// TimerTask runs on the Timer's own thread every 1000 ms, starting at once, so every
			// view change goes through runOnUiThread or uiHandler.
			progressTimer = new Timer();
			progressTask = new TimerTask() {

				@Override
				public void run() {
					// A paused room (6) neither counts time nor trial.
					if (roomState == 6)
						return;

					if (roomState == 1) {
						// Counts live seconds locally between room-info loads, on the UI thread
						// that also resets it from the record's timeSpan, or from the extras
						// passed to changeState(1).
						view.getCtx().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								elapsedSeconds++;
								String format = String.format(
										"%02d:%02d",
										elapsedSeconds / 60, elapsedSeconds % 60);
								view.setCurrentDuration(format);
							}
						});

						if (!view.getCtx().isFinishing()) {
							// Trial seconds count only for liveMode 3 without viewAuthority 1,
							// with a nonzero trial and trialActive set.
							if (roomInfo.getRecord().getLiveMode() == 3
									&& roomInfo.getRecord().getViewAuthority() != 1
									&& roomInfo.getRecord().getTryTime() != 0
									&& trialActive) {
								trialElapsed++;
								// Example: tryTime 300, seekOffset 120, trialElapsed 100 gives 300
								// >= 220, so 80 s remain, the label shows "01:20", and 220 is
								// saved so a later visit starts from it.
								if (roomInfo.getRecord().getTryTime() >= trialElapsed
										+ seekOffset) {
									uiHandler.post(new Runnable() {
										@Override
										public void run() {
											int remainSeconds = (int) (roomInfo
													.getRecord().getTryTime()
													- trialElapsed - seekOffset);
											String format = String
													.format("%02d:%02d",
															remainSeconds / 60,
															remainSeconds % 60);
											view.setTryTime(true, format);
											view.setBigPlayerBtnState(false,
													1);
											String key = "tryTime" + foreshowId
													+ LiveTokenHelper
															.getUserId();
											SharedPreferences.Editor spe = LiveSdk
													.getAppContext()
													.getSharedPreferences(
															sharedPrefsName,
															Context.MODE_PRIVATE)
													.edit();
											spe.putInt(
													key,
													(int) (trialElapsed + seekOffset));

											spe.apply();
										}
									});
								} else {
									// Trial exhausted: cleared here on the timer thread so the
									// next tick stops counting, then the UI stops the player and
									// asks for payment.
									trialActive = false;
									uiHandler.post(new Runnable() {
										@Override
										public void run() {
											view.setTryTime(false, "");
											view.setBigPlayerBtnState(true,
													1);
											hideControls();

											view.showPayDialog();
											playState = 2;
											view.onPlayStateChange(playState);
											if (player != null) {
												player.stopPlay(true);
												player.setPlayListener(null);
											}
										}
									});
								}
							}
						} else {
							// Once the activity is finishing, the timer stops itself.
							progressTimer.cancel();
						}
					}

				}
			};

			if (!view.getCtx().isFinishing())
				progressTimer.schedule(progressTask, 0, 1000);
		}

		// Without authority on liveMode 3, playback is blocked behind the error overlay. For
		// pgcStatus 0, the local-minus-server clock difference in milliseconds is stored for the
		// waiting screen's countdown.
		if (details.getRecord().getLiveMode() == 3
				&& details.getRecord().getViewAuthority() != 1) {
			active = false;
			view.changeToVideoError(View.VISIBLE);
			hideControls();

			if (details.getRecord().getPgcStatus() == 0) {
				long activeTime = details.getRecord().getBeginTime();
				long curServerTime = details.getRecord()
						.getServerCurrentTime();

				PrefUtils.getInstance().putLong(view.getCtx(),
						"SP_SERVER_TIME",
						System.currentTimeMillis() - curServerTime);

				view.changeToWait(activeTime);
			}
		} else {
			active = true;
			refreshPlayback();
		}

		// Loaded after refreshPlayback has already run, so a start made inside that call reads
		// trial use through getSavedTryTime rather than this field.
		seekOffset = getSavedTryTime(foreshowId);
	}

	private void updateForecastButton() {
		if (remindOn) {
			view.getForecastBtn().setText("已预约");
			view.getForecastBtn().setTextColor(Color.parseColor("#959595"));
			view.getForecastBtn().setBackgroundResource(
					R.drawable.live_forecast_appointment_bg_shape_pressed);
		} else {
			view.getForecastBtn().setText("开启预约");
			view.getForecastBtn().setTextColor(Color.parseColor("#434343"));
			view.getForecastBtn().setBackgroundResource(
					R.drawable.live_forecast_appointment_bg_shape_normal);
		}
	}

	/**
	 * An empty play URL closes the room. Otherwise the room moves to the record's pgcStatus,
	 * passing the pause message only for 6, and a replay (2) is started right away.
	 */
	private void refreshPlayback() {
		view.removeSmallLoading();
		view.getVideoCountrollerView().setVisibility(View.VISIBLE);

		playUrl = roomInfo.getRecord().getPlayUrl();
		if (TextUtils.isEmpty(playUrl)) {
			view.exitWithMsg("该直播已被删除");
		} else {
			int pgcStatus = roomInfo.getRecord().getPgcStatus();
			changeState(pgcStatus,
					pgcStatus == 6 ? roomInfo.getRecord().getMsg() : "");

			if (roomInfo.getRecord().getPgcStatus() == 2)
				togglePlayback();
		}
	}

	public final void switchSource(String url, int playerType) {
		// Stopping with retry true leaves playState as it was, so togglePlayback branches on the
		// previous state. In a live room that was playing, this means the toggle stops rather than
		// starts.
		stopPlayer(true);
		this.playUrl = url;
		this.playerType = playerType;

		view.setVideoControlType(playerType);

		togglePlayback();

	}

	public final void startPlayback() {
		// The controller is created and started once; the time listener is replaced on each call,
		// and playback restarts from position 0.
		if (replayController == null) {
			replayController = new ReplayController(this, view, player);
			replayController.start();
		}

		replayController.setTimeListener(new ReplayController.TimeListener() {
			@Override
			public void onCurrentTime(String time) {
				view.setCurrentDuration(time);
			}

			@Override
			public void onTotalTime(String time) {
				view.setTotalDuration(time);
			}
		});

		replayController.play(roomInfo.getRecord().getLiveRecordUrl(), 0);
		playState = 2;

		this.view.onPlayStateChange(playState);
	}

	/**
	 * When the limit is reached, it pauses, marks playState 1, shows the pay dialog and hides the
	 * controls; otherwise it keeps the big play button hidden. Returns whether the limit was hit.
	 */
	public final boolean onTrialProgress(int progress) {
		boolean temp = reachesTrialLimit(progress);
		if (temp) {
			player.pause();

			playState = 1;
			this.view.onPlayStateChange(playState);
			view.setBigPlayerBtnState(true, 1);
			view.showPayDialog();

			hideControls();

		} else {
			view.setBigPlayerBtnState(false, 1);
		}

		return temp;
	}

	public final boolean reachesTrialLimit(int progress) {
		// A progress of 0 is ignored and leaves seekOffset unchanged. Example: tryTime 60 with
		// progress 60 returns true, 59 returns false.
		if (progress != 0) {
			seekOffset = progress;
			if (roomInfo.getRecord().getLiveMode() == 3
					&& roomInfo.getRecord().getViewAuthority() != 1
					&& roomInfo.getRecord().getTryTime() != 0
					&& roomInfo.getRecord().getTryTime() <= progress) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True means the trial is used up, never that time remains: replays compare with seekOffset,
	 * other states with the saved seconds. Any liveMode other than 3 returns false.
	 */
	public final boolean hasTrialLeft() {
		// 是否体验过
		if (roomInfo.getRecord().getLiveMode() == 3) {

			if (roomInfo.getRecord().getPgcStatus() == 2) {
				return roomInfo.getRecord().getTryTime() <= seekOffset;
			} else {
				int savedTryTime = getSavedTryTime(foreshowId);
				return roomInfo.getRecord().getTryTime() <= savedTryTime;
			}

		}
		return false;
	}

	public final boolean isHostOnly() {
		return hostOnly;
	}

	public final void setHostOnly(boolean hostOnly) {
		this.hostOnly = hostOnly;
	}

	public final boolean isCommitChecked() {
		return commitChecked;
	}

	/**
	 * In replay, paused resumes, idle or stopped starts, and playing pauses. In live, playing
	 * stops with pendingRestart set; otherwise it starts, or reports a start error.
	 */
	final void togglePlayback() {
		toggling = true;

		if (roomState == 2) {
			if (playState == 1) {
				player.resume();
				playState = 0;
				view.onPlayStateChange(playState);

			} else if (playState == -1
					|| playState == 2) {
				if (startPlayer(false)) {
					playState = 0;
					view.onPlayStateChange(playState);
				}
			} else if (playState == 0) {
				player.pause();
				playState = 1;
				view.onPlayStateChange(playState);
			}

		} else {
			if (playState == 0) {
				pendingRestart = true;
				stopPlayer(false);
			} else if (startPlayer(false)) {
				playState = 0;
				view.onPlayStateChange(playState);
			} else {
				view.onStartPlayError();
			}

		}

		toggling = false;
	}

	/**
	 * The dialog is built once per presenter at full width and half the screen height at the
	 * bottom; its brief text is set only then, and the dismiss listener is rebound on each show.
	 */
	public final void showDescDialog(final Activity context) {
		if (descDialog == null) {
			descDialog = new Dialog(context, R.style.host_info_dlg);
			descDialog.setCanceledOnTouchOutside(true);
			descDialog.setContentView(R.layout.live_meeting_desc);
			Window dlgwin = descDialog.getWindow();
			WindowManager.LayoutParams lp = dlgwin.getAttributes();
			lp.width = ScreenUtils.getScreenWidth(view.getCtx());
			lp.height = ScreenUtils.getScreenHeight(view.getCtx()) / 2;
			dlgwin.setGravity(Gravity.BOTTOM);
			descDialog.getWindow().setAttributes(lp);
			descDialog.getWindow().setWindowAnimations(
					R.style.sharelivedialog);
			TextView briefText = (TextView) descDialog
					.findViewById(R.id.live_meeting_live_web);
			briefText.setText(roomInfo.getRecord().getBrief());
		}
		Button dismiss = (Button) descDialog
				.findViewById(R.id.live_meeting_live_dismiss);
		dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (descDialog != null)
					descDialog.dismiss();
			}
		});
		descDialog.show();
	}

	/**
	 * Each call restarts the 3 s hide window. While seeking it only cancels the pending hide,
	 * leaving the controls as they are.
	 */
	public final void scheduleControlsHide() {
		if (!active)
			return;

		if (seeking) {
			uiHandler.removeMessages(2297857);
			return;
		}
		uiHandler.removeMessages(2297857);
		view.getVideoCountrollerView().setVisibility(View.VISIBLE);
		uiHandler.sendEmptyMessageDelayed(2297857, 3000);
	}

	/**
	 * Replays delegate to the controller. Live playback is refused for a bad URL, or when the
	 * trial is used up without viewAuthority 1.
	 */
	private boolean startPlayer(boolean retry) {
		if (view.getCtx().isFinishing())
			return false;

		if (roomState == 2) {
			return replayController.startReplay();
		} else {
			boolean legalUrl = checkPlayUrl(playUrl, playerType);
			if (!legalUrl)
				return false;

			if (hasTrialLeft()
					&& roomInfo.getRecord().getViewAuthority() != 1) {
				Log.d(TAG, " try time  has end , do not restart");
				return false;
			}

			pendingRestart = false;

			Log.d(TAG, "startPlayRtmp...url = " + playUrl);
			playState = 1;
			view.onPlayStateChange(playState);

			TXLivePlayConfig playConfig = new TXLivePlayConfig();

			// Auto-adjusting cache with both bounds at 1 s keeps the buffer at about one second.
			playConfig.setAutoAdjustCacheTime(true);
			playConfig.setMinAutoAdjustCacheTime(1);
			playConfig.setMaxAutoAdjustCacheTime(1);
			player.setConfig(playConfig);

			player.setPlayerView(view.getVideoView());
			player.setPlayListener(this);
			player.enableHardwareDecode(false);

			// 如果是竖屏，则禁用旋转功能
			if (view.getRotateState() == 1) {
				player.setRenderRotation(0);
			}

			player.setRenderMode(1);

			int result = player.startPlay(playUrl, playerUrlType);

			if (result == -2) {
				Log.d(TAG, "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队");
			}

			// On a retry, a failed start returns false without marking playState 2, so the retry
			// path can keep going; a first attempt that fails shows stopped. lastRetryTime is
			// stamped on both retry and successful starts.
			if (retry || result == 0) {
				if (result == 0) {
					playState = 0;
					view.onPlayStateChange(playState);
				}

				if (!retry)
					scheduleControlsHide();

				lastRetryTime = System.currentTimeMillis();

				return result == 0;
			} else {
				this.playState = 2;
				view.onPlayStateChange(playState);
				return false;
			}
		}
	}

	public final void stopPlayback() {
		stopPlayer(false);
	}

	/**
	 * With retry true, playState and the view are left alone, so a reconnect does not flash the
	 * stopped state. The listener is removed before stopping so the stop's events do not come back
	 * into onPlayEvent.
	 */
	private void stopPlayer(boolean retry) {
		if (!retry) {
			playState = 2;
			view.onPlayStateChange(playState);
		}

		if (player != null) {
			player.setPlayListener(null);
			player.stopPlay(true);
		}
	}

	/**
	 * Sets playerUrlType as a side effect. Type 1: rtmp gives 0, http(s) containing "flv" gives 1,
	 * containing "m3u8" gives 3. Type 2: ".flv" gives 2, ".m3u8" gives 3, ".mp4" (any case) gives
	 * 4. Any other type is rejected. Checks run in order, so an address containing both flv and
	 * m3u8 counts as flv.
	 */
	public final boolean checkPlayUrl(final String playUrl, int type) {
		if (!TextUtils.isEmpty(playUrl)
				&& (playUrl.startsWith("http://")
						|| playUrl.startsWith("https://") || playUrl
							.startsWith("rtmp://"))) {
			switch (type) {
			case 1:
				if (playUrl.startsWith("rtmp://")) {
					playerUrlType = 0;
				} else if ((playUrl.startsWith("http://") || playUrl
						.startsWith("https://")) && playUrl.contains("flv")) {
					playerUrlType = 1;
				} else if ((playUrl.startsWith("http://") || playUrl
						.startsWith("https://")) && playUrl.contains("m3u8")) {
					playerUrlType = 3;
				} else {
					Log.d(TAG, "播放地址不合法，直播目前仅支持rtmp,flv播放方式!");
					LiveToast.show(LiveSdk.getAppContext(), "直播不支持的播放类型");

					return false;
				}
				break;
			case 2:
				if (playUrl.startsWith("http://")
						|| playUrl.startsWith("https://")) {
					if (playUrl.contains(".flv")) {
						playerUrlType = 2;
					} else if (playUrl.contains(".m3u8")) {
						playerUrlType = 3;
					} else if (playUrl.toLowerCase().contains(".mp4")) {
						playerUrlType = 4;
					} else {
						Log.d(TAG, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!");
						LiveToast.show(LiveSdk.getAppContext(), "直播不支持的播放类型");

						return false;
					}
				} else {
					Log.d(TAG, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!");
					LiveToast.show(LiveSdk.getAppContext(), "直播不支持的播放类型");

					return false;
				}
				break;
			default:
				Log.d(TAG, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!");
				return false;
			}
			return true;
		}
		Log.d(TAG, "播放地址不合法，直播目前仅支持rtmp,flv播放方式!");
		return false;
	}

	public final void seekTo(int progress) {
		if (player != null) {
			player.seek(progress);
		}
	}

	/**
	 * Detaches the view and listener before stopping, then cancels the timer and all handler
	 * messages, and closes the description dialog. This keeps callbacks from touching the view
	 * after it is destroyed.
	 */
	public final void releaseResources() {
		if (view.getVideoView() != null) {
			view.getVideoView().setStreamUrl("");
			view.getVideoView().onDestroy();
			Log.e(TAG, "onDestroy: 销毁腾讯云直播视图..");
		}

		if (player != null) {
			player.setPlayerView(null);
			player.setPlayListener(null);
			player.setMute(true);
			player.stopPlay(true);

			Log.e(TAG, "onDestroy: 销毁腾讯云直播播放器..");
		}
		if (progressTask != null)
			progressTask.cancel();
		if (progressTimer != null)
			progressTimer.cancel();
		uiHandler.removeCallbacksAndMessages(null);
		if (descDialog != null)
			descDialog.dismiss();
	}

	public final void onPauseState() {
		// Replays just pause. Live playback is fully stopped on API 23 and later, and left running
		// below that.
		if (roomState == 2) {
			if (player != null) {
				player.pause();
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				stopPlayer(false);
			}
		}
		if (view.getVideoView() != null) {
			view.getVideoView().onPause();
		}

	}

	public final void onResumeState() {
		if (roomState == 2) {
			if (playState == 0 && player != null)
				player.resume();
		} else {
			// Live streams are stopped in onPauseState on API 23 and later, so a room that is live
			// is restarted here to match. Replays only resume if they were playing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& roomState == 1 && !pendingRestart)
				startPlayer(false);
		}

		if (view.getVideoView() != null) {
			view.getVideoView().onResume();
		}
	}

	@Override
	public void onPlayEvent(int event, Bundle param) {
		Log.e(TAG, "code = " + event + "msg = "
				+ param.getString("EVT_DESCRIPTION"));
		if (event == 2005) {
			if (seeking)
				return;

			int progress = param.getInt("EVT_PLAY_PROGRESS");
			int total = param.getInt("EVT_PLAY_DURATION");
			long curTS = System.currentTimeMillis();
			if (Math.abs(curTS - lastSeekTime) >= 500) {
				lastSeekTime = curTS;

				if (view.getSeekBar() != null) {
					view.getSeekBar().setProgress(progress);
				}

				if (roomState != 1) {
					view.setCurrentDuration(String.format("%02d:%02d",
							progress / 60, progress % 60));
					view.setTotalDuration(String.format("%02d:%02d",
							total / 60, total % 60));
				}
				if (view.getSeekBar() != null) {
					view.getSeekBar().setMax(total);
				}
			}
		} else if (event == 2007) {
			// loading
			if (roomState != 1) {
				view.setSmallLoading();
			}

		} else if (event == -2301
				|| event == 2006) {

			if (roomState == 1
					&& playState == 0) {
				stopPlayer(true);
				scheduleRetry();
				return;
			}

			if (roomState == 2
					&& event == -2301) {
				stopPlayer(true);
				scheduleRetry();
				return;
			}

			stopPlayer(false);

			if (roomState != 1
					&& roomState != 2) {
				view.changeToVideoError(View.VISIBLE);
				view.setCurrentDuration("00:00");
			}

			if (view.getSeekBar() != null) {
				view.getSeekBar().setProgress(0);
			}
		}
		// Other negative events reconnect only a live room that is playing; otherwise playback
		// stops.
		if (event < 0 && event != -2301
				&& event != 2006) {

			if (roomState == 1
					&& playState == 0) {
				stopPlayer(true);
				scheduleRetry();
				return;
			}
			stopPlayer(false);

			if (roomState != 1
					&& roomState != 2)
				view.changeToVideoError(View.VISIBLE);
		} else if (event == 2104) {
		} else if (event == 2105) {
		} else if (event == 2004) {
			view.changeToVideoError(View.GONE);
			if (view.getVideoCountrollerView().getVisibility() != View.GONE) {
				scheduleControlsHide();
			}
			view.removeSmallLoading();

			if (roomState == 1) {
				playState = 0;
				view.onPlayStateChange(playState);
			}

			uiHandler.removeCallbacks(retryTask);
		}
	}

	/**
	 * Each call replaces the earlier schedule: a URL request after 500 ms, then retryTask after 10
	 * s as a second chance. Rooms that are neither live nor replay only have pending requests
	 * cancelled.
	 */
	private void scheduleRetry() {
		uiHandler.removeMessages(2297858);
		if (roomState == 1
				|| roomState == 2) {
			Log.e(TAG, "start retrying,...");
			uiHandler.sendEmptyMessageDelayed(2297858, 500);
			uiHandler.removeCallbacks(retryTask);
			uiHandler.postDelayed(retryTask, 10000);
		}
	}

	/**
	 * Allows one request at a time. It is reset only by retryTask or by changeState entering live.
	 */
	private int urlRetryCount = 0;// 只允许请求一次

	/**
	 * Skipped while a request is in flight or one was already made. On success, the new address
	 * goes to the replay controller or playUrl and is started as a retry; both callbacks clear
	 * requestingUrl.
	 */
	private void requestNewVideoUrl() {
		Log.e(TAG, "getNewVideoUrl");
		if (requestingUrl || urlRetryCount > 0) {
			return;
		}
		urlRetryCount++;

		VideoUrlRequest request = new VideoUrlRequest(
				10040, new HttpCallback() {
					@Override
					public void onHttpResponse(HttpResponse request) {
						String newUrl = request.getData().getBodyElement()
								.getAsJsonObject().get("url").getAsString();
						if (roomState == 2) {
							replayController.setUrl(newUrl);
						} else {
							playUrl = newUrl;
						}

						startPlayer(true);

						requestingUrl = false;
					}

					@Override
					public void onHttpError(HttpResponse request) {
						requestingUrl = false;
					}
				});

		String url = roomState == 2 ? replayController
				.getCurrentUrl() : playUrl;
		request.setParams(url, LiveTokenHelper.getVersionName(LiveSdk
				.getAppContext()));
		RequestManager2.getInstance().execute(LiveSdk.getAppContext(), request);

		requestingUrl = true;
	}

	@Override
	public void onNetStatus(Bundle status) {
		Log.d(TAG,
				"Current status, CPU:"
						+ status.getString("CPU_USAGE")
						+ ", RES:"
						+ status.getInt("VIDEO_WIDTH")
						+ "*"
						+ status.getInt("VIDEO_HEIGHT")
						+ ", SPD:"
						+ status.getInt("NET_SPEED")
						+ "Kbps" + ", FPS:"
						+ status.getInt("VIDEO_FPS")
						+ ", ARA:"
						+ status.getInt("AUDIO_BITRATE")
						+ "Kbps" + ", VRA:"
						+ status.getInt("VIDEO_BITRATE")
						+ "Kbps");

		int bufferSize = status.getInt("CACHE_SIZE");
		Log.d(TAG, "bufferSize -= " + bufferSize);

		// Only reports with an empty cache and zero network speed add to the count.
		if (bufferSize == 0
				&& status.getInt("NET_SPEED") == 0) {
			stallCount++;
		}

		if (stallCount > 20) {
			stallCount = 0;
			stopPlayer(true);
			scheduleRetry();
		}
	}

	@Override
	public void onHttpResponse(HttpResponse request) {
		remindOn = !remindOn;
		updateForecastButton();

		switch (request.getCode()) {
		case 23161: {
			sendStateBroadcast(1);
			break;
		}
		case 23163:
			sendStateBroadcast(0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpError(HttpResponse request) {
	}

	/**
	 * Local broadcast carrying the new reminder state and the foreshow id, for other screens in
	 * the app.
	 */
	private void sendStateBroadcast(int value) {
		Intent it = new Intent("ACTION_CHANGE_STATE");
		it.putExtra("state", value);
		it.putExtra("id", foreshowId);

		LocalBroadcastManager.getInstance(view.getCtx()).sendBroadcast(it);
	}

	/**
	 * Re-entering the current state does nothing. extras is parsed as elapsed seconds for live
	 * (1), where a non-numeric value such as "" keeps the current count, and shown as the pause
	 * message for 6.
	 */
	public final <T> void changeState(int newState, T extras) {
		if (roomState == newState)
			return;

		// Any pending URL re-request from the old state is dropped.
		uiHandler.removeMessages(2297858);

		roomState = newState;

		switch (newState) {
		case 0: {
			long activeTime = roomInfo.getRecord().getBeginTime();

			view.changeToWait(activeTime);
			showControls();

			break;
		}
		case 1: {
			// 状态1：直播中
			if (active) {
				try {
					elapsedSeconds = Long.parseLong(String.valueOf(extras));
				} catch (Exception e) {
				}

				Log.i(TAG, "房间状态更新 --- >　直播中");

				urlRetryCount = 0;
				view.changeToPlaying(playUrl, newState);
				showControls();
			} else {
				view.setBigPlayerBtnState(true, 0);
			}

			view.changeTo(1);
			break;
		}
		case 3:
		case 4: {
			LiveToast.show(view.getCtx(), "该回放已被删除", Toast.LENGTH_SHORT);
			LiveToast.cancel();

			view.changeToVideoError(View.VISIBLE);

			hideControls();
			break;
		}
		case 5: {
			LiveToast.show(view.getCtx(), "回放生成中，先看看其他直播吧", Toast.LENGTH_SHORT);
			LiveToast.cancel();

			view.changeToVideoError(View.VISIBLE);

			hideControls();
			break;
		}
		case 2: {
			// 状态2：重播
			if (roomInfo.getRecord().getLiveRecordUrl() != null
					&& !roomInfo.getRecord().getLiveRecordUrl().isEmpty()) {
				if (active)
					view.changeToPlayReplay();
			} else {
				changeState(5, null);
				return;
			}

			if (active) {
				view.setVideoControlType(newState);
				showControls();
			}
			break;
		}
		case 6: {
			view.changeToPause(String.valueOf(extras));

			Log.i(TAG, "房间状态更新 --- >　暂停直播");

			hideControls();
			break;
		}
		default: {
			view.changeToVideoError(View.VISIBLE);

			hideControls();
			break;
		}
		}
	}

	/**
	 * Shows controls only when active, while hideControls works regardless of active.
	 */
	private void showControls() {
		if (active && view != null && view.getVideoCountrollerView() != null) {
			view.getVideoCountrollerView().setVisibility(View.VISIBLE);
		}
	}

	final void hideControls() {
		if (view != null && view.getVideoCountrollerView() != null) {
			view.getVideoCountrollerView().setVisibility(View.GONE);
		}
	}

}
