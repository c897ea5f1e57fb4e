/*
 * Shows a page of twenty banner ads and a start button. When tapped, the button counts down on
 * screen for about twelve seconds and then opens Earn. A background thread only sets the pace: it
 * sleeps one second and posts a runnable to a Handler, and the runnable changes count and the
 * button on the Handler's thread. count is volatile so the worker's loop sees the -1 written by
 * the posted runnable and stops.
 */
package com.lordeto.engineeringchakida.TabFragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lordeto.engineeringchakida.Earn;
import com.lordeto.engineeringchakida.R;

import java.util.Timer;

public class Yesterday extends Fragment {

    View view = null;
    Button btn_start;
    Timer timer;
    int delay = 1000;
    int period = 10000;
    /**
     * Countdown state: it runs from 11 down to 0 while the countdown is on, and is -1 once it has
     * finished. The worker thread loops until it reads -1.
     */
    volatile int count=10;
    /**
     * Bound to the looper of the thread that constructs the fragment. The posted runnables update
     * btn_start and start an activity, so that thread must be the main thread.
     */
    Handler mHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_yesterday, container, false);
        // Reset for each new view. A click sets it to 11 before the countdown starts.
        count=10;
        btn_start = view.findViewById(R.id.btn_start);

        AdView adView1 = view.findViewById(R.id.adView1);
        AdView adView2 = view.findViewById(R.id.adView2);
        AdView adView3 = view.findViewById(R.id.adView3);
        AdView adView4 = view.findViewById(R.id.adView4);
        AdView adView5 = view.findViewById(R.id.adView5);
        AdView adView6 = view.findViewById(R.id.adView6);
        AdView adView7= view.findViewById(R.id.adView7);
        AdView adView8= view.findViewById(R.id.adView8);
        AdView adView9= view.findViewById(R.id.adView9);
        AdView adView10 = view.findViewById(R.id.adView10);
        AdView adView11 = view.findViewById(R.id.adView11);
        AdView adView12 = view.findViewById(R.id.adView12);
        AdView adView13 = view.findViewById(R.id.adView13);
        AdView adView14 = view.findViewById(R.id.adView14);
        AdView adView15= view.findViewById(R.id.adView15);
        AdView adView16= view.findViewById(R.id.adView16);
        AdView adView17= view.findViewById(R.id.adView17);
        AdView adView18= view.findViewById(R.id.adView18);
        AdView adView19= view.findViewById(R.id.adView19);
        AdView adView20 = view.findViewById(R.id.adView20);


        // Each AdView gets its own default request. All twenty ids must exist in
        // activity_yesterday, or findViewById returns null and loadAd throws.
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView1.loadAd(adRequest1);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView2.loadAd(adRequest2);
        AdRequest adRequest3 = new AdRequest.Builder().build();
        adView3.loadAd(adRequest3);
        AdRequest adRequest4 = new AdRequest.Builder().build();
        adView4.loadAd(adRequest4);
        AdRequest adRequest5 = new AdRequest.Builder().build();
        adView5.loadAd(adRequest5);
        AdRequest adRequest6 = new AdRequest.Builder().build();
        adView6.loadAd(adRequest6);
        AdRequest adRequest7 = new AdRequest.Builder().build();
        adView7.loadAd(adRequest7);
        AdRequest adRequest8 = new AdRequest.Builder().build();
        adView8.loadAd(adRequest8);
        AdRequest adRequest9 = new AdRequest.Builder().build();
        adView9.loadAd(adRequest9);
        AdRequest adRequest10 = new AdRequest.Builder().build();
        adView10.loadAd(adRequest10);
        AdRequest adRequest11 = new AdRequest.Builder().build();
        adView11.loadAd(adRequest11);
        AdRequest adRequest12 = new AdRequest.Builder().build();
        adView12.loadAd(adRequest12);
        AdRequest adRequest13 = new AdRequest.Builder().build();
        adView13.loadAd(adRequest13);
        AdRequest adRequest14 = new AdRequest.Builder().build();
        adView14.loadAd(adRequest14);
        AdRequest adRequest15 = new AdRequest.Builder().build();
        adView15.loadAd(adRequest15);
        AdRequest adRequest16 = new AdRequest.Builder().build();
        adView16.loadAd(adRequest16);
        AdRequest adRequest17 = new AdRequest.Builder().build();
        adView17.loadAd(adRequest17);
        AdRequest adRequest18 = new AdRequest.Builder().build();
        adView18.loadAd(adRequest18);
        AdRequest adRequest19 = new AdRequest.Builder().build();
        adView19.loadAd(adRequest19);
        AdRequest adRequest20 = new AdRequest.Builder().build();
        adView20.loadAd(adRequest20);


        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ticks run once a second. Each tick the UI handler takes one off count, and Earn
                // opens on a tick that finds count already at zero; that tick sets it to -1, which
                // ends the worker. The button stays disabled until then.
                btn_start.setEnabled(false);
                // Worked through: odd counts change the text, so 11 shows "wait 5 sec", 9 shows
                // "wait 4 sec", and so on down to 1, which shows "wait 0 sec". Even counts only
                // decrement. The twelfth tick finds 0 and opens Earn.
                count=11;
                final Thread t=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (count!=-1) {
                            try {
                                Thread.sleep(1000);
                                // The worker can post one more runnable after count reaches -1 if
                                // it read count just before. That runnable matches neither branch
                                // and does nothing.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (count > 0) {
                                            if(count%2==1){
                                                btn_start.setText(" wait "+count/2+" sec... ");
                                            }
                                            count--;
                                        }
                                        else if (count == 0) {
                                            count = -1;
                                            btn_start.setEnabled(true);
                                            // Not once the user has left the activity.
                                            if (getActivity() != null) {
                                                startActivity(new Intent(view.getContext(), Earn.class));
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {

                            }
                        }
                    }
                });
                t.start();

            }
        });

        return view;
    }

}
