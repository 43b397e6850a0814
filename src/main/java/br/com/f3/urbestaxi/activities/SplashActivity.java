/*
 * Shows a splash animation while DBFile does its database work, and opens MainActivity only after
 * both have finished. DBFile gets two handlers: one shows progress text, and the other, on
 * completion, starts FinishTask. FinishTask waits until finishAnimation is set, which happens 2 s
 * after the fade-in ends, then starts MainActivity and closes the splash.
 */
package br.com.f3.urbestaxi.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import br.com.f3.urbestaxi.R;
import br.com.f3.urbestaxi.bo.autoupdate.DBFile;

public class SplashActivity extends Activity {

    ViewSwitcher imageSwitcher;
    /**
     * volatile because the flag is written by the main-thread handler and read in FinishTask's
     * background loop.
     */
    private volatile boolean finishAnimation = false;

    /**
     * Created while the activity is constructed on the UI thread, so the handler runs on the main
     * looper.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            finishAnimation = true;
            return false;

        }

    });

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new DbTask().execute();

        AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setDuration(400);
        outAnimation.setFillAfter(true);

        final AlphaAnimation inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setDuration(1500);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The listener is removed before showNext, which would otherwise run the same
                // in-animation again and trigger this callback in a loop.
                inAnimation.setAnimationListener(null);
                imageSwitcher.showNext();

                // The splash is allowed to finish 2000 ms after the fade-in ends.
                handler.sendMessageDelayed(new Message(), 2000);
            }
        });

        imageSwitcher = (ViewSwitcher) findViewById(R.id.imageSwitcher1);
        imageSwitcher.setInAnimation(inAnimation);
        imageSwitcher.setOutAnimation(outAnimation);
        // The first switch starts a 1500 ms fade-in of the next view and a 400 ms fade-out of the
        // current one.
        imageSwitcher.showNext();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The background step is empty, so its only effect is that onPostExecute creates DBFile and
     * its handlers on the UI thread.
     */
    private class DbTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            return null;

        }
        @Override
        protected void onPostExecute(Void result) {
            final TextView tviMessage = (TextView) findViewById(R.id.tviMessage);
            DBFile dbFile = new DBFile(SplashActivity.this, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {

                    // Each progress message must carry a non-null obj, whose text is shown.
                    tviMessage.setText(message.obj.toString());
                    return false;

                }
            }), new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {

                    tviMessage.setText("");
                    // Completion of DBFile is what starts the wait for the animation.
                    new FinishTask().execute();
                    return false;

                }
            }));
            dbFile.execute();
            super.onPostExecute(result);
        }

    }

    class FinishTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... args) {

            // Polls every 100 ms until the animation handler sets the flag.
            while(!finishAnimation) {

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);

            // Finishing the splash means Back from MainActivity does not return to it.
            finish();

            return null;

        }

    }

}
