/*
 * Shows four member leaderboards (gold, silver, bronze and lovers) in grids, together with a tap
 * counter and a panel for editing the user's own name and country. onCreate sizes views from the
 * display metrics and seeds each list with its fixed rows. It then calls loadGroup, which reads a
 * per-group JSON cache file when the last download stamp is recent. Otherwise loadGroup reads the
 * whole "members" node from the Firebase Realtime Database, and SnapshotLoader fills all four
 * lists and rewrites the caches. The SharedPreferences file "st_dcount" holds the counters, the
 * user's stored member ids (keyed by product id or "lovers") and their names, and it is shared by
 * every method. onCreate must therefore run before anything else touches prefs, metrics or the
 * adapters.
 */
package arz.calendar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import messages.EventItem;
import messages.MessageAdapter;

public class Sadaqa extends AppCompatActivity {

    /**
     * Each adapter is created in onCreate over the matching list below. loadGroup's cached path,
     * SnapshotLoader.onPostExecute and countlov call notifyDataSetChanged on them, so no load or
     * tap handler may run before onCreate assigns them.
     */
    MessageAdapter goldAdapter=null;
    MessageAdapter silverAdapter=null;
    MessageAdapter bronzeAdapter=null;
    MessageAdapter loversAdapter;
    /**
     * Every list keeps index 0 as the user's own slot. loversList also keeps index 1 for the
     * totals row and indexes 2 to 4 for the top three members, so lovers member rows start at
     * index 5. Code throughout reads these positions directly, so the fixed rows must exist before
     * any loader runs.
     */
    ArrayList<EventItem> goldList = new ArrayList<>();
    ArrayList<EventItem> silverList = new ArrayList<>();
    ArrayList<EventItem> bronzeList = new ArrayList<>();
    ArrayList<EventItem> loversList = new ArrayList<>();
    /**
     * Decoded once in onCreate. addBitmap marks an own slot that has no profile yet, userBitmap
     * marks a filled one, and the tier bitmaps are the icons of loaded member rows.
     */
    Bitmap addBitmap,userBitmap,goldBitmap,silverBitmap,bronzeBitmap,loverBitmap;
    int selectedIndex=0;
    /**
     * Set by the grid click listeners before the profile panel opens. updatemyinf uses it to
     * choose both the stored id key and the database path "members/<group>" it writes to.
     */
    String currentGroup="lovers";
    /**
     * True between requestref and the next updatemyinf call, which then subscribes to a topic
     * instead of saving a profile.
     */
    boolean editingProfile=false;
    ServiceConnection billingConnection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
            Log.e("","onServiceDisconnected---------------.");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("","onServiceconnected---------------.");
            try {
                // the billing service is never bound, so querying it always fails
                throw new NullPointerException();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };
    String billingService=null;
    /**
     * Product ids bought in this activity instance, joined end to end; ownership is tested with
     * contains. For example, after buying "arz_1.0" and then "arz_1.2" the string is
     * "arz_1.0arz_1.2", and the silver check for "arz_1.1" fails.
     */
    String purchasedKeys="";
    String pendingKeys[]={"","",""};
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (resultCode == RESULT_OK) {
                // handle transaction
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    SharedPreferences.Editor editor=prefs.edit();
                    // Stores a flag recording that a purchase has completed.
                    editor.putBoolean("InappDone",true);
                    editor.putString(sku, jo.getString("purchaseToken").substring(0,24));
                    editor.commit();
                    purchasedKeys += sku;
                    // Each tier's own slot switches to the user icon and the stored name and
                    // country once its product id is owned; otherwise it keeps the add icon that
                    // invites a purchase.
                    if(purchasedKeys.contains("arz_1.0"))
                    {
                        goldList.get(0).setImage(userBitmap);
                        goldList.get(0).setTitle(prefs.getString(prefs.getString("arz_1.0", "") + "-name", ""));
                        goldList.get(0).setText(prefs.getString(prefs.getString("arz_1.0", "") + "-country", ""));
                    }
                    else
                        goldList.get(0).setImage(addBitmap);
                    if(purchasedKeys.contains("arz_1.1"))
                    {
                        silverList.get(0).setImage(userBitmap);
                        silverList.get(0).setTitle(prefs.getString(prefs.getString("arz_1.1", "") + "-name", ""));
                        silverList.get(0).setText(prefs.getString(prefs.getString("arz_1.1", "") + "-country", ""));
                    }
                    else
                        silverList.get(0).setImage(addBitmap);
                    if(purchasedKeys.contains("arz_1.2"))
                    {
                        bronzeList.get(0).setImage(userBitmap);
                        bronzeList.get(0).setTitle(prefs.getString(prefs.getString("arz_1.2", "") + "-name", ""));
                        bronzeList.get(0).setText(prefs.getString(prefs.getString("arz_1.2", "") + "-country", ""));
                    }
                    else
                        bronzeList.get(0).setImage(addBitmap);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Opened in onCreate on the "st_dcount" file. Notable keys are "loves" (lifetime taps),
     * "loves-a" (today's taps), "ttlove" (the total shown in row 1), "mtoday" (the last download
     * date), "backgrm" (the background index) and "language".
     */
    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen and no-title are both requested before setContentView, because window
        // features cannot be requested after content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sadaqa);
        metrics = getApplicationContext().getResources().getDisplayMetrics();
        prefs = getSharedPreferences("st_dcount", 0);
        languageIndex = prefs.getInt("language", 0);
        Calendar c = Calendar.getInstance();
        // Dates are formatted as year-month-day with Calendar's zero-based month, so the block
        // runs on the first onCreate of each new day.
        if(!prefs.getString("ltoday", "-").equals(c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH)))
        {
            prefs.edit().putString("ltoday", c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH)).commit();
            // noads is computed from yesterday's values before they are cleared on the next lines.
            // For example, 120 taps yesterday with nodays set gives true, while 80 taps gives
            // false. Reordering these lines would always compute false.
            prefs.edit().putBoolean("noads",(prefs.getLong("loves-a",0)>99&&prefs.getBoolean("nodays",false))).commit();
            prefs.edit().putLong("loves-a",0).commit();
            prefs.edit().putBoolean("nodays",false).commit();
        }
        ((TextView)(findViewById(R.id.listtitle))).setTextSize(metrics.widthPixels/metrics.scaledDensity/17);
        ((TextView)(findViewById(R.id.listtitle4))).setTextSize(metrics.widthPixels/metrics.scaledDensity/27);
        ((TextView)(findViewById(R.id.listtitle1))).setTextSize(metrics.widthPixels/metrics.scaledDensity/23);
        ((TextView)(findViewById(R.id.listtitle2))).setTextSize(metrics.widthPixels/metrics.scaledDensity/23);
        ((TextView)(findViewById(R.id.listtitle3))).setTextSize(metrics.widthPixels/metrics.scaledDensity/23);
        ((TextView)(findViewById(R.id.listtitle5))).setTextSize(metrics.widthPixels/metrics.scaledDensity/23);
        ((TextView)(findViewById(R.id.listtitle1))).setWidth(metrics.widthPixels/4);
        ((TextView)(findViewById(R.id.listtitle2))).setWidth(metrics.widthPixels/4);
        ((TextView)(findViewById(R.id.listtitle3))).setWidth(metrics.widthPixels/4);
        ((TextView)(findViewById(R.id.listtitle5))).setWidth(metrics.widthPixels/4);
        ((TextView)(findViewById(R.id.listtitle1))).setHeight(metrics.heightPixels/15);
        ((TextView)(findViewById(R.id.listtitle))).setHeight(metrics.heightPixels/13);
        ((TextView)(findViewById(R.id.name))).setTextSize(metrics.widthPixels/metrics.scaledDensity/23);
        ((TextView)(findViewById(R.id.country))).setTextSize(metrics.widthPixels/metrics.scaledDensity/23);
        ((TextView)(findViewById(R.id.name))).setHeight(metrics.heightPixels/15);
        ((TextView)(findViewById(R.id.country))).setHeight(metrics.heightPixels/15);

        // The delete button is made square with a side of heightPixels/17, about 112 px on a 1920
        // px tall screen. The cancel button only gets the same width.
        ViewGroup.LayoutParams imagep=findViewById(R.id.delete).getLayoutParams();
        imagep.height=metrics.heightPixels/17;
        imagep.width=metrics.heightPixels/17;
        findViewById(R.id.delete).setLayoutParams(imagep);
        imagep=findViewById(R.id.cancel).getLayoutParams();
        imagep.width=metrics.heightPixels/17;
        findViewById(R.id.cancel).setLayoutParams(imagep);


        ((TextView)(findViewById(R.id.gold))).setWidth(metrics.widthPixels/2);
        ((TextView)(findViewById(R.id.silver))).setWidth(metrics.widthPixels/2);
        ((TextView)(findViewById(R.id.bronze))).setWidth(metrics.widthPixels/2);
        ((TextView)(findViewById(R.id.gold))).setHeight(0);
        ((TextView)(findViewById(R.id.silver))).setHeight(0);
        ((TextView)(findViewById(R.id.bronze))).setHeight(0);
        ((TextView)(findViewById(R.id.love2))).setHeight(metrics.heightPixels/3);
        ((TextView)(findViewById(R.id.love))).setTextSize(metrics.widthPixels/metrics.scaledDensity/17);
        ((TextView)(findViewById(R.id.lovetext))).setTextSize(metrics.widthPixels/metrics.scaledDensity/17);
        ((TextView)(findViewById(R.id.flcount))).setTextSize(metrics.widthPixels/metrics.scaledDensity/17);
        ((TextView)(findViewById(R.id.lovetext))).setText(
                "\u0625\u0650\u0646\u0651\u064e \u0627\u0644\u0644\u0651\u064e\u0647\u064e \u0648\u064e\u0645\u064e\u0644\u064e\u0627\u0626\u0650\u0643\u064e\u062a\u064e\u0647\u064f \u064a\u064f\u0635\u064e\u0644\u0651\u064f\u0648\u0646\u064e \u0639\u064e\u0644\u064e\u0649 \u0627\u0644\u0646\u0651\u064e\u0628\u0650\u064a\u0651\u0650 \u06da \u064a\u064e\u0627 \u0623\u064e\u064a\u0651\u064f\u0647\u064e\u0627 \u0627\u0644\u0651\u064e\u0630\u0650\u064a\u0646\u064e \u0622\u0645\u064e\u0646\u064f\u0648\u0627 \u0635\u064e\u0644\u0651\u064f\u0648\u0627 \u0639\u064e\u0644\u064e\u064a\u0652\u0647\u0650 \u0648\u064e\u0633\u064e\u0644\u0651\u0650\u0645\u064f\u0648\u0627 \u062a\u064e\u0633\u0652\u0644\u0650\u064a\u0645\u064b\u0627\n"+
        IslamicMessages.dayTitles[languageIndex]);
        // The font is loaded from the assets folder and applied in bold to the verse and day title
        // text above.
        Typeface t1 = Typeface.createFromAsset(getAssets(), "fonts/arabic-reg.ttf");
        ((TextView)(findViewById(R.id.lovetext))).setTypeface(t1, Typeface.BOLD);
        ((TextView)(findViewById(R.id.listtitle))).setText(IslamicMessages.listTitles[languageIndex]);        ((TextView)(findViewById(R.id.listtitle4))).setText("("+IslamicMessages.countHints[languageIndex]+")");
        // The "backgrm" preference indexes IslamicMessages.backgroundResIds. The profile panel
        // reuses the same index, so both share one background.
        findViewById(R.id.sadaqa).setBackgroundResource(IslamicMessages.backgroundResIds[prefs.getInt("backgrm",0)]);
        ((TextView)(findViewById(R.id.love))).setText(prefs.getLong("loves-a",0) + "("+"10+ "+IslamicMessages.countHints[languageIndex]+")");
        ((TextView)(findViewById(R.id.flcount))).setText("" + prefs.getLong("loves-a", 0));

        // Decoding here, before the lists are seeded, lets the seed rows and the later loaders
        // reuse the same Bitmap objects.
        addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add);
        userBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user);
        goldBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gold);
        silverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.silver);
        bronzeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bronze);
        loverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lover);

        // Seeds slot 0 of each list with the last stored message title and text. Its image is
        // replaced by addBitmap a few lines later. The last two arguments are a size derived from
        // the screen width (width in pixels / scaledDensity / 19) and the width in pixels.
        goldList.add(new EventItem(null, prefs.getString("latestmesgtitle1", ""),prefs.getString("latestmesg1", ""),metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));
        silverList.add(new EventItem(addBitmap,prefs.getString("latestmesgtitle1", ""), prefs.getString("latestmesg1", ""),metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));
        bronzeList.add(new EventItem(addBitmap,prefs.getString("latestmesgtitle1", ""), prefs.getString("latestmesg1", ""),metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));
        loversList.add(new EventItem(addBitmap,prefs.getString("latestmesgtitle1", ""), prefs.getString("latestmesg1", ""),metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));

        // These four rows are the lovers placeholders: index 1 is the total and member count, and
        // 2 to 4 are the top three. They start as "0" until the summary or a load fills them.
        loversList.add(new EventItem(loverBitmap, "0","0",metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));
        loversList.add(new EventItem(loverBitmap, "0","0",metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));
        loversList.add(new EventItem(loverBitmap, "0","0",metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));
        loversList.add(new EventItem(loverBitmap, "0","0",metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));

        GridView lv = (GridView) findViewById(R.id.goldlist);
        lv.setAdapter(goldAdapter = new MessageAdapter(this, R.layout.msg_layout, goldList));

        GridView lv2 = (GridView) findViewById(R.id.silverlist);
        lv2.setAdapter(silverAdapter = new MessageAdapter(this, R.layout.msg_layout, silverList));

        GridView lv3 = (GridView) findViewById(R.id.bronzelist);
        lv3.setAdapter(bronzeAdapter = new MessageAdapter(this, R.layout.msg_layout, bronzeList));

        GridView lv5 = (GridView) findViewById(R.id.lovelist);
        lv5.setAdapter(loversAdapter = new MessageAdapter(this, R.layout.msg_layout, loversList));
        // Only the own slot at position 0 reacts to a tap. If the tier is not owned it starts buy;
        // otherwise it opens the profile panel with the stored name and country and sets
        // currentGroup so that a save goes to this tier.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==0) {
                    if(!purchasedKeys.contains("arz_1.0"))
                        buy(findViewById(R.id.gold1));
                    else {
                        findViewById(R.id.myinfo).setVisibility(View.VISIBLE);
                        findViewById(R.id.myinfotab).setBackgroundResource(IslamicMessages.backgroundResIds[prefs.getInt("backgrm", 0)]);
                        ((TextView)(findViewById(R.id.name))).setText(
                                prefs.getString(prefs.getString("arz_1.0", "") + "-name", ""));
                        ((TextView)(findViewById(R.id.country))).setText(
                                prefs.getString(prefs.getString("arz_1.0", "") + "-country", ""));
                        currentGroup = "gold";
                    }
                }
            }
        });
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==0) {
                    if(!purchasedKeys.contains("arz_1.1"))
                        buy(findViewById(R.id.silver1));
                    else {
                        findViewById(R.id.myinfo).setVisibility(View.VISIBLE);
                        findViewById(R.id.myinfotab).setBackgroundResource(IslamicMessages.backgroundResIds[prefs.getInt("backgrm", 0)]);
                        ((TextView)(findViewById(R.id.name))).setText(
                                prefs.getString(prefs.getString("arz_1.1", "") + "-name", ""));
                        ((TextView)(findViewById(R.id.country))).setText(
                                prefs.getString(prefs.getString("arz_1.1", "") + "-country", ""));
                        currentGroup = "silver";
                    }
                }
            }
        });
        lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==0) {
                    if(!purchasedKeys.contains("arz_1.2"))
                        buy(findViewById(R.id.bronze1));
                    else {
                        findViewById(R.id.myinfo).setVisibility(View.VISIBLE);
                        findViewById(R.id.myinfotab).setBackgroundResource(IslamicMessages.backgroundResIds[prefs.getInt("backgrm", 0)]);
                        ((TextView)(findViewById(R.id.name))).setText(
                                prefs.getString(prefs.getString("arz_1.2", "") + "-name", ""));
                        ((TextView)(findViewById(R.id.country))).setText(
                                prefs.getString(prefs.getString("arz_1.2", "") + "-country", ""));
                        currentGroup = "bronze";
                    }
                }
            }
        });
        // The lovers slot needs 100 lifetime taps. Below that a toast shows how many remain: with
        // 37 stored taps it shows "+63" followed by the localized list title. With 100 or more
        // taps the profile panel opens, falling back to localized labels when no name or country
        // is stored.
        lv5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==0) {
                    if(prefs.getLong("loves",0)<100)
                        Toast.makeText(getApplicationContext(),
                                "+"+(100-prefs.getLong("loves",0))+" "+IslamicMessages.listTitles[languageIndex],
                                Toast.LENGTH_LONG).show();
                    else {
                        findViewById(R.id.myinfo).setVisibility(View.VISIBLE);
                        findViewById(R.id.myinfotab).setBackgroundResource(IslamicMessages.backgroundResIds[prefs.getInt("backgrm", 0)]);
                        ((TextView)(findViewById(R.id.name))).setText(
                                prefs.getString(prefs.getString("lovers", "") + "-name", (languageIndex%9==1)?"اسم:":"Name:"));
                        ((TextView)(findViewById(R.id.country))).setText(
                                prefs.getString(prefs.getString("lovers", "") + "-country", IslamicMessages.countryHints[languageIndex]));
                        currentGroup = "lovers";
                    }
                }
            }
        });

        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        // Every own slot starts with the add icon. A load or purchase switches it to userBitmap
        // once the user's id is found.
        goldList.get(0).setImage(addBitmap);
        silverList.get(0).setImage(addBitmap);
        bronzeList.get(0).setImage(addBitmap);
        loversList.get(0).setImage(addBitmap);
        // Without a stored lovers id the key becomes "-name", which is normally absent, so the
        // title falls back to "+". The text always shows the lifetime tap count.
        loversList.get(0).setTitle(prefs.getString(prefs.getString("lovers", "") + "-name", "+"));
        loversList.get(0).setText(""+prefs.getLong("loves", 0));


        // When the flag is missing or true, the lovers tab is selected through lists, which loads
        // the lovers group if it holds only fixed rows. Otherwise gold is loaded directly without
        // changing tabs.
        if(prefs.getBoolean("memblaunch",true))
            lists(findViewById(R.id.listtitle5));
                else
            loadGroup(0);

        prefs.edit().putBoolean("memblaunch",true).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(billingService!=null)
        unbindService(billingConnection);
        if (handler!=null) handler.removeCallbacks(retryTask);
    }

    /**
     * Has two modes. After requestref it subscribes to messaging topic "user_<id>" and closes the
     * panel. Otherwise it saves the entered name and country for currentGroup to the database, to
     * preferences and to the lovers cache file, then updates the own slot of the current group's
     * list. An empty name writes nothing and leaves the panel open.
     */
    public void updatemyinf(View v) {
        if (editingProfile) {
            try {
                // The "ID:" prefix placed by requestref is removed, so typing "abc" after it gives
                // "ID:abc", which subscribes to topic "user_abc".
                String idt=((EditText)(findViewById(R.id.name))).getText().toString().replace("ID:","");
                FirebaseMessaging.getInstance().subscribeToTopic("user_"+idt);
                editingProfile = false;
                ((TextView)(findViewById(R.id.country))).setVisibility(View.VISIBLE);
                findViewById(R.id.myinfo).setVisibility(View.INVISIBLE);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return;
        }
        // The name and country hint labels shown by the lovers listener are stripped, so a field
        // left untouched becomes empty rather than saved as its label.
        String name=((EditText)(findViewById(R.id.name))).getText().toString().replace("اسم:","").replace("Name:","");
        String country=((EditText)(findViewById(R.id.country))).getText().toString().replace(IslamicMessages.countryHints[languageIndex],"");
        // Maps currentGroup to its preference key: gold uses "arz_1.0", silver uses "arz_1.1",
        // lovers uses "lovers", and any other value uses "arz_1.2". The stored value under that
        // key is the member id, or empty when none exists yet.
        String scurrent1=prefs.getString(currentGroup.equals("gold")?"arz_1.0":(currentGroup.equals("silver")?"arz_1.1":(currentGroup.equals("lovers")?"lovers":"arz_1.2")),"");

        DatabaseReference bb= FirebaseDatabase.getInstance().getReference();
        if(!scurrent1.equals("")&&(bb.child("members/"+ currentGroup).child(scurrent1)==null))
            scurrent1="";
        if(name.length()>0)
        {
            findViewById(R.id.myinfo).setVisibility(View.INVISIBLE);
            if(scurrent1.equals(""))
                scurrent1= UUID.randomUUID().toString();
            // Name and country go under "members/<group>/<id>". Only lovers entries also carry the
            // current lifetime tap count, which the lovers loader and sort depend on.
            DatabaseReference mData = bb.child("members/"+ currentGroup);
            mData.child(scurrent1+"/name").setValue(name);
            mData.child(scurrent1+"/country").setValue(country);
            if(currentGroup.equals("lovers"))
                mData.child(scurrent1+"/count").setValue(prefs.getLong("loves", 0));
            SharedPreferences.Editor editor=prefs.edit();
            editor.putString("lovers", ""+scurrent1);
                editor.putString(scurrent1+"-name", name);
                editor.putString(scurrent1+"-country", country);
            editor.commit();
            // The lovers cache file is rewritten with this entry merged in. A missing file reads
            // as "", which is replaced by "{}" so that parsing starts from an empty object.
            try {
                String text = readFile(this.groupKeys[3] + ".txt");

                JSONObject obj = new JSONObject(text.equals("") ? "{}" : text);
                JSONObject obji = new JSONObject();
                obji.put("name", name);
                obji.put("country", country);
                obji.put("count", prefs.getLong("loves", 0));
                obj.put(scurrent1, obji);
                writeFile(this.groupKeys[3] + ".txt", obj.toString());
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            if(currentGroup.equals("gold")) {
                goldList.get(0).setTitle(prefs.getString(scurrent1 + "-name", ""));
                goldList.get(0).setText(prefs.getString(scurrent1 + "-country", ""));
            }
            if(currentGroup.equals("silver")) {
                silverList.get(0).setTitle(prefs.getString(scurrent1 + "-name", ""));
                silverList.get(0).setText(prefs.getString(scurrent1 + "-country", ""));
            }
            if(currentGroup.equals("bronze")) {
                bronzeList.get(0).setTitle(prefs.getString(scurrent1 + "-name", ""));
                bronzeList.get(0).setText(prefs.getString(scurrent1 + "-country", ""));
            }
            if(currentGroup.equals("lovers")) {
                loversList.get(0).setTitle(prefs.getString(scurrent1 + "-name", ""));
                loversList.get(0).setText(prefs.getString(scurrent1 + "-country", ""));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(findViewById(R.id.flcount).getVisibility()==View.VISIBLE)
                findViewById(R.id.flcount).setVisibility(View.INVISIBLE);
            else {
                finish();
                startActivity(new Intent(this, AHWidget.class));
            }
            return true;
        }
        return false;
    }

    public void buy(View view) {

        if(view.getId()!=R.id.gold1) {
            view.getId();
        }
        try {
            // the billing service is never bound, so no purchase can be started
            throw new NullPointerException();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void dismiss(View v){
        findViewById(R.id.myinfo).setVisibility(View.INVISIBLE);
    }

    public void requestref(View v) {
        // Puts the profile panel into id mode: the name field is pre-filled with "ID:" and country
        // is hidden, so the next updatemyinf takes the subscription branch.
        editingProfile=true;
        findViewById(R.id.myinfo).setVisibility(View.VISIBLE);
        findViewById(R.id.myinfotab).setBackgroundResource(IslamicMessages.backgroundResIds[prefs.getInt("backgrm",0)]);
        ((TextView)(findViewById(R.id.name))).setText("ID:");
        ((TextView)(findViewById(R.id.country))).setVisibility(View.INVISIBLE);
    }

    public void flcount(View v){
        // Shows the large counter overlay that the back key hides again.
        findViewById(R.id.flcount).setVisibility(View.VISIBLE);
    }



    /**
     * Tab handler; v must be one of the four tab TextViews because it is cast to one. All tabs get
     * the plain background and all panels are hidden, then only the tapped tab is highlighted and
     * its panel shown. A group is loaded only if its list still holds just its fixed rows.
     */
    public void lists(View v){
        ((TextView)(findViewById(R.id.listtitle1))).setBackgroundResource(R.drawable.goldbaredg);
        ((TextView)(findViewById(R.id.listtitle2))).setBackgroundResource(R.drawable.goldbaredg);
        ((TextView)(findViewById(R.id.listtitle3))).setBackgroundResource(R.drawable.goldbaredg);
        ((TextView)(findViewById(R.id.listtitle5))).setBackgroundResource(R.drawable.goldbaredg);
        ((TextView)v).setBackgroundResource(R.drawable.clasi7);

        findViewById(R.id.golds).setVisibility(View.INVISIBLE);
        findViewById(R.id.silvers).setVisibility(View.INVISIBLE);
        findViewById(R.id.bronzes).setVisibility(View.INVISIBLE);
        findViewById(R.id.loves).setVisibility(View.INVISIBLE);

        if(v.getId()==R.id.listtitle2) {
            findViewById(R.id.silvers).setVisibility(View.VISIBLE);
            // Sizes 2 and 6 are "fixed rows plus one". Because a network load fills all four lists
            // at once, switching tabs afterwards does not load again.
            if(silverList.size()<2)
                loadGroup(1);
        }
        if(v.getId()==R.id.listtitle1) {
            findViewById(R.id.golds).setVisibility(View.VISIBLE);
            if(goldList.size()<2)
                loadGroup(0);
        }
        if(v.getId()==R.id.listtitle3) {
            findViewById(R.id.bronzes).setVisibility(View.VISIBLE);
            if(bronzeList.size()<2)
                loadGroup(2);
        }
        if(v.getId()==R.id.listtitle5) {
            findViewById(R.id.loves).setVisibility(View.VISIBLE);
            if(loversList.size()<6)
                loadGroup(3);
        }
    }

    /**
     * Fills the list at key (0 gold, 1 silver, 2 bronze, 3 lovers). If the "mtoday" stamp is
     * recent and the group's cache file is non-empty, it parses that file on the spot and
     * refreshes the grids. Otherwise it reads "members" once from the database, and onDataChange
     * fills all four lists through loadGroupSnapshot.
     */
    private void loadGroup(final int key) {
        Log.e("busy","---------------------start");
        // For lovers, a separate summary node "membs" is also read on every call, whichever path
        // loads the members. Its total, member count and top three fill rows 1 to 4.
        if( key == 3 )
            FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/").getReference().child("membs").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {
                }
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A summary without a total, member count or top entry keeps what is shown so far.
                    Object total = dataSnapshot.child("total").getValue(), members = dataSnapshot.child("members").getValue();
                    serverTotal = total == null ? serverTotal : (Long) total;
                    serverMembers = members == null ? serverMembers : (Long) members;
                    // Shows the larger of the local sum and the server total; for example, a local
                    // 340 against a server 500 shows 500.
                    loversList.get(1).setTitle((""+(totalLoves<serverTotal?serverTotal:totalLoves)));
                    loversList.get(1).setText((""+ IslamicMessages.listTitles[languageIndex]+" = "+serverMembers));
                    if (dataSnapshot.child("top0/count").getValue() != null) {
                    loversList.get(2).setTitle(""+(dataSnapshot.child("top0/name").getValue()));
                    loversList.get(2).setText(""+((Long) dataSnapshot.child("top0/count").getValue()).longValue());
                    }
                    if (dataSnapshot.child("top1/count").getValue() != null) {
                    loversList.get(3).setTitle(""+(dataSnapshot.child("top1/name").getValue()));
                    loversList.get(3).setText(""+((Long) dataSnapshot.child("top1/count").getValue()).longValue());
                    }
                    if (dataSnapshot.child("top2/count").getValue() != null) {
                    loversList.get(4).setTitle(""+(dataSnapshot.child("top2/name").getValue()));
                    loversList.get(4).setText(""+((Long) dataSnapshot.child("top2/count").getValue()).longValue());
                    }
                    loversAdapter.notifyDataSetChanged();
                }
            } );
        Calendar c = Calendar.getInstance();
        String text = readFile(this.groupKeys[key] + ".txt");
        String lastUpdate = prefs.getString("mtoday","-");
        // the cached lists are used while the last download is at most 21 days old
        boolean cached = false;
        // Compares the stamp with 22 dates, today and the 21 days before, in the same
        // zero-based-month format written by onDataChange. A stamp 21 days old matches on the last
        // pass; a stamp 22 days old never matches, so the network path runs.
        for (int day = 1; day < 23; day++) {
            cached |= lastUpdate.equals(c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH));
            c.add(Calendar.DAY_OF_YEAR, -1);
        }

        // Both conditions are needed: a fresh stamp with a missing file still downloads, as does a
        // file whose stamp is old.
        if (cached && !text.equals("")) {
            try {
                // Each cache file is a JSON object mapping member id to {name, country}, as
                // written by SnapshotLoader. Every entry is appended after slot 0. When the id
                // equals the stored id for the tier, the name and country are saved to preferences
                // and shown in slot 0.
                if (key == 0) {
                    JSONObject obj = new JSONObject(text);
                    Iterator<String> keys = obj.keys();

                    while (keys.hasNext()) {
                        String k = keys.next();
                        JSONObject obji = obj.getJSONObject(k);
                        goldList.add(new EventItem(goldBitmap, obji.get("name").toString(),obji.get("country").toString(),metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));
                        goldNames.add(obji.get("name").toString());
                        goldCountries.add(obji.get("country").toString());
                        if(k.equals(prefs.getString("arz_1.0", ""))) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(k + "-name", obji.get("name").toString());
                            editor.putString(k + "-country", obji.get("country").toString());
                            editor.commit();
                            goldList.get(0).setTitle(prefs.getString(prefs.getString("arz_1.0", "") + "-name", ""));
                            goldList.get(0).setText(prefs.getString(prefs.getString("arz_1.0", "") + "-country", ""));
                        }
                    }
                }
                if (key == 1) {
                    JSONObject obj = new JSONObject(text);
                    Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        JSONObject obji = obj.getJSONObject(k);
                        silverList.add(new EventItem(silverBitmap, obji.get("name").toString(), obji.get("country").toString(),metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));
                        silverNames.add(obji.get("name").toString());
                        silverCountries.add(obji.get("country").toString());
                        if(k.equals(prefs.getString("arz_1.1", ""))) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(k + "-name", obji.get("name").toString());
                            editor.putString(k + "-country", obji.get("country").toString());
                            editor.commit();
                            silverList.get(0).setTitle(prefs.getString(prefs.getString("arz_1.1", "") + "-name", ""));
                            silverList.get(0).setText(prefs.getString(prefs.getString("arz_1.1", "") + "-country", ""));
                        }
                    }
                }
                if (key == 2) {
                    JSONObject obj = new JSONObject(text);
                    Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        JSONObject obji = obj.getJSONObject(k);
                        bronzeList.add(new EventItem(bronzeBitmap, obji.get("name").toString(), obji.get("country").toString(),metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));
                        bronzeNames.add(obji.get("name").toString());
                        bronzeCountries.add(obji.get("country").toString());
                        if(k.equals(prefs.getString("arz_1.2", ""))) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(k + "-name", obji.get("name").toString());
                            editor.putString(k + "-country", obji.get("country").toString());
                            editor.commit();
                            bronzeList.get(0).setTitle(prefs.getString(prefs.getString("arz_1.2", "") + "-name", ""));
                            bronzeList.get(0).setText(prefs.getString(prefs.getString("arz_1.2", "") + "-country", ""));
                        }
                    }
                }
                if (key == 3) {
                    JSONObject obj = new JSONObject(text);
                    Iterator<String> keys = obj.keys();
                    // At most 50 lovers are read from the cache.
                    while (keys.hasNext()&&loversIds.size()<50) {
                        String k = keys.next();
                        // When the fiftieth slot is reached and the cache holds the user's own id,
                        // that id is taken in place of the next key, so the user's entry is read
                        // last.
                        if(loversIds.size()==49&&obj.has(prefs.getString("lovers", "")))
                            k=prefs.getString("lovers", "");
                        JSONObject obji = obj.getJSONObject(k);
                        boolean isMe=k.equals(prefs.getString("lovers", ""));
                        // For the user's own entry the local lifetime count is added instead of
                        // the cached one, so taps made since the last download are included.
                        totalLoves+=(isMe)?
                                prefs.getLong("loves", 0):
                                Long.valueOf(obji.get("count").toString());

                        prefs.edit().putLong("ttlove",totalLoves).commit();
                        // The local counter is raised to the cached count when the cached count is
                        // higher, so it never shows fewer taps than the last saved list.
                        if(isMe&&prefs.getLong("loves", 0)<Long.valueOf(obji.get("count").toString()))
                            prefs.edit().putLong("loves", Long.valueOf(obji.get("count").toString())).commit();
                        loversList.get(1).setTitle((""+(totalLoves<serverTotal?serverTotal:totalLoves)));
                        int i;
                        // Finds the first member row whose count is lower, so rows stay in
                        // descending order. For example, with rows 30 and 20 a new 25 fails
                        // against 30, passes against 20 and is inserted between them. Equal counts
                        // go after existing ones. The compared text must parse as an integer.
                        for(i=5;i<loversAdapter.getCount();i++)
                        {
                            EventItem ev=(EventItem) loversAdapter.getItem(i);
                            if(Long.valueOf(obji.get("count").toString())>Integer.valueOf(ev.getText()))
                                break;
                        }
                        loversList.add(i,new EventItem(loverBitmap, obji.get("name").toString(),
                                isMe?""+prefs.getLong("loves",0):obji.get("count").toString(),
                                metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));

                        loversNames.add(obji.get("name").toString());
                        loversIds.add(k);
                        loversCountries.add(isMe?""+prefs.getLong("loves",0):obji.get("country").toString());
                        if(isMe) {
                            loversList.get(0).setImage(userBitmap);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(k + "-name", obji.get("name").toString());
                            editor.putString(k + "-country", obji.get("country").toString());
                            editor.commit();
                            loversList.get(0).setTitle(prefs.getString(prefs.getString("lovers", "") + "-name", ""));
                            loversList.get(0).setText(""+prefs.getLong("loves", 0));
                        }
                    }
                    // The member count shown is the larger of the server's count and the number of
                    // entries in the cache file.
                    loversList.get(1).setText((""+ IslamicMessages.listTitles[languageIndex]+" = "+(serverMembers <obj.length()?obj.length():serverMembers)));
                }
                // Clears the retry handler after a load succeeds, so a later cancellation creates
                // a fresh one.
                handler=null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("busy","---------------------done");
            // The progress view is hidden and every grid refreshed even when parsing failed part
            // way, so rows added before the failure still appear.
            findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            goldAdapter.notifyDataSetChanged();
            silverAdapter.notifyDataSetChanged();
            bronzeAdapter.notifyDataSetChanged();
            loversAdapter.notifyDataSetChanged();
        }
        else
            FirebaseDatabase.getInstance().getReference().child("members").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                    // A cancelled read posts retryTask after one second, up to ten times.
                    // retryCount is only ever incremented here, so after ten cancellations no more
                    // retries are posted while the activity lives. The retry always reloads gold.
                    if(handler==null) handler=new Handler();
                    if(retryCount++<10) handler.postDelayed(retryTask,1000);
                }
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The requested group is filled first, then the other three from the same
                    // snapshot. Each call rewrites that group's cache file, so later tab switches
                    // and the next launch read locally.
                    loadGroupSnapshot(dataSnapshot.child(groupKeys[key]), key);
                    for (int i = 0; i < 4; i++) {
                        if (i != key)
                            loadGroupSnapshot(dataSnapshot.child(groupKeys[i]), i);

                    }
                    Calendar c = Calendar.getInstance();
                    SharedPreferences.Editor editor=prefs.edit();
                    // Writing the stamp after all four groups are cached is what lets loadGroup's
                    // cached path run for the next 21 days.
                    editor.putString("mtoday", c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH)).commit();

                }
            } );
    }

    private void loadGroupSnapshot(DataSnapshot dataSnapshot,int key) {
        // The loader fills the lists the grids show, so it runs here on the UI thread, as the
        // cached path in loadGroup does.
        SnapshotLoader loader = new SnapshotLoader(dataSnapshot,key);
        loader.onPostExecute(loader.doInBackground());
    }

    /**
     * Created lazily by the first cancelled read; onDestroy removes pending retries only while it
     * is non-null.
     */
    Handler handler=null;
    int retryCount=0;
    /**
     * Reloads the gold group, which again tries the cache and then the database.
     */
    Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            loadGroup(0);
        }
    };

    /**
     * Overwrites the app-private file with data. Failures are only logged, so a failed write
     * leaves whatever was there before.
     */
    private void writeFile(String txt,String data) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(txt, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    private String readFile(String txt) {
        // Returns the file content or "" when the file is missing or unreadable. Callers treat ""
        // as no cache.
        String ret = "";
        try {
            InputStream inputStream = openFileInput(txt);

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // Lines are joined without separators; the single-line JSON written by writeFile
                // is unaffected.
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret= stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }

    /**
     * One tap increments three counters: lifetime "loves" (own lovers slot and database count),
     * "ttlove" (the total in row 1) and today's "loves-a" (reset each day in onCreate). The
     * labels, the grid and a pulse animation on the heart then update.
     */
    public void countlov(View v) {
        prefs.edit().putLong("loves",prefs.getLong("loves",0)+1).commit();
        prefs.edit().putLong("ttlove",prefs.getLong("ttlove",0)+1).commit();
        prefs.edit().putLong("loves-a",prefs.getLong("loves-a",0)+1).commit();
        // The threshold is crossed on the tenth tap of the day: at nine nothing changes, and at
        // ten noads becomes true and z79 false. Both stay so on every later tap.
        if(prefs.getLong("loves-a",0)>9)
            prefs.edit().putBoolean("noads", true).commit();
        if(prefs.getLong("loves-a",0)>9)
            prefs.edit().putBoolean("z79", false).commit();
        prefs.edit().putBoolean("nodays", true).commit();

        ((TextView)(findViewById(R.id.love))).setText(prefs.getLong("loves-a",0) +" (10+  "+IslamicMessages.countHints[languageIndex]+")");
        ((TextView)(findViewById(R.id.flcount))).setText("" + prefs.getLong("loves-a", 0));
        loversList.get(1).setTitle((""+prefs.getLong("ttlove", 0)));
        loversList.get(0).setText((""+prefs.getLong("loves", 0)));
                loversAdapter.notifyDataSetChanged();
                // Scales the heart from 1 to 1.5 around its centre for 300 ms, then plays in
                // reverse once (repeat count 1 with REVERSE), so it returns to normal size after
                // 600 ms.
                AnimationSet set = new AnimationSet(false);
                Animation animation = new
                        ScaleAnimation(1, 1.5f,1, 1.5f, Animation.RELATIVE_TO_SELF, .5f,
                                Animation.RELATIVE_TO_SELF, .5f);
                animation.setDuration(300);
                animation.setFillAfter(true) ;
                animation.setFillEnabled(true) ;
                animation.setRepeatCount(1);
                animation.setRepeatMode(Animation.REVERSE);
                set.addAnimation(animation);
                findViewById(R.id.love1).startAnimation(set);
            }

    /**
     * Static, so it is shared by all instances; it indexes the localized arrays in IslamicMessages
     * and is read from preferences in onCreate.
     */
    static int languageIndex;

    public DisplayMetrics metrics;
    /**
     * Filled alongside the matching grid list as rows are loaded, in load order.
     */
    ArrayList<String> goldNames=new ArrayList<>();
    ArrayList<String> silverNames=new ArrayList<>();
    ArrayList<String> bronzeNames=new ArrayList<>();
    ArrayList<String> loversNames=new ArrayList<>();
    ArrayList<String> goldCountries=new ArrayList<>();
    ArrayList<String> silverCountries=new ArrayList<>();
    ArrayList<String> bronzeCountries=new ArrayList<>();
    ArrayList<String> loversCountries=new ArrayList<>();
    /**
     * Lovers ids. The network loader inserts each id at the same position as its row minus 5, so
     * the first three are the top counts that are published as the summary. The cached loader
     * stops at 50 ids.
     */
    ArrayList<String> loversIds=new ArrayList<>();
    /**
     * Sum of all loaded lovers counts, using the local count for the user's own entry. It is
     * stored as "ttlove" and shown when it exceeds serverTotal.
     */
    long totalLoves=0;
    /**
     * Total and member count from the "membs" summary. They are kept when a summary lacks them,
     * and the display shows whichever is larger, local or server.
     */
    long serverTotal=0;
    long serverMembers=0;
    /**
     * Index matches the loadGroup key. The values are the database child names, the cache file
     * names (for example "gold.txt") and the currentGroup values.
     */
    String[] groupKeys={"gold","silver","bronze","lovers"};
    /**
     * Turns one group's database snapshot into list rows and a cache file. For lovers it also
     * reconciles the user's count with the server and, when the user is a member, publishes the
     * summary node. Both steps are called directly by loadGroupSnapshot, and doInBackground always
     * returns null.
     */
    private class SnapshotLoader extends AsyncTask<String, Void, Bitmap> {
        DataSnapshot dataSnapshot;
        int key;
        public SnapshotLoader(DataSnapshot dataSnapshot, int key) {
            this.dataSnapshot = dataSnapshot;
            this.key=key;
        }
        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                if (key == 0) {
                    JSONObject obj = new JSONObject();
                    // Each child becomes a row after slot 0 and an {name, country} entry under its
                    // key. The finished object replaces "<group>.txt", the file loadGroup's cached
                    // path parses.
                    for (DataSnapshot msg : dataSnapshot.getChildren()) {
                        goldList.add(new EventItem(goldBitmap, msg.child("name").getValue().toString(), msg.child("country").getValue().toString(),metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));
                        goldNames.add(msg.child("name").toString());
                        goldCountries.add(msg.child("country").toString());
                        // A child whose key equals the stored id for this tier refreshes the saved
                        // name and country and the own slot.
                        if(msg.getKey().equals(prefs.getString("arz_1.0", ""))) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(msg.getKey() + "-name", msg.child("name").getValue().toString());
                            editor.putString(msg.getKey() + "-country", msg.child("country").getValue().toString());
                            editor.commit();
                            goldList.get(0).setTitle(prefs.getString(prefs.getString("arz_1.0", "") + "-name", ""));
                            goldList.get(0).setText(prefs.getString(prefs.getString("arz_1.0", "") + "-country", ""));
                        }
                        JSONObject obji = new JSONObject();
                        obji.put("name", msg.child("name").getValue().toString());
                        obji.put("country", msg.child("country").getValue().toString());
                        obj.put(msg.getKey(), obji);
                    }
                    writeFile(groupKeys[key] + ".txt", obj.toString());
                }
                if (key == 1) {
                    JSONObject obj = new JSONObject();
                    for (DataSnapshot msg : dataSnapshot.getChildren()) {
                        silverList.add(new EventItem(silverBitmap, msg.child("name").getValue().toString(), msg.child("country").getValue().toString(),metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));
                        silverNames.add(msg.child("name").toString());
                        silverCountries.add(msg.child("country").toString());
                        if(msg.getKey().equals(prefs.getString("arz_1.1", ""))) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(msg.getKey() + "-name", msg.child("name").getValue().toString());
                            editor.putString(msg.getKey() + "-country", msg.child("country").getValue().toString());
                            editor.commit();
                            silverList.get(0).setTitle(prefs.getString(prefs.getString("arz_1.1", "") + "-name", ""));
                            silverList.get(0).setText(prefs.getString(prefs.getString("arz_1.1", "") + "-country", ""));
                        }

                        JSONObject obji = new JSONObject();
                        obji.put("name", msg.child("name").getValue().toString());
                        obji.put("country", msg.child("country").getValue().toString());
                        obj.put(msg.getKey(), obji);
                    }
                    writeFile(groupKeys[key] + ".txt", obj.toString());
                }
                if (key == 2) {
                    JSONObject obj = new JSONObject();
                    for (DataSnapshot msg : dataSnapshot.getChildren()) {
                        bronzeList.add(new EventItem(bronzeBitmap, msg.child("name").getValue().toString(), msg.child("country").getValue().toString(),metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));
                        bronzeNames.add(msg.child("name").toString());
                        bronzeCountries.add(msg.child("country").toString());
                        if(msg.getKey().equals(prefs.getString("arz_1.2", ""))) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(msg.getKey() + "-name", msg.child("name").getValue().toString());
                            editor.putString(msg.getKey() + "-country", msg.child("country").getValue().toString());
                            editor.commit();
                            bronzeList.get(0).setTitle(prefs.getString(prefs.getString("arz_1.2", "") + "-name", ""));
                            bronzeList.get(0).setText(prefs.getString(prefs.getString("arz_1.2", "") + "-country", ""));
                        }

                        JSONObject obji = new JSONObject();
                        obji.put("name", msg.child("name").getValue().toString());
                        obji.put("country", msg.child("country").getValue().toString());
                        obj.put(msg.getKey(), obji);
                    }
                    writeFile(groupKeys[key] + ".txt", obj.toString());
                }
                // Lovers children without a count are skipped and their key logged. Every other
                // child is inserted in descending count order, and the cache file also keeps the
                // count.
                if (key == 3) {
                    JSONObject obj = new JSONObject();
                    boolean call=false;
                    for (DataSnapshot msg : dataSnapshot.getChildren()) {
                        boolean isMe=msg.getKey().equals(prefs.getString("lovers", ""));
                        if(msg.child("count").getValue()==null)
                        {
                            Log.e("",msg.getKey());
                            continue;
                        }
                        // The user's own entry adds the local lifetime count, so taps made since
                        // the last upload are included in the total.
                        totalLoves+=(isMe)?
                                prefs.getLong("loves", 0):
                                (Long)msg.child("count").getValue();

                        prefs.edit().putLong("ttlove",totalLoves).commit();
                        loversList.get(1).setTitle((""+(totalLoves<serverTotal?serverTotal:totalLoves)));
                        int i;
                        // Same descending insertion as in the cached path: the first row with a
                        // lower count is where the new row goes, and ties go after existing rows.
                        for(i=5;i<loversAdapter.getCount();i++)
                        {
                            EventItem ev=(EventItem) loversAdapter.getItem(i);
                            if((Long)msg.child("count").getValue()>Integer.valueOf(ev.getText()))
                                break;
                        }
                        loversList.add(i,new EventItem(loverBitmap, msg.child("name").getValue().toString(),
                                isMe?""+prefs.getLong("loves",0):msg.child("count").getValue().toString(),
                                metrics.widthPixels/metrics.scaledDensity/19,metrics.widthPixels));

                        loversNames.add(msg.child("name").toString());
                        // The id is placed at the row's position minus the five fixed rows,
                        // keeping loversIds in the same order as the grid's member rows.
                        loversIds.add(i-5,msg.getKey());
                        loversCountries.add(isMe?""+prefs.getLong("loves",0):msg.child("country").toString());
                        if(isMe) {
                            loversList.get(0).setImage(userBitmap);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(msg.getKey() + "-name", msg.child("name").getValue().toString());
                            editor.putString(msg.getKey() + "-country", msg.child("country").getValue().toString());
                            editor.commit();
                            loversList.get(0).setTitle(prefs.getString(prefs.getString("lovers", "") + "-name", ""));
                            loversList.get(0).setText(""+prefs.getLong("loves", 0));
                            // When the server holds fewer taps than the device, the device count
                            // is written up to the server. A higher server count is left as it is
                            // here.
                            if(((Long) msg.child("count").getValue()<prefs.getLong("loves", 0))) {
                                FirebaseDatabase.getInstance().getReference().child("members/lovers/" + msg.getKey() + "/count").setValue(prefs.getLong("loves", 0));
                            }
                            call=true;
                        }
                    }
                    // The cache file is rebuilt in loversIds order, so the file also lists members
                    // from the highest count down.
                    for (int i=0;i<loversIds.size();i++)
                    {
                        DataSnapshot msg=dataSnapshot.child(loversIds.get(i));
                    JSONObject obji = new JSONObject();
                    obji.put("name", msg.child("name").getValue().toString());
                    obji.put("country", msg.child("country").getValue().toString());
                    obji.put("count", msg.child("count").getValue().toString());
                    obj.put(msg.getKey(), obji);
                }
                    writeFile(groupKeys[key] + ".txt", obj.toString());
                    // The member count is the larger of the snapshot's child count (which includes
                    // skipped children) and the server summary.
                    loversList.get(1).setText((""+ IslamicMessages.listTitles[languageIndex]+" = "+(dataSnapshot.getChildrenCount()<serverMembers ?serverMembers:dataSnapshot.getChildrenCount())));
                    if(call) {
                        // The summary is published only when the user's own entry was found. That
                        // also means at least one id was added, so loversIds.get(0) exists; top1
                        // and top2 are written only when there are enough ids.
                        FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com").getReference().child("membs/total").setValue(totalLoves);
                        FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com").getReference().child("membs/members").setValue(dataSnapshot.getChildrenCount());
                        FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com").getReference().child("membs/top0").setValue(dataSnapshot.child(loversIds.get(0)).getValue());
                        if(loversIds.size()>1)
                        FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com").getReference().child("membs/top1").setValue(dataSnapshot.child(loversIds.get(1)).getValue());
                        if(loversIds.size()>2)
                        FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com").getReference().child("membs/top2").setValue(dataSnapshot.child(loversIds.get(2)).getValue());
                    }
                }
                handler=null;
            }
            catch (Exception ex) {
                // A member missing its name or country makes getValue() return null, and toString
                // then throws. The loop for this group stops there: rows added before it stay, the
                // cache file is not rewritten, and the error is logged to Crashlytics.
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().log("lover crashed");
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Bitmap d) {
            findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            goldAdapter.notifyDataSetChanged();
            silverAdapter.notifyDataSetChanged();
            bronzeAdapter.notifyDataSetChanged();
            loversAdapter.notifyDataSetChanged();        }
    }
}
