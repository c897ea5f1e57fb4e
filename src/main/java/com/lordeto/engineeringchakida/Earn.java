/*
 * Lets the user earn points by watching rewarded video ads and claim them once the balance reaches
 * 100. The balance and the running total of claimed points are kept in this activity's private
 * SharedPreferences and mirrored in two text views. A rewarded ad is loaded on request and shown
 * as soon as it loads; onRewarded adds the reward amount to the balance. A claim writes a
 * ClaimBean to the Firebase "Claim" node, moves the balance into the total and resets the balance
 * to zero. The options menu opens links, the download screen, sharing, feedback and about dialogs.
 */
package com.lordeto.engineeringchakida;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;

public class Earn extends AppCompatActivity {

    Button btn_check_winner, btn_watch, btn_claim;
    TextView tv_points, tv_total_points, tv_earn_text;
    ProgressDialog progressDialog;
    /**
     * myPoints is the unclaimed balance that earns a claim at 100; mytotalPoints is the sum of all
     * balances claimed so far.
     */
    int myPoints = 0, mytotalPoints = 0;
    int defaultValue = 0;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn);
        setTitle(getString(R.string.app_name));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTitleColor(getColor(R.color.yellow));
        }
        AdRequest ad_request = new AdRequest.Builder().build();
        AdView mAdView = findViewById(R.id.adView1);
        mAdView.loadAd(ad_request);


        btn_check_winner = findViewById(R.id.btn_check_winner);
        btn_watch = findViewById(R.id.btn_watch);
        btn_claim = findViewById(R.id.btn_claim);
        tv_points = findViewById(R.id.tv_points);
        tv_total_points = findViewById(R.id.tv_total_points);

        progressDialog = new ProgressDialog(this);

        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_ID));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        // getPreferences uses a file private to this activity, so only Earn reads and writes these
        // point keys.
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        myPoints = settings.getInt(getString(R.string.My_points), defaultValue);
        mytotalPoints = settings.getInt(getString(R.string.My_total_points), defaultValue);


        tv_points.setText("My points:  " + myPoints);
        tv_total_points.setText("My Total points: " + mytotalPoints);

        // Claiming opens at a balance of 100 or more; the button is turned off again after each
        // successful claim.
        if (myPoints >= 100)
            btn_claim.setEnabled(true);

        btn_claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ClaimBean claimBean = new ClaimBean();
                final AlertDialog.Builder alert = new AlertDialog.Builder(Earn.this);
                final EditText edittext = new EditText(Earn.this);
                alert.setTitle("Claim money");
                alert.setMessage("Enter your name and paytm number.\nE.g. Jane Doe\n9000000000");
                alert.setView(edittext);

                alert.setPositiveButton("Claim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Clicking Claim with an empty field only shows a toast; the dialog still
                        // closes, because AlertDialog buttons dismiss it.
                        if (!TextUtils.isEmpty(edittext.getText())) {
                            // The single text entry is stored as both the mobile and the name
                            // field of the claim.
                            String nameAndPaytm = edittext.getText().toString();

                            claimBean.setDate(Calendar.getInstance().getTime());
                            claimBean.setPoints(myPoints);
                            claimBean.setTotal_points(mytotalPoints);
                            claimBean.setMobile(nameAndPaytm);
                            claimBean.setName(nameAndPaytm);

                            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("Claim");
                            // push() makes a new unique key, so every claim is stored as a
                            // separate child and never overwrites an earlier one.
                            String id = mDatabase.push().getKey();
                            mDatabase.child(id).setValue(claimBean);

                            SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // With a balance of 120 and a total of 50, the total becomes 170 and
                            // the balance 0, and both values are saved.
                            mytotalPoints += myPoints;
                            editor.putInt(getString(R.string.My_total_points), mytotalPoints);
                            editor.apply();
                            myPoints = 0;

                            editor = settings.edit();
                            editor.putInt(getString(R.string.My_points), myPoints);
                            editor.apply();


                            tv_points.setText("My points:  " + myPoints);
                            tv_total_points.setText("My Total points: " + mytotalPoints);
                            // The button stays off until an ad callback sees a balance of 100 or
                            // more again.
                            btn_claim.setEnabled(false);

                            Toast.makeText(Earn.this, "Claim request registred successfully.", Toast.LENGTH_LONG).show();

                            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(Earn.this);
                            alertDialog.setTitle("Rate us");
                            alertDialog.setMessage("Give your valuable ratings to us. This may become you the winner.");
                            alertDialog.setPositiveButton("Rate Us", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=com.lordeto.advertisementapp"));
                                    startActivity(rateIntent);
                                }
                            });
                            alertDialog.show();
                        } else {
                            Toast.makeText(Earn.this, "please enter the name and paytm number", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                alert.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert.show();
            }

        });

        btn_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                // No ad is shown here; onRewardedVideoAdLoaded closes the progress dialog and
                // shows the ad, and onRewardedVideoAdFailedToLoad closes it with an error toast.
                mRewardedVideoAd.loadAd(getString(R.string.REWARDED_ID),
                        new AdRequest.Builder().build());
            }

        });

        btn_check_winner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sample_app_account/"));
                startActivity(browserIntent);
            }

        });

        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                progressDialog.dismiss();
                mRewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                // The points do not change here; only onRewarded changes the balance, so this
                // check sees the balance from before this ad.
                Toast.makeText(getApplicationContext(), "Points added", Toast.LENGTH_LONG).show();
                if (myPoints >= 100)
                    btn_claim.setEnabled(true);
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                Toast.makeText(getApplicationContext(), "Points added", Toast.LENGTH_LONG).show();
                // Here the reward from onRewarded has usually been added, so a balance that goes
                // from 90 to 100 turns the claim button on when the ad closes.
                if (myPoints >= 100)
                    btn_claim.setEnabled(true);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // The reward amount from the ad is added to the balance and saved at once, so it
                // survives if the activity closes before the ad does.
                myPoints += rewardItem.getAmount();
                editor.putInt(getString(R.string.My_points), myPoints);
                editor.apply();
                tv_points.setText("My points:  " + myPoints);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                progressDialog.dismiss();
                // The number shown is the error code from the ad load failure.
                Toast.makeText(getApplicationContext(), "Failed " + i, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        // Up navigation closes the activity, but the checks below still run, and the method ends
        // at the super call.
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.action_settings) {
            finish();
            return true;
        }
        if (id == R.id.action_privacy_policy) {
            Uri uri = Uri.parse(getString(R.string.privacy_policy));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        if (id == R.id.action_download_insta) {
            // The download screen saves files to external storage, so the storage permission is
            // checked before it opens.
            RuntimePermission.verifyStoragePermissions(Earn.this);
            Intent intent = new Intent(Earn.this, Download_insta_video.class);
            startActivity(intent);
        }
        if (id == R.id.action_rate_us) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.lordeto.advertisementapp"));
            startActivity(rateIntent);
        }
        if (id == R.id.action_share_app) {
            try {

                Intent iShare = new Intent(Intent.ACTION_SEND);
                iShare.setType("text/plain");
                iShare.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                iShare.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                // Any exception from starting the share chooser is caught and ignored, so a failed
                // share shows nothing to the user.
                startActivity(Intent.createChooser(iShare, "choose one"));
            } catch (Exception e) {

            }
        }
        if (id == R.id.action_feedback) {
            // The suggestion and complaint options both open an email chooser to the same address
            // and differ only in the subject suffix; each option closes the dialog.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.feedback);
            TextView tv_suggestions = dialog.findViewById(R.id.tv_suggestion);
            TextView tv_complaints = dialog.findViewById(R.id.tv_complaint);
            TextView tv_close = dialog.findViewById(R.id.tv_close);

            dialog.show();
            tv_suggestions.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "feedback@app.example", null));
                    Email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " : Suggestions");
                    Email.putExtra(Intent.EXTRA_TEXT, "Write something...");
                    startActivity(Intent.createChooser(Email, "Send email..."));
                    dialog.dismiss();
                }
            });
            tv_complaints.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "feedback@app.example", null));
                    Email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " : Complaints");
                    Email.putExtra(Intent.EXTRA_TEXT, "Write something...");
                    startActivity(Intent.createChooser(Email, "Send email..."));
                    dialog.dismiss();
                }
            });
            tv_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }
        if (id == R.id.action_about_us) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.about_us);
            TextView tv_insta = dialog.findViewById(R.id.tv_insta);
            TextView tv_close = dialog.findViewById(R.id.tv_close);

            dialog.show();
            tv_insta.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.insta_link)));
                    startActivity(browserIntent);
                    dialog.dismiss();
                }
            });

            tv_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Items not handled above, and handled items except settings, return the result of the
        // base class.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        // The rewarded ad object is told about pause, resume and destroy together with this
        // activity, so it follows the activity's lifecycle.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
