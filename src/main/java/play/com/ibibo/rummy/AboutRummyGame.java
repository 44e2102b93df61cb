/*
 * Shows the about layout and nothing more; it holds no state.
 */
package play.com.ibibo.rummy;

import android.app.Activity;
import android.os.Bundle;

/** The about screen, opened from RummySettings. */
public class AboutRummyGame extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
