/*
 * Shows a settings screen with sound and vibration on/off toggles, stored as booleans in the
 * default shared preferences, plus buttons that open other screens and an external page. onCreate
 * inflates the layout, then readSharedPreferences paints each toggle's label and checkbox image.
 * Each toggle handler reads the stored value, writes its opposite, updates the same two views and
 * commits.
 */
package play.com.ibibo.rummy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RummySettings extends Activity {

	
	/**
	 * The editor spe is taken from these preferences once in onCreate and reused by both toggle
	 * handlers.
	 */
	private SharedPreferences prefs; 
	private SharedPreferences.Editor spe;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs =PreferenceManager.getDefaultSharedPreferences(this);
		spe = prefs.edit();

		setContentView(R.layout.preferences);
		// Must come after setContentView, because it looks up views that exist only once the
		// layout is inflated.
		readSharedPreferences();


		
	}

	public void soundChangeListener(View v)
	{
		// Toggles from the stored value, not the view text: a stored true, or a missing key
		// (default true), becomes false and the label reads Sound Off. The commit after the branch
		// persists it before the next tap reads the value again.
		boolean pref_sound = prefs.getBoolean("checkboxPrefSound", true);
		if(pref_sound)
		{
			((TextView) findViewById(R.id.summary_sound)).setText("Sound Off");
			spe.putBoolean("checkboxPrefSound", false);
			((ImageView) findViewById(R.id.image_sound)).setImageResource(R.drawable.checkbox_off);
		} else {
			((TextView) findViewById(R.id.summary_sound)).setText("Sound On");
			spe.putBoolean("checkboxPrefSound", true);						
			((ImageView) findViewById(R.id.image_sound)).setImageResource(R.drawable.checkbox_on);
		} spe.commit();
	}
	
	public void vibrationChangeListener(View v)
	{
		// Same scheme as the sound toggle, with its own key and views.
		boolean pref_vibration = prefs.getBoolean("checkboxPrefVibration", true);
		if(pref_vibration)
		{
			((TextView) findViewById(R.id.summary_vibration)).setText("Vibration Off");
			spe.putBoolean("checkboxPrefVibration", false);		
			((ImageView) findViewById(R.id.image_vibration)).setImageResource(R.drawable.checkbox_off);
		} else {
			((TextView) findViewById(R.id.summary_vibration)).setText("Vibration On");
			spe.putBoolean("checkboxPrefVibration", true);		
			((ImageView) findViewById(R.id.image_vibration)).setImageResource(R.drawable.checkbox_on);
		} spe.commit();
	}
	
	public void aboutMeListener(View v)
	{
		Intent myIntent = new Intent(this,AboutRummyGame.class);	    	
		startActivity(myIntent);			
	}
	
	public void helpListener(View v)
	{
		Intent myIntent = new Intent(this,GameTour.class);	    	
		startActivity(myIntent);			
	}
	
	private void readSharedPreferences()
	{

		    // A missing key counts as on, matching the default the toggle handlers use, so the
		    // screen and the handlers agree before anything is saved.
		    boolean pref_vibration = prefs.getBoolean("checkboxPrefVibration", true);
		    if(pref_vibration == false)
			{
				((TextView) findViewById(R.id.summary_vibration)).setText("Vibration Off");
				((ImageView) findViewById(R.id.image_vibration)).setImageResource(R.drawable.checkbox_off);
			} else {
				((TextView) findViewById(R.id.summary_vibration)).setText("Vibration On");
				((ImageView) findViewById(R.id.image_vibration)).setImageResource(R.drawable.checkbox_on);
			}
		
			    boolean pref_sound = prefs.getBoolean("checkboxPrefSound", true);
			    if(pref_sound == false)
				{
					((TextView) findViewById(R.id.summary_sound)).setText("Sound Off");
					((ImageView) findViewById(R.id.image_sound)).setImageResource(R.drawable.checkbox_off);
				} else {
					((TextView) findViewById(R.id.summary_sound)).setText("Sound On");
					((ImageView) findViewById(R.id.image_sound)).setImageResource(R.drawable.checkbox_on);
				}
	}

	
	public void realCashListener(View v)
	{
			// The address comes from a string resource; startActivity throws
			// ActivityNotFoundException if no installed app handles ACTION_VIEW for it.
			String url = getResources().getString(R.string.res_real_cash_rummy);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri );
			startActivity(intent);    		  
	}

}
