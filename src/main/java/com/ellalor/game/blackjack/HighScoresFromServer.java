/*
 * Shows one page of the score server's ranking in a WebView and pages through it ten players at a
 * time. Each load runs in LoadRanking off the main thread: it posts a score form if it has one,
 * fetches the page HTML for the current offset, then fetches the player count. onPostExecute then
 * renders the page and greys the paging buttons. mStart and mRowPlayer are shared between the
 * button handlers and each load, so a click changes mStart before the new load reads it. A failed
 * request shows a connection-failure dialog instead of a page.
 */
package com.ellalor.game.blackjack;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellalor.game.black_jack.R;
import com.ellalor.game.blackjack.common.Const;
import com.ellalor.game.blackjack.common.Log;
import com.ellalor.game.blackjack.common.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * One tab of the ranking: a page of players from the score server, ordered by score, or by the
 * last visit when last_visit is set. With show_dialog the player is first asked a name to submit
 * coin_player under.
 */
public class HighScoresFromServer extends Activity {
	private static final String TAG = "HighScoresFromServer";
	// Players shown on one page.
	private static final int NUMBER_PLAYER = 10;

	private WebView mWebView;
	/**
	 * After each successful load their backgrounds switch between normal and grey art, but the
	 * click handlers check the bounds again themselves.
	 */
	private Button mBtPrevious, mBtNext;
	private boolean mLastVisit;
	/**
	 * Offset of the first player on the page, kept a multiple of NUMBER_PLAYER by the paging
	 * handlers.
	 */
	private int mStart = 0;
	/**
	 * Total players as last reported by the server. It stays 0 until the first load, which keeps
	 * Next from paging before the count is known.
	 */
	private int mRowPlayer = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate start");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.high_score_from_server);

		Intent intent = getIntent();
		mLastVisit = intent.getBooleanExtra("last_visit", false);
		TextView title = (TextView) findViewById(R.id.ranking_title);
		title.setText(mLastVisit ? R.string.top_last_visit : R.string.top_high_score);
		mWebView = (WebView) findViewById(R.id.web_view_high_score);

		mBtPrevious = (Button) findViewById(R.id.button_previous);
		mBtPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only pages back from a later page: from 10 this returns to 0, and at 0 the click
				// does nothing.
				if (mStart > 0) {
					mStart -= NUMBER_PLAYER;
					new LoadRanking(null).execute();
				}
			}
		});
		mBtNext = (Button) findViewById(R.id.button_next);
		mBtNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pages forward only when a player lies beyond this page. With 12 players, 0 + 10
				// < 12 allows the move to 10, then 10 + 10 < 12 stops it.
				if (mStart + NUMBER_PLAYER < mRowPlayer) {
					mStart += NUMBER_PLAYER;
					new LoadRanking(null).execute();
				}
			}
		});
		Button btHome = (Button) findViewById(R.id.button_home);
		btHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Inside Ranking's tab, finishing the child finishes Ranking too.
				finish();
			}
		});

		// The name dialog is shown over the list and the list below loads either way; a submitted
		// name triggers a second load.
		if (intent.getBooleanExtra(Const.SHOW_DIALOG, false)) {
			inputNameDialog(intent.getIntExtra(Const.COIN_PLAYER, 0)).show();
		}
		new LoadRanking(null).execute();
		Log.d(TAG, "onCreate end");
	}

	/**
	 * Asks the player's name for the score. An empty name is refused and the dialog stays; a name
	 * sends the encoded score, then the list reloads.
	 */
	private Dialog inputNameDialog(final int score) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.player_name_input);
		TextView txScore = (TextView) dialog.findViewById(R.id.text_view_player_score);
		txScore.setText(score + "$");
		final EditText edName = (EditText) dialog.findViewById(R.id.edittext_playername);

		Button ok = (Button) dialog.findViewById(R.id.button_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = edName.getText().toString();
				if (Utils.checkNullOrEmpty(name)) {
					return;
				}
				String time = Utils.getCurrentTime();
				// The name is trimmed and URI-encoded. The score is sent encoded with the current
				// time, and that same time goes along under PUBLIC_KEY_NAME, so both must come
				// from the one getCurrentTime call.
				String form = Const.USER_NAME + "=" + Uri.encode(name.trim())
						+ Const.AND + Const.HIGH_SCORE + "="
						+ Utils.encryptionScore(String.valueOf(score), time, Const.PRIVATE_KEY)
						+ Const.AND + Const.PUBLIC_KEY_NAME + "=" + time
						+ Const.AND + Const.DEVICE + "=" + Const.DEVICE_ANDROID
						+ Const.AND + Const.LOCALE + "=" + Locale.getDefault();
				dialog.dismiss();
				// The form travels with the reload, so the page fetched afterwards already
				// includes the new score.
				new LoadRanking(form).execute();
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	private void connectionFailDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.internet_connection_fail);
		Button ok = (Button) dialog.findViewById(R.id.button_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Reads the body of url, posting form first when it is not null.
	 */
	private static String request(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			// Turning on output and writing a body makes HttpURLConnection send a POST; without a
			// form the request stays a GET.
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Reading the input stream sends the request if needed and waits for the response; the
		// whole body is buffered before it is decoded as UTF-8.
		Utils.copy(connection.getInputStream(), body);
		return body.toString("UTF-8");
	}

	/**
	 * Sends the score form, if any, then loads the current page and the number of players.
	 */
	private class LoadRanking extends Utils.LoadData {
		private final String mForm;
		/**
		 * HTML of the fetched page, or null after a failed request, which onPostExecute treats as
		 * a connection failure.
		 */
		private String mPage;

		LoadRanking(String form) {
			mForm = form;
		}

		@Override
		protected void initDialog() {
			dialog = new ProgressDialog(HighScoresFromServer.this);
			dialog.setMessage(getString(R.string.loading_ranking));
		}

		@Override
		protected void onPreExecute() {
			initDialog();
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... url) {
			// mStart is read here on the background thread, so a page change must set it before
			// execute is called.
			String list = Const.URL_SERVER + Const.TOP_HIGH_SCORE + Const.NUMBER + NUMBER_PLAYER
					+ Const.AND + Const.START + mStart;
			if (mLastVisit) {
				list += Const.AND + Const.LAST_VISIT;
			}
			try {
				// The score goes first so that the list and count fetched next reflect it.
				if (mForm != null) {
					request(Const.URL_SERVER + Const.RECEIVE_SCORE, mForm);
				}
				mPage = request(list, null);
				// The count comes back as text, and the whitespace around it is trimmed before
				// parsing.
				mRowPlayer = Integer.parseInt(request(Const.URL_SERVER + Const.ROW_PLAYER, null).trim());
			} catch (IOException e) {
				Log.e(TAG, e.toString());
				mPage = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mPage == null) {
				connectionFailDialog();
				return;
			}
			mWebView.loadDataWithBaseURL(Const.URL_SERVER, mPage, "text/html", "UTF-8", null);
			// Buttons are greyed using the same bounds that the click handlers test.
			mBtPrevious.setBackgroundResource(mStart > 0 ? R.drawable.previous : R.drawable.previous_gray);
			mBtNext.setBackgroundResource(mStart + NUMBER_PLAYER < mRowPlayer ? R.drawable.next
					: R.drawable.next_gray);
		}
	}
}
